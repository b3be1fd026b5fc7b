/*
 * Shrinks a TextView's font one pixel at a time until its text fits the width between the compound
 * paddings. When the minimum size is reached, it ellipsizes the end instead. Fitting runs on every
 * text change and every width change, but only on screens narrower than three inches; wider
 * screens get a fixed 200 dp maximum width instead. The shared fitting flag stops a sizing pass
 * from re-entering itself.
 */
package com.drarivik.cleanmaster.commonactivity;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.cleanmaster.security.util.ViewUtils;

public class FontFitTextView extends TextView
{
    private boolean fitEnabled = true;
    private Context context = null;
    private TextPaint measurePaint;
    private float minTextSize;
    private boolean fitting = false;

    public FontFitTextView(Context context)
    {
        super(context);
        initPaint(context);
    }

    public FontFitTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initPaint(context);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
    {
        // Before the first layout getWidth() is 0, so this call returns early; onSizeChanged does
        // the fitting once a width is known.
        fitTextToWidth(text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        if (w != oldw)
        {
            fitTextToWidth(getText().toString(), w);
        }
    }

    private void initPaint(Context context)
    {
        this.context = context;
        measurePaint = new TextPaint();
        measurePaint.set(this.getPaint());
        minTextSize = ViewUtils.dpToPx(this.context,10.0f);
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        float width = (float) metric.widthPixels;
        // 屏幕宽度（英寸）
        float wi = width/metric.xdpi;
        // Example: 720 pixels at an xdpi of 320 gives 2.25 inches, so fitting is on.
        fitEnabled = (wi < 3);
        if(!fitEnabled) {
        	//调整宽度

            this.setMaxWidth(ViewUtils.dpToPx(this.context,200.0f));
        	
        }
    }

    /**
     * The value is compared with getTextSize(), which is in pixels, so it is taken as pixels, not
     * dp.
     */
    public void setMinTextSize(int size)
    {
        this.minTextSize = size;
    }

    private void fitTextToWidth(String text, int viewWidth)
    {
        if(!fitEnabled || viewWidth <= 0 || fitting) {
        	return;
        }
        
        fitting = true;
        viewWidth = viewWidth - this.getCompoundPaddingLeft()-this.getCompoundPaddingRight();
        float textSize = this.getTextSize();
        measurePaint.setTextSize(textSize);
        super.setEllipsize(null);
        // The loop stops once the measured width drops below the available width. Once the size
        // reaches the minimum, it clamps there and turns on end ellipsis without measuring again.
        while (textSize > minTextSize && measurePaint.measureText(text) >= viewWidth )
        {
            textSize -= 1.0f;
            if (textSize <= minTextSize)
            {
                textSize = minTextSize;
                super.setEllipsize(TextUtils.TruncateAt.END);
                break;
            }    
            measurePaint.setTextSize(textSize);    
        }        
        TextPaint paint = this.getPaint();    
        paint.setTextSize(textSize);
        fitting = false;
    }
}
