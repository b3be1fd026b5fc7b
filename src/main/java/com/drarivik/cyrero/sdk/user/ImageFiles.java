/*
 * Checks and repairs image files on disk. isValidImage decodes only the bounds and accepts a file
 * whose width and height are both positive; repairImage finds a prefix from imageSignatures in the
 * first 32 bytes and, when it starts after byte 0, rewrites the file from that byte on through a
 * .repair copy.
 */
package com.drarivik.cyrero.sdk.user;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class ImageFiles {
	
	/**
	 * Tried in array order; the first prefix found after byte 0 is used.
	 */
	public static final String[] imageSignatures = { "ffd8ff", "89504e47", "47494638" };
	
	public static boolean isValidImage(final String imagePath) {
		boolean ret = false;
		if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, options);
			ret = options.outWidth > 0 && options.outHeight > 0;
		}
		return ret;
	}
	
	public static boolean repairImage(final String imagePath) {
		boolean ret = false;
		if (!TextUtils.isEmpty(imagePath)) {
			File imageFile = new File(imagePath);
			if (imageFile.exists()) {
				File repairFile = new File(imagePath + ".repair");
				RandomAccessFile raf = null;
				OutputStream os = null;
				
				try {
					raf = new RandomAccessFile(imageFile, "r");
					byte[] buffer = new byte[32];
					raf.read(buffer, 0, buffer.length);
					String startCode = HexEncoder.encode(buffer);
					for (String sig : imageSignatures) {
						int valuePos = startCode.indexOf(sig);
						// Index 0 means the file already starts with the prefix, so that prefix is
						// not used; two hex characters encode one byte, so index 6 seeks to byte
						// 3.
						if (valuePos > 0) { // Found
							raf.seek(valuePos >> 1);
							buffer = new byte[1024];
							int len = 0;
							os = new BufferedOutputStream(new FileOutputStream(repairFile));
							while ((len = raf.read(buffer, 0, buffer.length)) > 0) {
								os.write(buffer, 0, len);
							}
							os.flush();
							// The result is true only when both the delete and the rename succeed.
							if (imageFile.delete() && repairFile.renameTo(imageFile)) {
								ret = true;
							}
							
							break;
						}
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (raf != null) {
						try {
							raf.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (os != null) {
						try {
							os.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return ret;
	}

}
