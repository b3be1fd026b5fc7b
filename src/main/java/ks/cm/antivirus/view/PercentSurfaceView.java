package ks.cm.antivirus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress ring: the background drawable shows the whole ring from the background start angle,
 * the progress drawable shows the part from the begin angle that the percent covers of the sweep
 * between the begin and end angles (90 to 450 is a full turn starting at the bottom).
 */
public class PercentSurfaceView extends View {
    private Drawable mProgress;
    private Drawable mBackground;
    private int mBeginAngle = 0;
    private int mEndAngle = 360;
    private float mBgStartAngle = 0f;
    private float mPercent = 0f;
    private ScanFinishCallback mCallback;
    private final Path mPath = new Path();
    private final RectF mOval = new RectF();

    public PercentSurfaceView(Context context) {
        this(context, null);
    }

    public PercentSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The progress and background drawables; -1 leaves one out. The two further ids (head and
     * tail marks of the ring) are drawn the same way when given.
     */
    public void setDrawables(int progressId, int backgroundId, int headId, int tailId) {
        mProgress = progressId != -1 ? getResources().getDrawable(progressId) : null;
        mBackground = backgroundId != -1 ? getResources().getDrawable(backgroundId) : null;
        invalidate();
    }

    public void setBeginAngel(int angle) {
        mBeginAngle = angle;
    }

    public void setEndAngel(int angle) {
        mEndAngle = angle;
    }

    public void setBgStartAngel(float angle) {
        mBgStartAngle = angle;
    }

    public void setScanFinishCallBack(ScanFinishCallback callback) {
        mCallback = callback;
    }

    public void setPercent(float percent) {
        mPercent = Math.max(0f, Math.min(100f, percent));
        invalidate();
    }

    public void reset() {
        mPercent = 0f;
        invalidate();
    }

    /** Drops the drawables and tells the callback; the ring is empty afterwards. */
    public void release() {
        mProgress = null;
        mBackground = null;
        invalidate();
        if (mCallback != null) {
            mCallback.onRelease();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        mOval.set(left - w, top - h, left + 2 * w, top + 2 * h);
        drawSector(canvas, mBackground, mBgStartAngle, 360f, left, top, w, h);
        float sweep = (mEndAngle - mBeginAngle) * mPercent / 100f;
        drawSector(canvas, mProgress, mBeginAngle, sweep, left, top, w, h);
    }

    private void drawSector(Canvas canvas, Drawable d, float start, float sweep,
            int left, int top, int w, int h) {
        if (d == null || sweep <= 0f) {
            return;
        }
        d.setBounds(left, top, left + w, top + h);
        if (sweep >= 360f) {
            d.draw(canvas);
            return;
        }
        mPath.reset();
        mPath.moveTo(left + w / 2f, top + h / 2f);
        mPath.arcTo(mOval, start, sweep);
        mPath.close();
        canvas.save();
        canvas.clipPath(mPath);
        d.draw(canvas);
        canvas.restore();
    }
}
