package ks.cm.antivirus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.cleanmaster.security.util.TranslucentHelper;

/**
 * Full-screen container of the lock and vault screens: it paints a top-to-bottom colour gradient
 * behind its children and, while scanning, a light band that sweeps down over it.
 */
public class ScanScreenView extends FrameLayout {
    private static final long SWEEP_MILLIS = 2000;

    private final Paint gradientPaint = new Paint();
    private final Paint sweepPaint = new Paint();
    private int startColor;
    private int endColor;
    private boolean hasGradient = false;
    private boolean scanning = false;
    private long scanStart;
    private boolean fitBottomSystemWindows = true;

    public ScanScreenView(Context context) {
        super(context);
    }

    public ScanScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Prepares the view to paint its background itself. */
    public void initView() {
        setWillNotDraw(false);
        sweepPaint.setColor(0x22FFFFFF);
    }

    public void setGradientColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        hasGradient = true;
        updateShader(getHeight());
        setWillNotDraw(false);
        invalidate();
    }

    /** Paints the gradient and starts the sweeping band. */
    public void startScan(int startColor, int endColor) {
        setGradientColors(startColor, endColor);
        scanning = true;
        scanStart = SystemClock.uptimeMillis();
        invalidate();
    }

    /** Stops the sweep and goes back to the plain background colour. */
    public void reset() {
        scanning = false;
        hasGradient = false;
        invalidate();
    }

    /** Whether the navigation bar's height is kept free at the bottom. */
    public void setFitBottomSystemWindows(boolean fit) {
        fitBottomSystemWindows = fit;
        TranslucentHelper.requestInsets(this);
    }

    /** Whether this view itself takes the system bars' insets as padding. */
    public void setFitSystemWindowsSelf(boolean fit) {
        setFitsSystemWindows(fit);
        TranslucentHelper.requestInsets(this);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (getFitsSystemWindows()) {
            setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                    insets.getSystemWindowInsetRight(),
                    fitBottomSystemWindows ? insets.getSystemWindowInsetBottom() : 0);
            return insets.consumeSystemWindowInsets();
        }
        return super.onApplyWindowInsets(insets);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader(h);
    }

    private void updateShader(int height) {
        if (hasGradient && height > 0) {
            gradientPaint.setShader(new LinearGradient(0, 0, 0, height, startColor, endColor, Shader.TileMode.CLAMP));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasGradient && gradientPaint.getShader() != null) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), gradientPaint);
        }
        if (scanning && getHeight() > 0) {
            float progress = ((SystemClock.uptimeMillis() - scanStart) % SWEEP_MILLIS) / (float) SWEEP_MILLIS;
            float band = getHeight() / 8f;
            float top = progress * (getHeight() + band) - band;
            canvas.drawRect(0, top, getWidth(), top + band, sweepPaint);
            postInvalidateOnAnimation();
        }
    }
}
