/*
 * Decodes image files into scaled, optionally cropped and rotated bitmaps while keeping decode
 * memory bounded, and also copies EXIF tags and measures images and the screen. Each scaling path
 * reads bounds first through a BitmapDecoder, derives a target size, picks a sample size with
 * calculateSampleSize, decodes again with that sample, draws the result through a scale matrix
 * onto a new bitmap and rotates it via rotationMatrix. The static screenSize, set once by
 * initScreenSize from getScreenSize, is the base edge for the fit mode of scaleBitmap. scaleBitmap
 * reports its failures through TrimFailReport, while scaleBitmapSaturated, which also raises
 * colour saturation, returns null silently.
 */
package com.drarivik.cyrero.sdk.file;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.report.TrimFailReport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
    /**
     * Short screen edge in pixels, 0 until initScreenSize runs; decodeScaledFile passes it as the
     * fit base, and with 0 scaleBitmap ends at a 1024-pixel long edge, e.g. 768×1024 for a
     * 3000×4000 image.
     */
    private static int screenSize = 0;

    public static void initScreenSize(Context context) {
        // Only the first call computes the size; later calls keep that value even with another
        // Context.
        if (screenSize == 0) {
            screenSize = getScreenSize(context);
        }
    }

    public static boolean canDecode(String path) {
        // Runs a full fit-mode decode, not just a bounds read, so it also fails when decoding runs
        // out of memory; each failure is reported by scaleBitmap.
        Bitmap red = decodeScaledFile(path, 1024, true);
        if (red != null) {
            red.recycle();
            return true;
        }
        return false;
    }

    /**
     * 复制源文件中的Exif属性信息到目标文件
     * @param srcImagePath   源文件路径
     * @param targetImagePath  目标文件路径
     */
    public static void copyExifAttributes(String srcImagePath, String targetImagePath) {
        try {
            // Tags missing from the source are skipped, so the target keeps its own values for
            // them.
            ExifInterface srcExif = new ExifInterface(srcImagePath);
            ExifInterface destExif = new ExifInterface(targetImagePath);

            String tagList[] = {
                    ExifInterface.TAG_DATETIME, ExifInterface.TAG_FLASH, ExifInterface.TAG_FOCAL_LENGTH,
                    ExifInterface.TAG_GPS_DATESTAMP, ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
                    ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF,
                    ExifInterface.TAG_GPS_PROCESSING_METHOD, ExifInterface.TAG_GPS_TIMESTAMP, ExifInterface.TAG_MAKE,
                    ExifInterface.TAG_MODEL, ExifInterface.TAG_ORIENTATION, ExifInterface.TAG_WHITE_BALANCE
            };

            copyExifTags(srcExif, destExif, tagList);

            // Altitude tags are copied only from API 9 and f-number and exposure time only from
            // API 11, the levels where ExifInterface defines these constants.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                String tagListF[] = {
                        ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF
                };
                copyExifTags(srcExif, destExif, tagListF);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                String tagListF[] = {
                        ExifInterface.TAG_F_NUMBER, ExifInterface.TAG_EXPOSURE_TIME
                };
                copyExifTags(srcExif, destExif, tagListF);
            }

            // The tags set above reach the target file only here; any exception, from opening
            // either file or saving, is reported with code -11 and logged instead of thrown.
            destExif.saveAttributes();
        } catch (Exception e) {
            String s = "";
            if (e!=null) {
                s = e.getMessage();
            }
            TrimFailReport.create(-11, s, 4).submit();
            Logger.log(LogModule.backup, "设置图片属性信息异常,异常信息:" + s);
        }
    }

    private static void copyExifTags(ExifInterface srcExif, ExifInterface destExif, String tagList[]) {
        for (String tag : tagList) {
            String attr = srcExif.getAttribute(tag);
            if (attr != null) {
                destExif.setAttribute(tag, attr);
            }
        }

    }
    /**
     * 获取屏幕短边的像素数(系统相关，可能是不可用的逻辑像素)，最小为720
     */
    @SuppressLint("NewApi")
    public static int getScreenSize(Context context) {
        // screenHeight receives the width and viewWidth the height, but only their minimum is
        // kept, so 1080×2340 gives 1080 and 480×800 is raised to 720.
        WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = window.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int screenHeight, viewWidth;

        // From API 17 the real metrics are used, without subtracting system bars; on API 14 to 16
        // the raw sizes are fetched by reflection, and if either call fails the minimum becomes 0
        // and the result falls back to 720.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            display.getRealMetrics(realDisplayMetrics);
            screenHeight = realDisplayMetrics.widthPixels;
            viewWidth = realDisplayMetrics.heightPixels;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            viewWidth = 0;
            try {
                viewWidth = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
                screenHeight = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
            } catch (Exception e) {
                e.printStackTrace();
                screenHeight = 0;
            }
        } else {
            viewWidth = dm.heightPixels;
            screenHeight = dm.widthPixels;
        }

        viewWidth = viewWidth > screenHeight ? screenHeight : viewWidth;
        if (viewWidth < 720) {
            viewWidth = 720;
        }
        return viewWidth;
    }


    /**
     * 获取图片的宽高
     *
     * @param path
     * @return  [width, height]
     */
    public static int[] getImageBounds(String path) {
        int[] bounds = new int[] {-1, -1};
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // Only the header is read, so no pixel memory is allocated; both entries stay -1 if an
            // exception is thrown.
            opt.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(path, opt);
            bounds[0] = opt.outWidth;
            bounds[1] = opt.outHeight;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc(); // 恢复内存
            }
        }
        return bounds;
    }

    public static Bitmap decodeScaled(final String path, int size, int orientation) {
        // Crop mode with RGB_565 and raised saturation: a non-null result is a size×size square
        // rotated by orientation.
        return decodeScaledBitmap(path, size, orientation, true);
    }

    public static Bitmap decodeScaledBitmap(final String path, int size, int orientation, boolean preferAlpha) {
        // scale is fixed to false, so the target is a centre-cropped size×size square.
        return scaleBitmapSaturated(size, orientation, false, preferAlpha, new BitmapDecoder() {

            @Override
            public Bitmap decode(BitmapFactory.Options opts) {
                return BitmapFactory.decodeFile(path, opts);
            }
        });
    }

    /*
     * JPEG压缩图片
     */
    public static InputStream compressToStream(Bitmap bmp, int quality) {
        ByteArrayOutputStream baos = null;
        try {
            // The whole JPEG is held in memory and returned as a ByteArrayInputStream, which
            // supports the reset writeStreamToFile performs after copying; quality follows
            // Bitmap.compress, 0 to 100.
            baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            return new ByteArrayInputStream(baos.toByteArray());
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /*
     * 生成适合要求的的位图
     *
     * @param screenSize 适应时的基准边长
     * @param size 不适应时的目标边长
     * @param orientation 旋转角度
     * @param scale 若为真会对图片进行适应，不裁剪，否则为占满截图
     * @param preferAlpha 为真时使用RGB_565，否则使用ARGB_8888
     */
    public static Bitmap scaleBitmap(int screenSize, float size, int orientation, boolean scale,
            boolean preferAlpha, BitmapDecoder decoder) {
        Bitmap bmp = null;
        try {
            // Pass one reads only bounds, pass two decodes pixels with the computed sample size,
            // and the decoded bitmap is drawn through a scale matrix onto a new dstWidth×dstHeight
            // bitmap that is then rotated into the result; decoder must apply the options it gets,
            // since both passes depend on them.
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            bmp = decoder.decode(opt);
            float h = opt.outHeight;
            float w = opt.outWidth;

            float dstHeight = size;
            float dstWidth = size;
            if (scale) {
                dstHeight = screenSize;
                dstWidth = screenSize;
                // Both modes reject missing bounds or a non-positive size with report code -9; in
                // fit mode size is otherwise unused, because the target comes from screenSize.
                if (h <= 0 || w <= 0 || size <= 0) {
                    Logger.log(LogModule.backup, "decode bitmap bounds fail, [size:]" + size + " scale = " + scale );
                    TrimFailReport.create(-9, "decode bitmap bounds fail, scale = " + scale, 1).submit();
                    return null;
                }
            } else {
                if (h <= 0 || w <= 0 || size <= 0) {
                    Logger.log(LogModule.backup, "decode bitmap bounds fail, [size:]" + size + " scale = " + scale );
                    TrimFailReport.create(-9, "decode bitmap bounds fail, scale = " + scale, 1).submit();
                    return null;
                }
            }

            //屏幕竖向，缩略图是一瘦一胖，先解出瘦的
            if (scale) {
                // Fit mode keeps the short side at screenSize and scales the long side by the
                // aspect ratio, raising it to 1024 when it would be smaller: screenSize 1080 and a
                // 3000×4000 image give 1080×1440, while screenSize 720 and 1000×1200 give 720×864,
                // raised to 853×1024.
                if (h > w) {
                    dstHeight = screenSize * h / w;
                    if (dstHeight < 1024) {
                        dstHeight = 1024;
                        dstWidth = w * 1024 / h;
                    }
                } else {
                    dstWidth = screenSize * w / h;
                    if (dstWidth < 1024) {
                        dstHeight = h * 1024 / w;
                        dstWidth = 1024;
                    }
                }
            }

            // 计算inSampleSize
            opt.inSampleSize = calculateSampleSize(opt.outWidth, opt.outHeight,
                    dstWidth, dstHeight);
            opt.inJustDecodeBounds = false;
            // 设置可被回收或重新request内存
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            //设置16KB的解码临时存储
            opt.inTempStorage = new byte[16 * 1024];
            bmp = decoder.decode(opt);
            // A failed pixel decode is reported with code -8 and null is returned.
            if (null == bmp) {
                Logger.log(LogModule.backup, "decode bitmap fail, bmp = null, " +
                        "scale = " + scale );
                TrimFailReport.create(-8, "decode bitmap fail, scale = " + scale, 1).submit();
                return bmp;
            }

            // 创建位图缓存区
            Bitmap scaledBmp = Bitmap.createBitmap((int) dstWidth, (int) dstHeight,
                    preferAlpha ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);

            // In fit mode each axis is stretched separately to the target, whose aspect already
            // matches the image, about the target centre.
            float scalex = dstWidth / opt.outWidth;
            float scaley = dstHeight / opt.outHeight;
            float pivotX = dstWidth / 2;
            float pivotY = dstHeight / 2;
            // Crop mode takes the larger ratio so the image covers the square, pivoting at the
            // centre of the scaled image; for size 200 and a decoded 400×300 bitmap whose outWidth
            // and outHeight match it, maxScale is 2/3 and the pivot (133.3, 100), and the offsets
            // below put it at x -33.3 to 233.3 and y 0 to 200, so the overflow is split evenly and
            // trimmed by the canvas.
            if (!scale) {
                float maxScale = scalex > scaley ? scalex : scaley;
                //设置缩放比例及缩放点(图片中心)
                scalex = maxScale;
                scaley = maxScale;
                pivotX = opt.outWidth * maxScale / 2;
                pivotY = opt.outHeight * maxScale / 2;
            }
            Matrix matrix = new Matrix();
            matrix.setScale(scalex, scaley, pivotX, pivotY);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);// 位图过滤
            Canvas canvas = new Canvas(scaledBmp);
            canvas.setMatrix(matrix);

            // The bitmap is first placed centred on the pivot, so scaling about that pivot keeps
            // it centred.
            float left = pivotX - bmp.getWidth() / 2.0F;
            float top = pivotY - bmp.getHeight() / 2.0F;
            if (!scale) {
                // The long side is shifted back by half its excess over the short side, which
                // together with the pivot centres it on the square, as in the numbers above.
                if (bmp.getWidth() > bmp.getHeight()) {
                    //裁剪屏幕竖向赋值是一瘦一胖，有些手机上一瘦一胖的位置是反的
                    left = left - (bmp.getWidth() - bmp.getHeight()) / 2.0F;
                } else {
                    top = top - (bmp.getHeight() - bmp.getWidth()) / 2.0F;
                }
            }
            // 绘制Bitmap
            canvas.drawBitmap(bmp, left, top, paint);
            //旋转位图
            Matrix rotate = rotationMatrix(orientation);
            // Rotation builds a new bitmap from scaledBmp; rotationMatrix gives identity for any
            // angle other than 90, 180 and 270.
            Bitmap rotated = Bitmap.createBitmap(scaledBmp, 0, 0, scaledBmp.getWidth(), scaledBmp.getHeight(), rotate, true);
            return rotated;
        } catch (Throwable e) {
            String t = "scale = " + scale + " ";
            if (e!= null) {
                t = e.getMessage();
            }
            Logger.log(LogModule.backup, "newCompressImage 异常, " +
                    "异常信息:" + t);
            TrimFailReport.create(-10, t, 1).submit();
            return null;
        } finally {
            // The decoded intermediate is recycled on every path, success included, since its
            // pixels were already drawn into scaledBmp and the result is built from scaledBmp.
            if (null != bmp && !bmp.isRecycled()) {
                bmp.recycle();
                System.gc(); // 恢复内存
            }
        }
    }

    public static Bitmap decodeScaledFile(final String path, int size, boolean preferAlpha) {
        // Fit mode with screenSize as base and orientation 0, so no rotation; size only needs to
        // be positive to pass the bounds check.
        return scaleBitmap(screenSize, size, 0, true,
                preferAlpha, new BitmapDecoder() {
                    @Override
                    public Bitmap decode(BitmapFactory.Options opts) {
                        return BitmapFactory.decodeFile(path, opts);
                    }
                });
    }

    /**
     * 裁剪的小图片
     */
    public static Bitmap decodeScaledFileCropped(final String path, int size, boolean preferAlpha) {
        // Crop mode gives a size×size centre crop without rotation; screenSize is passed but not
        // read in this mode.
        return scaleBitmap(screenSize, size, 0, false,
                preferAlpha, new BitmapDecoder() {
                    @Override
                    public Bitmap decode(BitmapFactory.Options opts) {
                        return BitmapFactory.decodeFile(path, opts);
                    }
                });
    }

    /**
     * Same two-pass decode as scaleBitmap, but the target comes from size alone and failures
     * return null without logging or reporting; in fit mode the long side becomes size and the
     * short side follows the ratio, e.g. size 1000 and 4000×3000 give 1000×750, though its only
     * caller passes scale false.
     */
    private static Bitmap scaleBitmapSaturated(float size, int orientation, boolean scale, boolean preferAlpha, BitmapDecoder decoder) {
        Bitmap bmp = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            bmp = decoder.decode(opt);
            float h = opt.outHeight;
            float w = opt.outWidth;
            if (h <= 0 || w <= 0 || size <= 0) {
                return null;
            }

            //最后加载大小修正
            float dstHeight = size;
            float dstWidth = size;
            if (scale) {
                //屏幕竖向，缩略图是一瘦一胖，先解出瘦的
                if (h > w) {
                    dstWidth = dstWidth * w / h;
                } else if (w > h) {
                    dstHeight = dstHeight * h / w;
                }
            }

            // 计算inSampleSize
            opt.inSampleSize = calculateSampleSize(opt.outWidth, opt.outHeight, dstWidth, dstHeight);
            opt.inJustDecodeBounds = false;
            // 设置可被回收或重新request内存
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            //设置16KB的解码临时存储
            opt.inTempStorage = new byte[16 * 1024];
            bmp = decoder.decode(opt);
            if (null == bmp) {
                return null;
            }
            // 创建位图缓存区
            Bitmap scaledBmp = Bitmap.createBitmap((int) dstWidth, (int) dstHeight,
                    preferAlpha ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);

            float scalex = dstWidth / opt.outWidth;
            float scaley = dstHeight / opt.outHeight;
            float pivotX = dstWidth / 2;
            float pivotY = dstHeight / 2;

            if (!scale) {
                float maxScale = scalex > scaley ? scalex : scaley;
                //设置缩放比例及缩放点(图片中心)
                scalex = maxScale;
                scaley = maxScale;
                pivotX = opt.outWidth * maxScale / 2;
                pivotY = opt.outHeight * maxScale / 2;
            }

            Matrix matrix = new Matrix();
            matrix.setScale(scalex, scaley, pivotX, pivotY);

            ColorMatrix cm = new ColorMatrix();
            cm.reset();
            // 增加1.3饱和度
            cm.setSaturation(1.3f);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
            Canvas canvas = new Canvas(scaledBmp);
            canvas.setMatrix(matrix);

            float left = pivotX - bmp.getWidth() / 2.0F;
            float top = pivotY - bmp.getHeight() / 2.0F;
            if (!scale) {
                if (bmp.getWidth() > bmp.getHeight()) {
                    //裁剪屏幕竖向赋值是一瘦一胖，有些手机上一瘦一胖的位置是反的
                    left = left - (bmp.getWidth() - bmp.getHeight()) / 2.0F;
                } else {
                    top = top - (bmp.getHeight() - bmp.getWidth()) / 2.0F;
                }
            }
            // 绘制Bitmap

            canvas.drawBitmap(bmp, left, top, paint);
            //旋转位图
            Matrix rotate = rotationMatrix(orientation);
            Bitmap rotated = Bitmap.createBitmap(scaledBmp, 0, 0, scaledBmp.getWidth(), scaledBmp.getHeight(), rotate, true);
            return rotated;
        } catch (Throwable e) {
            // Any failure, including running out of memory, ends as a silent null.
            return null;
        } finally {
            if (null != bmp && !bmp.isRecycled()) {
                bmp.recycle();
                System.gc(); // 恢复内存
            }
        }

    }

    /**
     * 通过给出的orientation整数值，计算出旋转矩阵（转向正向）
     */
    private static Matrix rotationMatrix(int orientation) {
        Matrix rotate = new Matrix();
        // Only these three exact angles rotate; 0, 360, negative or any other value keep the
        // identity matrix.
        if (orientation == 90 || orientation == 180 || orientation == 270) {
            rotate.postRotate(orientation);
        }
        return rotate;
    }

    /**
     * 计算要绘制的位图的采样大小
     *
     * @param origW:原始图像宽度
     * @param origH:原始图像高度
     * @param dstW:最终呈现的图像宽度
     * @param dstH:最终呈现的图像高度
     * @return 合适的采样大小
     */
    private static int calculateSampleSize(float origW, float origH, float dstW, float dstH) {
        // Starts from the smaller of the two rounded edge ratios, then raises it until the decoded
        // pixel count is at most twice the target's: for 4000×1000 into 200×200 the ratios 5 and
        // 20 give 5, then 160000, 111111 and 81633 pixels still exceed 80000, so 8 is returned
        // with 62500.
        int sampleSize = 1;

        // A zero target edge would divide by zero below, so 1 is returned at once.
        if (dstH == 0 || dstW == 0) {
            return sampleSize;
        }

        // When the image fits inside the target on both sides, this step is skipped and the value
        // stays 1, since its pixels cannot exceed twice the target's.
        if (origH > dstH || origW > dstW) {
            sampleSize = Math.round(origH / dstH);
            int s = Math.round(origW / dstW);
            sampleSize = sampleSize < s ? sampleSize : s;
        }
        // 解码像素数最多为目标大小的2倍
        float totalPixels = origW * origH;
        float maxMemoryPixels = dstW * dstH * 2;
        // With a positive target the loop ends, because each increment shrinks the tested pixel
        // count.
        while (true) {
            float test = totalPixels / (sampleSize * sampleSize);
            if (test > maxMemoryPixels) {
                ++sampleSize;
            } else {
               break;
            }
        }
        return sampleSize;
    }

}
