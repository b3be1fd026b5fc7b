/*
 * Produces JPEG thumbnail bytes for an image file, and reads its EXIF orientation.
 * getThumbnailBytes first returns a thumbnail embedded in the EXIF data. Only if there is none
 * does it decode the file downsampled by calculateInSampleSize, fit it inside the requested box
 * keeping the aspect ratio, and compress it at the given quality.
 */
package ks.cm.antivirus.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImageThumbnails {

	public static final String TAG = ImageThumbnails.class.getSimpleName();

	public static int getExifOrientation(String filepath) {
		// -1 is returned both when the tag is absent and when the file cannot be read.
		int degree = -1;
		ExifInterface exif = null;

		try {
			exif = new ExifInterface(filepath);
			degree = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return degree;
	}

	/**
	 * Return the thumbnail bytes from exif or bitmap
	 * 
	 * @param srcFilePath
	 * @return thumbnail bytes
	 */
	public static byte[] getThumbnailBytes(String srcFilePath, int width,
			int height, int quality) {
		ExifInterface exifInterface;
		byte[] thumbnailBytes = null;
		try {
			exifInterface = new ExifInterface(srcFilePath);
			// An embedded EXIF thumbnail is returned unchanged, so width, height and quality do
			// not apply to it.
			thumbnailBytes = exifInterface.getThumbnail();
			if (thumbnailBytes != null) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(thumbnailBytes, 0,
						thumbnailBytes.length);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (thumbnailBytes == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight without allocating pixels, which
			// calculateInSampleSize needs. It must be switched off again before the real decode.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(srcFilePath, options);
			options.inSampleSize = calculateInSampleSize(options, width, height);
			options.inJustDecodeBounds = false;
			try {
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				Bitmap thumbnail = BitmapFactory.decodeFile(srcFilePath, 
						options);
				/** check if the width or height equals 0 */
				if (thumbnail.getWidth() <= 0 || thumbnail.getHeight() <= 0)
					return null;
				/** Fit the bitmap inside the requested size, keeping its aspect ratio */
				int scaleWidth, scaleHeight;
				// Example: for a 200x200 box and an 800x400 decode, the ratios are 0.25 and 0.5,
				// so the else branch gives 200x100, which fits inside the box.
				if ((width * 1.f / thumbnail.getWidth()) > (height * 1.f / thumbnail.getHeight())) {
					scaleHeight = height;
					scaleWidth = (int) (thumbnail.getWidth() * (height * 1.f / thumbnail.getHeight()));
				} else {
					scaleHeight = (int) ((width * 1.f / thumbnail.getWidth()) * thumbnail.getHeight());
					scaleWidth = width;
				}
				/** extract a centered bitmap of the scaled size */
				thumbnail = ThumbnailUtils.extractThumbnail(thumbnail, 
						scaleWidth, scaleHeight);
				/** save thumbnail */
				thumbnail.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
				// A file that cannot be decoded leaves thumbnail null, and the resulting exception
				// is caught so null is returned. OutOfMemoryError is caught the same way.
				thumbnailBytes = byteArrayOutputStream.toByteArray();
				
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		return thumbnailBytes;
	}

	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {

		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Doubles the factor while both halved dimensions stay above the request. Example:
			// 4000x3000 with a 200x200 request goes 1, 2, 4, 8 and stops because 1500/8 is 187, so
			// the image decodes at 500x375.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}
}
