package com.drarivik.cmbackupsdk.phototrims.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.cleanmaster.security.util.DimenUtils;
import com.drarivik.cleanmaster.ui.animation.ObjectAnimation;
import com.drarivik.cleanmaster.ui.animation.ValueProvider;

import java.util.Locale;

/**
 * Draws the number with the view's own paint and the unit label with unitPaint to its right;
 * onDraw replaces the normal TextView drawing.
 */
public class KProgressTextView extends TextView {
    
    float textX, textY;
    Paint unitPaint;
    float unitX, unitY;
    int unitSpacing = DimenUtils.toPixelSize(1);
    
    float size;
    float displayedValue;
    String unit;
    
    public KProgressTextView(Context context) {
        super(context);
        initPaints();
    }

    public KProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public KProgressTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }
    
    // 初始化字号，颜色和Shadow
    private void initPaints() {
        // 计算字符显示位置
        this.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int height = getHeight();
                Paint.FontMetrics fm = getPaint().getFontMetrics();
                float textWidth = getPaint().measureText(getText().toString());
                float textHeight = fm.bottom - fm.top;
                float blank = height-textHeight;
                textX = 0;
                // Centres the font box vertically and returns its baseline, e.g. height 100, top
                // -30, bottom 8: box 38, blank 62, baseline 100 - 31 - 8 = 61.
                textY = height-blank/2f-fm.bottom;
                unitX = textX+textWidth+unitSpacing;
                unitY = textY;
            }
        });

        // 初始化数字字样参数
        getPaint().setTextSize(getTextSize());
        getPaint().setColor(Color.WHITE);
        getPaint().setShadowLayer(6, 0, 6, 0x39000000);
        
        // 单位字样初始化
        unitPaint = new Paint();
        unitPaint.setTextSize(getTextSize());
        unitPaint.setColor(Color.WHITE);
        unitPaint.setShadowLayer(6, 0, 6, 0x39000000);
        unitPaint.setAntiAlias(true);
    }

    /**
     * 设置字体颜色
     * 
     * @param color
     */
    public void setColor(int color) {
        getPaint().setColor(color);
        unitPaint.setColor(color);
    }

    public void clearShadow() {
        getPaint().setShadowLayer(0, 0, 0, 0);
        unitPaint.setShadowLayer(0, 0, 0, 0);
    }

    public void setDesc(long v) {
        // 设置字符显示位置
        if (v >= 1000l * 1024 * 1024) {
            // GB
            size = (float)(v / (1024 * 1024 * 1024.0));
            unit = "GB";
        } else {
            // MB
            size = (float)(v / (1024 * 1024.0));
            unit = "MB";
        }
        animation = null;
        String text = String.format(Locale.US, "%.2f", size);
        // Left padding widens the measured view by the unit's width so the unit, drawn after the
        // number, fits; onDraw itself ignores padding.
        setPadding((int)Math.ceil(unitPaint.measureText(unit+" "))+unitSpacing, 0, 0, 0);
        setText(text);
    }
    
    // 设置字符显示位置，以GB为单位
    public void setDescInGb(long v) {
        size = (float)(v / (1024 * 1024 * 1024.0));
        // Dropping the animation makes onDraw show the new text instead of an animated value.
        animation = null;
        unit = "GB";
        String text = String.format(Locale.US, "%.2f", size);
        setPadding((int)Math.ceil(unitPaint.measureText(unit+" "))+unitSpacing, 0, 0, 0);
        setText(text);
        invalidate();
    }
    
    Animation animation;
    
    public void animateValue(Animation.AnimationListener listener) {
        // Animates from the value last drawn (recorded in onDraw) to size.
        animation = new ObjectAnimation(this, displayedValue, size);
        animation.setDuration(600);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(listener);
        startAnimation(animation);
    }
    
    float getValue() {
        // Any other animation type reads as 0.
        if (animation!=null && animation instanceof ValueProvider) {
            return ((ValueProvider)animation).getCurrentValue();
        }
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text;
        if (animation==null) {
            text = getText().toString();
        } else {
            text = String.format(Locale.US, "%.2f", getValue());
        }
        
        canvas.drawText(text, textX, textY, getPaint());
        // unit must have been set by setDesc or setDescInGb before the first draw.
        canvas.drawText(unit, unitX, unitY, unitPaint);
        
        // 记录当前显示的数值
        try {
            // The text is always "%.2f" in Locale.US, so it parses back; anything unparsable, such
            // as empty text, records 0.
            displayedValue = Float.parseFloat(text);
        } catch(Exception ex) {
            ex.printStackTrace();
            displayedValue = 0;
        }
    }

}
