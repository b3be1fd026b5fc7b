/*
 * Builds one multipart/form-data POST by hand and reports whether the server accepted it. upload
 * writes the text fields, then an optional prepared file, then each listed image path, all framed
 * by one shared boundary. File parts go through writeFilePart, and images of 1 MB or more are
 * first re-encoded by compressBitmap. The reply is parsed as JSON, and only a code of 0 means
 * success.
 */
package com.drarivik.cyrero.util;

import android.graphics.Bitmap;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HttpUploader {

	public static boolean upload(final String url, final Map<String, String> params, final UploadFile newUpload, final List<String> uploadFile, int nLogType) {
		HttpURLConnection con = null;
		InputStream is = null;
		ByteArrayOutputStream bos = null;
		DataOutputStream ds = null;
		// The same boundary text appears in the Content-Type header, before each part here and in
		// writeFilePart; if they differed, the server could not split the body into parts.
		final String boundary = "---------7d4a6d158c9";
		final String charSet = "UTF-8";
		int code = -1;
		try {
			URL u = new URL(url);
			con = (HttpURLConnection) u.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setConnectTimeout(30000);
			con.setReadTimeout(30000);
			con.setRequestMethod("POST");
			con.setRequestProperty("connection", "Keep-Alive");
			con.setRequestProperty("Charsert", charSet);
			con.setRequestProperty("Content-Type", "multipart/form-data" + "; boundary=" + boundary);
			// Getting the output stream connects, so every request property must be set above this
			// line.
			ds = new DataOutputStream(con.getOutputStream());
			String value = null;
			for (String key : params.keySet()) {
				value = params.get(key);
				Logger.debug(LogModule.toulan, "key:" + key + "  value:" + value);
				// writeBytes keeps only the low byte of each char, so keys must be plain ASCII,
				// while the value is encoded as UTF-8 on the next lines.
				ds.writeBytes("--" + boundary + "\r\n");
				ds.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"\r\n");
				ds.writeBytes("\r\n");
				ds.write(value.getBytes(charSet));
				ds.writeBytes("\r\n");

			}
			if (newUpload != null) {
				String fieldName = newUpload.getFieldName();
				String fileName = newUpload.getFileName();
				byte[] data = newUpload.readBytes();
				writeFilePart(ds, fieldName, fileName, data);
			}
			if(uploadFile != null && uploadFile.size()>0){
				// Counts only parts actually written, so names stay contiguous: for paths
				// [missing, a, b], a is sent as image_0 and b as image_1.
				int index = 0;
				for(String imgPath:uploadFile){
					File imgFile = new File(imgPath);
					if(!imgFile.exists()){
						continue;
					}
					UploadFile tmpUpload = new UploadFile();
					// files under 1 MB are sent as they are, larger ones are scaled down first
					if(imgFile.length()<1024*1024){
						tmpUpload.setFile(imgFile);
						String fieldName = "image_"+index;
						index++;
						String fileName = tmpUpload.getFileName();
						byte[] data = tmpUpload.readBytes();
						writeFilePart(ds,fieldName, fileName, data);
					}else{
						// Reached at 1,048,576 bytes and above; if decoding or encoding gives
						// null, the image is dropped without using an index, and the original file
						// name is kept.
						Bitmap bitmap = BitmapUtil.decodeBitmap(imgPath, 800);
						if(bitmap != null){
							byte[] bytes =compressBitmap(bitmap, 90);
							if(bytes != null){
								String fieldName = "image_"+index;
								index++;
								String fileName = imgFile.getName();
								writeFilePart(ds,fieldName, fileName, bytes);
							}
						}
					}
				}
			}

			// The closing delimiter ends with two dashes and must come after every part.
			ds.writeBytes("--" + boundary + "--" + "\r\n");
			ds.flush();
			is = con.getInputStream();
			bos = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			int len = 0;
			while ((len = is.read(buff, 0, buff.length)) != -1) {
				bos.write(buff, 0, len);
			}
			String result = bos.toString();
			JSONObject obj = new JSONObject(result);
			if (obj != null) {
				if (!obj.isNull("code")) {
					code = obj.getInt("code");
				}
				if (!obj.isNull("msg")) {
					String msg = obj.getString("msg");
					Logger.debug(LogModule.toulan, msg);
				}
			}
		} catch (Exception e) {
			Logger.error(LogModule.toulan, "message:   " + e.getMessage());
			e.printStackTrace();
			return false;
		} finally {
			if (con != null) {
				con.disconnect();
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (ds != null) {
				try {
					ds.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Only code 0 counts as success, so {"code":1} or a reply without code gives false.
		if (code == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * fieldName and fileName go into the header unescaped, so they must not contain double quotes
	 * or line breaks.
	 */
	private static void writeFilePart(DataOutputStream ds, String fieldName, String fileName, byte[] fileBytes) throws IOException {
		final String boundary = "---------7d4a6d158c9";
		ds.writeBytes("--" + boundary + "\r\n");
		ds.writeBytes("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"\r\n");
		ds.writeBytes("Content-Type: application/octet-stream");
		ds.writeBytes("\r\n");
		ds.writeBytes("\r\n");
		ds.write(fileBytes);
		ds.writeBytes("\r\n");
	}
	
	/**
	 * Encodes the bitmap as PNG into memory and returns null only when bitmap is null.
	 */
	private static byte[] compressBitmap(Bitmap bitmap,int nQuality){
		byte[] bytes = null;
		if(bitmap != null){
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, nQuality, bos);
			bytes = bos.toByteArray();
		}
		return bytes;
	}
}
