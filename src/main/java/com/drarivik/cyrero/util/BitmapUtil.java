/*
 * Decodes image files into scaled, cropped or rotated bitmaps and builds a grid collage of up to
 * four bitmaps. Every public decode method wraps BitmapFactory.decodeFile in a BitmapDecoder and
 * hands it to decodeScaled. decodeScaled reads the bounds first, picks a sample size with
 * computeSampleSize and decodes again. It then draws the result into a new bitmap of the target
 * size with scaling and a saturation boost, and applies createRotationMatrix. createGridBitmap
 * uses computeCropRect to centre-crop each tile.
 */
package com.drarivik.cyrero.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;

import java.util.List;

public class BitmapUtil {
    /**
     * Uses RGB_565 by default.
     */
    public static Bitmap decodeThumbnail(final String path, int boxWidth, int boxHeight) {
        return decodeThumbnail(path, boxWidth, boxHeight, true);
    }

    /**
     * 从本地文件解码bitmap，以目标区域的短边为尺寸，按原图长宽比缩放
     *
     * @param decodeForFileCheck 若为true，结果使用Bitmap.Config.RGB_565，否则使用Bitmap.Config.ARGB_8888
     */
    public static Bitmap decodeThumbnail(final String path, int boxWidth, int boxHeight,
            boolean decodeForFileCheck) {
        if (path == null)
            return null;
        // Uses the shorter box side as the target for the image's long side. For example, a
        // 300x200 box gives 200, so a 4000x3000 photo decodes to 200x150.
        float desired = boxWidth > boxHeight ? boxHeight : boxWidth;

        return decodeScaled(desired, 0, true, decodeForFileCheck, new BitmapDecoder() {
            @Override
            public Bitmap decode(BitmapFactory.Options opts) {
                return BitmapFactory.decodeFile(path, opts);
            }
        });
    }

    /**
     * Builds a white square of side 160 plus strokeWidth from 80-pixel cells; the stroke shows as
     * a white gap between cells. An empty list, more than four bitmaps, or a stroke of 80 or more
     * returns null.
     */
    public static Bitmap createGridBitmap(List<Bitmap> bms, int strokeWidth) {
        Bitmap bmResult = null;
        int iNumPhotos = bms.size();
        if (iNumPhotos > 4 || iNumPhotos <= 0 || strokeWidth >= 80)
            return bmResult;

        int width = 80;
        int height = 80;
        int extra_width = strokeWidth;
        int resultSize = width * 2 + extra_width;
        bmResult = Bitmap.createBitmap(resultSize, resultSize,
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmResult);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        Rect src = new Rect();
        Rect dst = new Rect();
        // One bitmap fills the whole square with a centred square crop.
        if (iNumPhotos == 1) {
            dst.set(0, 0, resultSize, resultSize);
            computeCropRect(bms.get(0), src, true);
            canvas.drawBitmap(bms.get(0), src, dst, paint);
        } else if (iNumPhotos == 2) {
            dst.set(0, 0, width, resultSize);
            computeCropRect(bms.get(0), src, false);
            canvas.drawBitmap(bms.get(0), src, dst, paint);

            dst.set(width + extra_width, 0, resultSize, resultSize);
            computeCropRect(bms.get(1), src, false);
            canvas.drawBitmap(bms.get(1), src, dst, paint);
        } else if (iNumPhotos == 3) {
            dst.set(0, 0, width, height);
            computeCropRect(bms.get(0), src, true);
            canvas.drawBitmap(bms.get(0), src, dst, paint);

            dst.set(width + extra_width, 0, resultSize, resultSize);
            computeCropRect(bms.get(1), src, false);
            canvas.drawBitmap(bms.get(1), src, dst, paint);

            dst.set(0, height + extra_width, width, resultSize);
            computeCropRect(bms.get(2), src, true);
            canvas.drawBitmap(bms.get(2), src, dst, paint);
        } else if (iNumPhotos == 4) {
            dst.set(0, 0, width, height);
            computeCropRect(bms.get(0), src, true);
            canvas.drawBitmap(bms.get(0), src, dst, paint);

            dst.set(width + extra_width, 0, resultSize, height);
            computeCropRect(bms.get(1), src, true);
            canvas.drawBitmap(bms.get(1), src, dst, paint);

            dst.set(0, height + extra_width, width, resultSize);
            computeCropRect(bms.get(2), src, true);
            canvas.drawBitmap(bms.get(2), src, dst, paint);

            dst.set(width + extra_width, height + extra_width, resultSize, resultSize);
            computeCropRect(bms.get(3), src, true);
            canvas.drawBitmap(bms.get(3), src, dst, paint);
        }
        return bmResult;
    }

    /**
     * Writes the centred source region into rect. A null bitmap leaves rect with its previous
     * values.
     */
    private static void computeCropRect(Bitmap bm, Rect rect, boolean squre) {
        if (bm != null) {
            int bmWidth = bm.getWidth();
            int bmHeight = bm.getHeight();
            if (squre) {
                if (bmWidth > bmHeight) {
                    rect.set((bmWidth - bmHeight) / 2, 0, (bmWidth + bmHeight) / 2, bmHeight);
                } else {
                    rect.set(0, (bmHeight - bmWidth) / 2, bmWidth, (bmHeight + bmWidth) / 2);
                }
            } else {
                // Non-square mode selects a region twice as tall as it is wide. For 100x300, the
                // 200 height is less than 300, so rect is (0,50,100,250); for 200x200 it is
                // (50,0,150,200).
                if (bmWidth * 2 < bmHeight) {
                    rect.set(0, (bmHeight - bmWidth * 2) / 2, bmWidth, (bmHeight + bmWidth * 2) / 2);
                } else {
                    rect.set((bmWidth * 2 - bmHeight) / 4, 0, (bmWidth * 2 + bmHeight) / 4,
                            bmHeight);
                }
            }
        }
    }

    /**
     * Uses RGB_565 by default.
     */
    public static Bitmap decodeBitmap(final String path, int reqSize) {
        return decodeBitmap(path, reqSize, true);
    }

    /**
     * 将bitmap从文件解码，按原图长宽比缩放，长边为reqSize
     *
     * @param decodeForFileCheck 若为true，结果使用Bitmap.Config.RGB_565，否则使用Bitmap.Config.ARGB_8888
     */
    public static Bitmap decodeBitmap(final String path, int reqSize, boolean decodeForFileCheck) {
        // fitXY keeps the aspect ratio, with reqSize as the long side.
        return decodeScaled(reqSize, 0, true, decodeForFileCheck, new BitmapDecoder() {
            @Override
            public Bitmap decode(BitmapFactory.Options opts) {
                return BitmapFactory.decodeFile(path, opts);
            }
        });
    }

    /**
     * 将bitmap从文件解码，并以正方形的尺寸来缩放显示
     *
     * @param path 图片地址
     * @param reqSize 目标尺寸
     * @param decodeForFileCheck 若为true，结果使用Bitmap.Config.RGB_565，否则使用Bitmap.Config.ARGB_8888
     */
    public static Bitmap decodeBitmapFit(final String path, int reqSize, boolean decodeForFileCheck) {
        // fitXY false makes a reqSize square, centre-cropped, with no rotation.
        return decodeScaled(reqSize, 0, false, decodeForFileCheck, new BitmapDecoder() {
            @Override
            public Bitmap decode(BitmapFactory.Options opts) {
                return BitmapFactory.decodeFile(path, opts);
            }
        });
    }

    /**
     * Uses RGB_565 by default.
     */
    public static Bitmap decodeBitmapFit(final String path, int reqSize, int angle) {
        return decodeBitmapFit(path, reqSize, angle, true);
    }

    /**
     * 从本地文件解码bitmap，等比缩放后居中截取为reqSize大小的正方形，再按angle旋转
     *
     * @param angle              旋转角度，只处理90、180、270
     * @param decodeForFileCheck 若为true，结果使用Bitmap.Config.RGB_565，否则使用Bitmap.Config.ARGB_8888
     */
    public static Bitmap decodeBitmapFit(final String path, int reqSize, int angle, boolean decodeForFileCheck) {

        return decodeScaled(reqSize, angle, false, decodeForFileCheck, new BitmapDecoder() {
            @Override
            public Bitmap decode(BitmapFactory.Options opts) {
                return BitmapFactory.decodeFile(path, opts);
            }
        });
    }

    /**
     * Uses RGB_565 by default.
     */
    public static Bitmap decodeFixedSize(final String path, int reqSize, int angle) {
        return decodeFixedSize(path, reqSize, angle, true);
    }

    /**
     * 从本地文件解码bitmap，按原图长宽比缩放，长边为reqSize，再按angle旋转
     *
     * @param angle              旋转角度，只处理90、180、270
     * @param decodeForFileCheck 若为true，结果使用Bitmap.Config.RGB_565，否则使用Bitmap.Config.ARGB_8888
     */
    public static Bitmap decodeFixedSize(final String path, int reqSize, int angle, boolean decodeForFileCheck) {
        return decodeScaled(reqSize, angle, true, decodeForFileCheck, new BitmapDecoder() {
            @Override
            public Bitmap decode(BitmapFactory.Options opts) {
                return BitmapFactory.decodeFile(path, opts);
            }
        });
    }

    /**
     * Picks the decode sample size from the original and target dimensions.
     */
    private static int computeSampleSize(float w_origin, float h_origin,
            float w_outter,
            float h_outter) {
        int inSampleSize = 1;

        // A zero target dimension means no subsampling.
        if (h_outter == 0 || w_outter == 0) {
            return inSampleSize;
        }

        // Takes the smaller of the two rounded ratios, so neither side falls below the target on
        // that basis.
        if (h_origin > h_outter || w_origin > w_outter) {

            final int heightRatio = Math.round(h_origin / h_outter);
            final int widthRatio = Math.round(w_origin / w_outter);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        final float totalPixels = w_origin * h_origin;

        // Anything more than 2x the requested pixels we'll sample down further
        final float totalReqPixelsCap = w_outter * h_outter * 2;

        // Raises the sample size until the sampled pixel count is at most twice the target area.
        // For example, 4000x3000 to 200x150 gives ratios of 20 and 20; 12,000,000/400 is 30,000,
        // which is within 60,000, so the result stays 20.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /**
     * Any angle other than 90, 180 or 270 yields the identity matrix, so no rotation happens.
     */
    private static Matrix createRotationMatrix(int angle) {
        Matrix matrix = new Matrix();
        if (angle == 90 || angle == 180 || angle == 270) {
            matrix.postRotate(angle);
        }
        return matrix;
    }

    // fitXY为true时按原图长宽比缩放，否则等比缩放后居中截取为正方形
    private static Bitmap decodeScaled(float desired, int angle, boolean fitXY, boolean decodeForFileCheck, BitmapDecoder decoder) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only fills outWidth and outHeight. An unreadable file leaves them
            // non-positive and is rejected just below.
            options.inJustDecodeBounds = true;
            bitmap = decoder.decode(options);

            float matchHeight = options.outHeight;
            float matchWidth = options.outWidth;

            if (matchHeight <= 0 || matchWidth <= 0 || desired <= 0) {
                return null;
            }

            float desiredX = desired;
            float desiredY = desired;
            // In fitXY mode the shorter target side shrinks to keep the aspect ratio. For example,
            // 4000x3000 with desired 200 gives desiredY = 3000*200/4000 = 150.
            if (fitXY) {
                if (matchHeight > matchWidth) {
                    desiredX = matchWidth * desired / matchHeight;
                } else if (matchWidth > matchHeight) {
                    desiredY = matchHeight * desired / matchWidth;
                }
            }

            options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, desiredX,
                    desiredY);
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[16 * 1024];
            // After this second decode, outWidth and outHeight hold the sampled bitmap's size,
            // which the scale factors below use.
            bitmap = decoder.decode(options);

            if (bitmap == null) {
                return null;
            }

            // The cast truncates any fractional target size.
            Bitmap scaled = Bitmap.createBitmap((int) desiredX, (int) desiredY,
                    decodeForFileCheck ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);

            float scaleX = desiredX / options.outWidth;
            float scaleY = desiredY / options.outHeight;
            float pivotX = desiredX / 2;
            float pivotY = desiredY / 2;

            // For the square crop the larger scale factor is used, so the shorter side fills the
            // square and the longer side overflows.
            if (!fitXY) {
                float scale = scaleX > scaleY ? scaleX : scaleY;
                pivotX = options.outWidth * scale / 2;
                pivotY = options.outHeight * scale / 2;

                scaleX = scale;
                scaleY = scale;
            }

            Matrix matrix = new Matrix();
            matrix.setScale(scaleX, scaleY, pivotX, pivotY);

            ColorMatrix cm = new ColorMatrix();// 定义颜色矩阵
            cm.reset();
            cm.setSaturation(1.3F);// 饱和度扩大1.3倍

            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setColorFilter(new ColorMatrixColorFilter(cm));

            Canvas canvas = new Canvas(scaled);
            canvas.setMatrix(matrix);
            // The translation puts the bitmap's centre on the pivot, and the crop shift then moves
            // it to the square's centre. For example, a 400x200 bitmap with desired 100 gets scale
            // 0.5, pivot (100,50) and tx -100 then -200, ty -50; point (200,100) maps to (50,50).
            float tx = pivotX - bitmap.getWidth() / 2.0F;
            float ty = pivotY - bitmap.getHeight() / 2.0F;

            // 宽图横向截取居中，长图纵向截取居中
            if (!fitXY) {
                if (bitmap.getWidth() > bitmap.getHeight()) {
                    tx -= (bitmap.getWidth() - bitmap.getHeight()) / 2.0F;
                } else {
                    ty -= (bitmap.getHeight() - bitmap.getWidth()) / 2.0F;
                }
            }
            canvas.drawBitmap(bitmap, tx, ty, paint);

            Matrix rotation = createRotationMatrix(angle);
            // Rotation is applied to the finished bitmap, so for 90 and 270 the width and height
            // of the result swap.
            Bitmap result = Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(),
                    rotation, true);

            return result;
        } catch (Throwable e) {
            if (e != null) {
                Logger.debug(LogModule.alone, "BitmapUtil.decodeBitmapFromPath(String path, Activity activity) Exception " + e.getMessage());
            }
        } finally {
            // Recycles only the intermediate decoded bitmap. The returned bitmap was drawn from
            // it, so recycling here is not what the caller receives.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
        }
        return null;
    }

}
