package ks.cm.antivirus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of the anti-theft main screen: a LinearLayout that paints a top-to-bottom colour gradient
 * behind its children. The gradient starts and ends at the given offsets from the top and bottom.
 */
public class ScanScreenLinearView extends LinearLayout {
    private final Paint gradientPaint = new Paint();
    private int startColor;
    private int endColor;
    private boolean hasGradient = false;
    private float topOffset;
    private float bottomOffset;

    public ScanScreenLinearView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public ScanScreenLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setGradientOffset(float top, float bottom) {
        topOffset = top;
        bottomOffset = bottom;
        updateShader(getHeight());
        invalidate();
    }

    public void setGradientColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        hasGradient = true;
        updateShader(getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader(h);
    }

    private void updateShader(int height) {
        if (hasGradient && height > 0) {
            gradientPaint.setShader(new LinearGradient(0, topOffset, 0, Math.max(topOffset + 1, height - bottomOffset),
                    startColor, endColor, Shader.TileMode.CLAMP));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hasGradient && gradientPaint.getShader() != null) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), gradientPaint);
        }
        super.onDraw(canvas);
    }
}
