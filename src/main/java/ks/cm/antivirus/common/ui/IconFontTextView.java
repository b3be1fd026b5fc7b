package ks.cm.antivirus.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text is an icon glyph (the iconfont_* strings), drawn with an optional outline
 * of setStrokeWidth and setStrokeColor under the filled glyph.
 */
public class IconFontTextView extends TextView {
    private float mStrokeWidth;
    private int mStrokeColor;

    public IconFontTextView(Context context) {
        this(context, null);
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrokeWidth(float width) {
        mStrokeWidth = width;
        invalidate();
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (mStrokeWidth > 0 && layout != null) {
            // The outline is drawn first; the glyph is drawn over it in its own colour.
            Paint stroke = new Paint(getPaint());
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setStrokeWidth(mStrokeWidth);
            stroke.setColor(mStrokeColor);
            CharSequence text = layout.getText();
            canvas.save();
            canvas.translate(getTotalPaddingLeft(), getTotalPaddingTop());
            for (int i = 0; i < layout.getLineCount(); i++) {
                canvas.drawText(text, layout.getLineStart(i), layout.getLineEnd(i),
                        layout.getLineLeft(i), layout.getLineBaseline(i), stroke);
            }
            canvas.restore();
        }
        super.onDraw(canvas);
    }
}
