/*
 * ImageView that draws its drawable as a bitmap with rounded corners, scaled to the view's
 * measured size. The radii and the set of rounded corners come from XML attributes. onMeasure
 * builds a new rounded bitmap whenever the measured size changes, and onDraw only blits that
 * bitmap. Detaching from the window recycles the bitmap and clears the stored size, so the next
 * measure rebuilds it.
 */
package com.drarivik.cyrero.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.drarivik.cmbackupsdk.StyleableIds;

public class RoundAngleImageView extends ImageView {

    /**
     * Corner bits for roundRange; a set bit keeps that corner rounded.
     */
    public final int cornerTopLeft = 0x01;
    public final int cornerTopRight = (0x01 << 1);
    public final int cornerBottomLeft = (0x01 << 2);
    public final int cornerBottomRight = (0x01 << 3);
    private int roundWidth = 5;
    private int roundHeight = 5;
    /**
     * With all four bits set by default, every corner is rounded.
     */
    private int roundRange = cornerTopLeft | cornerTopRight | cornerBottomLeft
            | cornerBottomRight;
    /**
     * Owned by this view: it is replaced or recycled only through recycleBitmap.
     */
    private Bitmap bitmap = null;
    /**
     * The size the current bitmap was built for; zero means nothing has been built yet.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Filled in onMeasure and read in onDraw.
     */
    private Rect srcRect = new Rect();
    private Rect destRect = new Rect();

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public void recycleBitmap() {
        if (null != bitmap) {
            bitmap.recycle();
            bitmap = null;
            // Only asks for a collection; the runtime decides whether one runs.
            System.gc();
        }
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if( null != attrs ) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.RoundAngleImageView);
            // Values from XML are used as pixels, and the default of 5 passed here is not scaled
            // by density.
            roundWidth = a.getDimensionPixelSize(StyleableIds.RoundAngleImageView_roundWidth, roundWidth);
            roundHeight = a.getDimensionPixelSize(StyleableIds.RoundAngleImageView_roundHeight, roundHeight);
            roundRange = a.getInt(StyleableIds.RoundAngleImageView_roundRange, roundRange);
            a.recycle();
        } else {
            // scale the default radii from dp to pixels
            roundWidth *= context.getResources().getDisplayMetrics().density;
            roundHeight *= context.getResources().getDisplayMetrics().density;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // release the rounded bitmap once detached
        recycleBitmap();
        // Resetting to zero makes the next onMeasure see a size change and rebuild the bitmap that
        // was just recycled.
        viewWidth = 0;
        viewHeight = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(null != bitmap) {
            // super.onDraw is not called, so only the rounded copy appears and the drawable itself
            // is never painted.
            canvas.drawBitmap(bitmap, srcRect, destRect, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measureWidth = getMeasuredWidth();
        int measureHeight = getMeasuredHeight();
        // The specs are used only when measurement produced a zero dimension.
        if(0 == measureWidth || 0 == measureHeight) {
            // measured size not available, fall back to the measure specs
            measureWidth = MeasureSpec.getSize(widthMeasureSpec);
            measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        }

        // rebuild the bitmap only when the size has changed
        if( measureWidth > 0 && measureHeight > 0 && (viewHeight != measureHeight || viewWidth != measureWidth)) {
            viewHeight = measureHeight;
            viewWidth = measureWidth;

            // The bitmap is rebuilt only here, so a new drawable appears only after a size change
            // or after a detach.
            bitmap = getDrawBitmap();

            if(null != bitmap) {
                srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                destRect.set(0, 0, viewWidth, viewHeight);
            }
        }
    }

    /**
     * Returns null if the view has no drawable or the bitmap could not be created.
     */
    private Bitmap getDrawBitmap() {
        Drawable drawable = getDrawable();

        if( null == drawable) {
            return null;
        }

        // The cast requires the drawable to be a BitmapDrawable.
        Bitmap b = ((BitmapDrawable) drawable).getBitmap();

        // Each flag is true when the corner's bit is absent, which tells createRoundBitmap to
        // square off that corner.
        boolean roundTopLeft = (roundRange & cornerTopLeft) == 0;
        boolean roundTopRight = (roundRange & cornerTopRight) == 0;
        boolean roundBottomLeft = (roundRange & cornerBottomLeft) == 0;
        boolean roundBottomRight = (roundRange & cornerBottomRight) == 0;

        // The old bitmap is recycled before the new one is allocated.
        recycleBitmap();

        return createRoundBitmap(getContext(), b, roundHeight, roundWidth, viewWidth, viewHeight, roundTopLeft, roundTopRight, roundBottomLeft, roundBottomRight);
    }

    /**
     * Builds a view-sized ARGB bitmap. An opaque mask is drawn first, and the source is then
     * stretched into it with SRC_IN, so the source shows only where the mask is opaque. Returns
     * null when the allocation fails with OutOfMemoryError.
     */
    public static Bitmap createRoundBitmap(Context context, Bitmap bitmap, int radiusHeight,
            int radiusWidth, int viewWidth, int viewHeight,
            boolean roundTopLeft, boolean roundTopRight, boolean roundBottomLeft, boolean roundBottomRight) {
        Bitmap dstBmp = null;
        try {
            dstBmp = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
        }
        if(dstBmp == null) {
            return null;
        }

        Canvas canvas = new Canvas(dstBmp);
        // Only the mask's alpha matters under SRC_IN, so any opaque colour gives the same result.
        int color = 0xff424242;
        Paint paint = new Paint();
        Rect destBmpRect = new Rect(0, 0, viewWidth, viewHeight);
        final RectF rectF = new RectF(destBmpRect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, radiusWidth, radiusHeight, paint);

        // fill the quarters whose corners stay square
        if(roundTopLeft) {
            canvas.drawRect(0, 0, viewWidth/2, viewHeight/2, paint);
        }
        if (roundTopRight) {
            canvas.drawRect(viewWidth/2, 0, viewWidth, viewHeight/2, paint);
        }
        if (roundBottomLeft) {
            canvas.drawRect(0, viewHeight/2, viewWidth/2, viewHeight, paint);
        }
        if (roundBottomRight) {
            canvas.drawRect(viewWidth/2, viewHeight/2, viewWidth, viewHeight, paint);
        }

        Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The whole source is scaled to the view size, so its aspect ratio is not kept.
        canvas.drawBitmap(bitmap, srcRect, destBmpRect, paint);

        return dstBmp;
    }
}
