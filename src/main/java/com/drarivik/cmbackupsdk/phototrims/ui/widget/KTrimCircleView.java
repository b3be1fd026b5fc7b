package com.drarivik.cmbackupsdk.phototrims.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.cleanmaster.security.util.DimenUtils;
import com.drarivik.cleanmaster.ui.animation.ValueProvider;
import com.drarivik.cmbackupsdk.DrawableIds;

/**
 * Ring, drawables and a flip between a progress face (first icon) and a result face (second icon
 * and text). Any animation attached to this view must implement ValueProvider: getCurrentValue is
 * the angle, getType the drawing step.
 */
@SuppressWarnings("unused")
public class KTrimCircleView extends View {
    
    private Paint ringPaint = new Paint(); 
    
    TextPaint textPaint = new TextPaint();
    PaintFlagsDrawFilter drawFilter 
        = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    
    // layout dimens
    int minSize = DimenUtils.toPixelSize(149);
    int innerSize = DimenUtils.toPixelSize(112);
    int iconSize = DimenUtils.toPixelSize(63);
    private float scale = DimenUtils.getScale();

    int padding = DimenUtils.toPixelSize(8);
    int iconOffsetY = -DimenUtils.toPixelSize(8);
    int textOffsetY = -DimenUtils.toPixelSize(14);
    
    int strokeWidth = DimenUtils.toPixelSize(4);
    int viewWidth;
    int viewHeight;
    int centerX;
    int centerY;
    int textX;	// it's not centerX
    int textY;	// baseline
    int iconY;
    int textCenterX;
    int radius;
    int textBaseline;
    
    RectF arcBounds;
    

    // 第一个圆弧加图片，第二个圆弧加图片和文字 
    
    Drawable outerDrawable; // cm_result_logo_out_bg
    Drawable innerDrawable; // cm_result_logo_in_bg
    Drawable firstPadIcon;
    Drawable secondPadIcon; // cm_result_logo_finish
    String secondPadText;
    ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    
    boolean rotating;
    boolean staticMode;
    boolean paused = false;
    
    float progressValue = 0;
    
    // drawing steps
    static final int STEP_INVALID = -1;
    static final int STEP_PROGRESS = 0;
    static final int STEP_RESULT = 1;
    
    int step = STEP_INVALID;
    
    
    final Camera camera = new Camera();
    Transformation transformation = new Transformation();
    private Bitmap cacheBitmap;
    private int cacheLeft;
    private int cacheTop;
    
    public KTrimCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public KTrimCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public KTrimCircleView(Context context) {
        super(context);
        initViews();
    }
    
    private void initViews() {
        // load resources

        outerDrawable = getResources().getDrawable(DrawableIds.cm_result_logo_out_bg);
        // Retries getDrawable up to six more times; the drawable may still be null afterwards,
        // hence the null checks below.
        int k = 0;
        while (outerDrawable == null) {
            outerDrawable = getResources().getDrawable(DrawableIds.cm_result_logo_out_bg);
            if (k++>4) {
                break;
            }
        }

        innerDrawable = getResources().getDrawable(DrawableIds.cm_result_logo_in_bg);
        secondPadIcon = getResources().getDrawable(DrawableIds.cm_result_logo_finish);

        // init paints
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(0xFFEFF3F9);

        textPaint.setTextSize(DimenUtils.toPixelSize(15));
        textPaint.setColor(0x99FFFFFF);
        
        // create initial rect
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            
            @Override
            public void onGlobalLayout() {
                // Layout runs only when static, or when both the first icon and the second text
                // are set, and only while visible. The listener fires on every global layout, so
                // positions and the cache are rebuilt each time.
                if ((firstPadIcon != null && secondPadText != null) || staticMode) {
                    if (getVisibility() != View.VISIBLE) {
                        return;
                    }
                } else {
                    return;
                }
                viewWidth = getWidth();
                viewHeight = getHeight();
                
                // layout drawables
                int outerWidthHalf = minSize/2;
                int outerHeightHalf = minSize/2;
                centerX = viewWidth/2;
                // The circle sits at the bottom of the view, half of minSize up from the bottom
                // edge.
                centerY = viewHeight - outerHeightHalf;
                if (outerDrawable != null)
                    outerDrawable.setBounds(centerX-outerWidthHalf, centerY-outerHeightHalf, 
                        centerX+outerWidthHalf, centerY+outerHeightHalf);
                
                int innerWidthHalf = innerSize/2;
                int innerHeightHalf = innerSize/2;
                innerDrawable.setBounds(centerX-innerWidthHalf, centerY-innerHeightHalf, 
                    centerX+innerWidthHalf, centerY+innerHeightHalf);
                
                // The stroke is centred on the path, so half its width is subtracted along with
                // the padding, e.g. 74 - 2 - 8 = 64 for minSize 149, stroke 4, padding 8.
                radius = outerWidthHalf - strokeWidth/2 - padding;
                arcBounds = new RectF(centerX-radius, centerY-radius, centerX+radius, 
                    centerY+radius);
                
                int iconWidthHalf = iconSize/2;
                int iconHeightHalf = iconSize/2;
                if (!staticMode)
                    firstPadIcon.setBounds(centerX-iconWidthHalf, centerY-iconHeightHalf, 
                        centerX+iconWidthHalf, centerY+iconHeightHalf);
                
                iconWidthHalf = iconSize/2;
                iconHeightHalf = iconSize/2;
                iconY = centerY+iconOffsetY;
                // The icon bounds stay centred on centerY; iconY only places the cache bitmap.
                secondPadIcon.setBounds(centerX-iconWidthHalf, centerY-iconHeightHalf, 
                        centerX+iconWidthHalf, centerY+iconHeightHalf);
               
                // text positions
                if (!staticMode) {
                    float textWidth = textPaint.measureText(secondPadText);
                    textX = (int)((viewWidth-textWidth)/2);
                    Paint.FontMetrics fm = textPaint.getFontMetrics();
                    // ascent is negative, so this is half the gap between icon and outer edge,
                    // plus the ascent, e.g. half 74, icon half 31, ascent -14: 74 - (74 - 31 + 14)
                    // / 2 = 45.
                    int textLen = (int)(outerWidthHalf-(outerWidthHalf-iconWidthHalf-fm.ascent)/2);
                    textY = textLen + centerY+textOffsetY;
                    
                    // NOTE center aligned text
                    textCenterX = centerX;
                    textBaseline = (int)(textY+fm.ascent/2);
                }

                
                // create cache bitmap
                buildCache();
            }
            
        };
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }
    
    public void setFirstPadIcon(int resId) {
        firstPadIcon = getResources().getDrawable(resId);
    }

    public void setSecondPadIcon(int resId) {
        secondPadIcon = getResources().getDrawable(resId);
    }
    
    public void setSecondPadText(String text) {
        secondPadText = text;
    }

	@Override
    public int getSuggestedMinimumWidth() {
        return minSize;
    }

    @Override
    public int getSuggestedMinimumHeight() {
        return minSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// Non-exact specs become UNSPECIFIED so View.onMeasure falls back to the suggested
    	// minimum, making wrap_content and AT_MOST come out as minSize.
    	int w = View.MeasureSpec.getSize(widthMeasureSpec);
        int width = (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.EXACTLY) ?
            View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.UNSPECIFIED) : widthMeasureSpec;
        
        w = View.MeasureSpec.getSize(heightMeasureSpec);
        int height = (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.EXACTLY) ?
            View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.UNSPECIFIED) : heightMeasureSpec;
        
        super.onMeasure(width, height);
    }

    /**
     * Snapshots the result face into a bitmap the size of the outer drawable, centred on (centerX,
     * iconY). The bitmap is created once and only erased on later layouts, so its size stays at
     * the first bounds.
     */
    void buildCache() {
        Rect bounds = outerDrawable.getBounds();
        int w = bounds.width();
        int h = bounds.height();
        cacheLeft = centerX-(w/2);
        cacheTop = iconY - (h/2);
        if (cacheBitmap == null) {
            cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } else {
            cacheBitmap.eraseColor(Color.TRANSPARENT);
        }
        Canvas canvas = new Canvas(cacheBitmap);
        canvas.setDrawFilter(drawFilter);
        // Shifts view coordinates into bitmap coordinates, so drawables keep their view-space
        // bounds.
        canvas.translate(-cacheLeft, -cacheTop);
        
        innerDrawable.draw(canvas);
        secondPadIcon.draw(canvas);
        if (!staticMode)
            canvas.drawText(secondPadText, textX, textY, textPaint);
    }
    
    public void recycleCache() {
        if (cacheBitmap != null) {
            cacheBitmap.recycle();
            cacheBitmap = null;
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycleCache();
    }
    
    @Override
    public void draw(Canvas canvas) {
        onDraw(canvas);
    }

    private int getAngle() {
        // Wraps the angle to 0..359, advancing one degree per frame.
        if (angle >= 360)
            angle = 0;
        return angle++;
    }
    
    private int angle = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        if (getVisibility() != View.VISIBLE)
            return;
        if (staticMode) {
            drawStaticRing(canvas);
        } else if (rotating) {
            canvas.save();
            canvas.drawCircle(centerX, centerY, radius, ringPaint);
            canvas.rotate(getAngle(), centerX, centerY);
            outerDrawable.draw(canvas);
            innerDrawable.draw(canvas);
            secondPadIcon.draw(canvas);
            canvas.restore();
            // Keeps redrawing every frame for as long as rotating is set.
            invalidate();
        } else {
            drawProgress(canvas);
        }
    }
    
    private void drawStaticRing(Canvas canvas) {
        canvas.save();
        canvas.drawCircle(centerX, centerY, radius, ringPaint);
        outerDrawable.draw(canvas);
        innerDrawable.draw(canvas);
        secondPadIcon.draw(canvas);
        canvas.restore();
    }

    public void setStatic(boolean s) {
        staticMode = s;
        postInvalidate();
    }
    
    
    private void drawProgress(Canvas canvas) {
        // With no animation the last value is kept, so the final frame stays on screen after the
        // animation ends.
        progressValue = getValue();
        if (progressValue<=0)
            return;

        step = getStep();
        if (step == STEP_INVALID) {
            return;
        }
        
        // In STEP_PROGRESS this is the sweep in degrees from 12 o'clock (-90); in STEP_RESULT it
        // is the flip angle.
        float angle = progressValue;
        canvas.setDrawFilter(drawFilter);
        
        if (outerDrawable != null)
            outerDrawable.draw(canvas);
        switch(step) {
        case STEP_PROGRESS:
            canvas.save();
            innerDrawable.draw(canvas);
            canvas.drawArc(arcBounds, -90, angle, false, ringPaint);
            firstPadIcon.draw(canvas);
            canvas.restore();
            break;
        case STEP_RESULT:
            canvas.drawCircle(centerX, centerY, radius, ringPaint);
            Matrix matrix = transformation.getMatrix();
            // Up to 90 the progress face turns edge-on; past 90 the cached result face turns back
            // from 90 toward 0, e.g. angle 120 draws it at 60 degrees.
            if (angle<=90) {
                computeRotationMatrix(matrix, centerX, centerY, 0, -angle);
                canvas.save();
                canvas.concat(matrix);
                innerDrawable.draw(canvas);
                firstPadIcon.draw(canvas);
                canvas.restore();
            } 
            if (90<angle && cacheBitmap != null) {
                computeRotationMatrix(matrix, centerX, iconY, 0, 180-angle);
                canvas.save();
                canvas.concat(matrix);
                canvas.drawBitmap(cacheBitmap, cacheLeft, cacheTop, ringPaint);
                canvas.restore();
            }
            break;
        }
    }
    
    private float getValue() {
        Animation animation = getAnimation();
        if (animation!=null) {
            // Throws ClassCastException if the animation is not a ValueProvider.
            ValueProvider provider = (ValueProvider)animation;
            return provider.getCurrentValue();
        }
        return progressValue;
    }
    
    private int getStep() {
        Animation animation = getAnimation();
        if (animation!=null) {
            ValueProvider provider = (ValueProvider)animation;
            return provider.getType();
        }
        return step;
    }
    private void computeRotationMatrix( Matrix matrix, float centerX, float centerY, float rotateX, float rotateY )
    {
        Camera camera = this.camera;
        // save and restore keep the shared Camera unrotated between calls.
        camera.save();
        
        if (rotateX!=0)
            camera.rotateX(rotateX);
        
        if (rotateY!=0)
            camera.rotateY(rotateY);
        
        camera.getMatrix(matrix);
        camera.restore();
        // Moves the pivot from the origin to the given centre.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
