/*
 * Loads a bitmap scaled to fit a square bound of sz pixels. The public loaders wrap a file path in
 * a BitmapDecoder, and decodeAndProcess calls it twice. The first call reads bounds only, so
 * computeSampleSize can choose a sample size, and the second decodes the pixels. The decoded image
 * is drawn onto a new bitmap with boosted saturation and then rotated, and any failure returns
 * null.
 */
package com.drarivik.user.core.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.drarivik.user.callback.Logger;

/**
 * Description : 位图工具
 */
public class BitmapUtils {

	/**
	 * Always RGB_565, which halves memory compared with ARGB_8888 but drops alpha.
	 */
	public static Bitmap loadThumbnail(final String path, int sz) {

		return loadScaledBitmap(path, sz, true);
	}

	public static Bitmap loadScaledBitmap(final String path, final int sz, final boolean rgb565) {
		final int rotate = 0;
		final boolean keepRatio = true;

		return BitmapUtils.decodeAndProcess(sz, rotate, keepRatio, rgb565, new BitmapDecoder() {

			public Bitmap decode(BitmapFactory.Options options) {

				// Invoked twice with one options object; decodeFile reopens the path each time.
				return BitmapFactory.decodeFile(path, options);
			}
		});
	}

	/**
	 * 计算缩放比例
	 */
	private static int computeSampleSize(float origWidth, float origHeight, float thumbWidth, float thumbHeight) {

		int potentialScale = 1;

		// Zero targets would divide by zero below, so no sampling is applied.
		if (thumbHeight == 0 || thumbWidth == 0) {
			return potentialScale;
		}

		if ((origHeight > thumbHeight) || (origWidth > thumbWidth)) {

			final int heightRatio = Math.round(origHeight / thumbHeight);
			final int widthRatio = Math.round(origWidth / thumbWidth);

			potentialScale = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		float targetSize = thumbWidth * thumbHeight * 2;
		float origSize = origWidth * origHeight;

		// Raises the scale until the sampled pixel count is at most twice the target area:
		// 4000x3000 into 200x150 gives ratios 20 and 20, and 12,000,000/400 = 30,000 fits within
		// 60,000, so 20 is kept.
		while (origSize / (potentialScale * potentialScale) > targetSize) {
			potentialScale++;
		}

		return potentialScale;
	}

	/**
	 * 创建旋转矩阵
	 */
	private static Matrix createRotationMatrix(int angle) {
		Matrix rotationMatrix = new Matrix();
		if (angle == 90 || angle == 180 || angle == 270) {
			rotationMatrix.postRotate(angle);
		}
		return rotationMatrix;
	}

	/**
	 * 对位图进行解码处理
	 */
	private static Bitmap decodeAndProcess(float sz, int degree, boolean keepRatio, boolean rgb565, BitmapDecoder d) {

		Bitmap original = null;
		Bitmap result = null;

		try {

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			original = d.decode(opts);
			float bmpHeight = opts.outHeight;
			float bmpWidth = opts.outWidth;

			// Unreadable images or a non-positive sz return null here; the finally block still
			// runs.
			if (bmpHeight <= 0 || bmpWidth <= 0 || sz <= 0) {
				return null;
			}

			float endWidth = sz;
			float endHeight = sz;
			if (keepRatio) {
				// The longer edge becomes sz and the other keeps the aspect ratio: 4000x3000 with
				// sz 200 gives 200x150.
				if (bmpHeight > bmpWidth) {
					endHeight = sz;
					endWidth = sz * bmpWidth / bmpHeight;
				} else if (bmpWidth > bmpHeight) {
					endWidth = sz;
					endHeight = sz * bmpHeight / bmpWidth;
				} else {
					endWidth = endHeight = sz;
				}
			}

			opts.inSampleSize = computeSampleSize(opts.outWidth, opts.outHeight, endWidth, endHeight);

			opts.inJustDecodeBounds = false;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			opts.inTempStorage = new byte[16 * 1024];

			original = d.decode(opts);

			if (original == null) {
				return null;
			}

			result = Bitmap.createBitmap((int) endWidth, (int) endHeight,
					rgb565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);

			float scaleWidth = (endWidth) / opts.outWidth;
			float scaleHeight = (endHeight) / opts.outHeight;
			float pivotX = endWidth / 2;
			float pivotY = endHeight / 2;

			// Without keepRatio both axes take the larger factor, so the image covers the square
			// and the overflow is cropped.
			if (!keepRatio) {
				if (scaleWidth > scaleHeight) {
					// Scale to fit the bigger edge (that is ,width)
					scaleHeight = scaleWidth;
				} else {
					scaleWidth = scaleHeight;
				}
				pivotX = scaleWidth * opts.outWidth / 2;
				pivotY = scaleHeight * opts.outHeight / 2;
			}

			Matrix matrix = new Matrix();
			matrix.setScale(scaleWidth, scaleHeight, pivotX, pivotY);

			ColorMatrix cm = new ColorMatrix();
			cm.reset();
			// A factor above 1 makes colors more vivid than the source.
			cm.setSaturation(1.3f);
			Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
			paint.setColorFilter(new ColorMatrixColorFilter(cm));
			Canvas canvas = new Canvas(result);
			canvas.setMatrix(matrix);

			// Centers the bitmap on the pivot so that scaling about that pivot keeps it centered.
			float left = pivotX - original.getWidth() / 2.0f;
			float top = pivotY - original.getHeight() / 2.0f;

			if (!keepRatio) {
				if (original.getWidth() > original.getHeight()) {
					// center display
					left -= (original.getWidth() - original.getHeight()) / 2.0f;
				} else {
					top -= (original.getHeight() - original.getWidth()) / 2.0f;
				}
			}

			canvas.drawBitmap(original, left, top, paint);

			Matrix rotationMatrix = createRotationMatrix(degree);

			result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), rotationMatrix, true);

		} catch (Throwable e) {
			// Throwable also catches OutOfMemoryError from large decodes and turns it into a null
			// result.
			if (e != null)
				Logger.error("alone", "e = " + e.getMessage());
			result = null;
		} finally {

			if (original != null && !original.isRecycled()) {

				original.recycle();
				original = null;
				System.gc();
			}
		}

		return result;
	}

}
