/*
 * TextView that counts currentValue up toward targetValue one advance call at a time. Each value
 * is shown through textFormat or as "+" followed by the number. A NumberAnimHandler is created
 * with this view, and advance returns false once the target is reached.
 */
package com.drarivik.cmbackupsdk.main.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class NumberAnimTextView extends TextView {

    private NumberAnimHandler	animHelper	= null;
    AnimationEndListener						animListener = null;

    private String						textFormat	= null;
    private int							targetValue		= 0;//目标值
    int									currentValue	= 0;//当前值
    int									step			= 1;//步进单位

    public NumberAnimTextView(Context context) {
        super(context);
        init();
    }

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        animHelper = new NumberAnimHandler(this);
    }

    public void setAnimListener(AnimationEndListener l_n) {
        animListener = l_n;
    }

    /**
     * 动画前进一步，到达最终目标时返回false.
     */
    final boolean advance() {
        // 还差得远
        if (currentValue + 5 < targetValue) {
            currentValue += step;
        }
        // 还差彻底有限
        else if (targetValue - currentValue <= 3) {
            currentValue += 1;
        }
        // 其他 反正差的也不远了 一口气接近目标.
        else {
            currentValue = targetValue - 3;
        }

        // Clamps any overshoot, for example when step is larger than the remaining gap.
        if (currentValue >= targetValue) {
            // 到达最终目标
            currentValue = targetValue;
        }

        updateText();

        // Example with target 20, step 4 and start 0: the values go 4, 8, 12, 16, then jump to 17
        // because the gap of 4 is above 3, then 18, 19 and 20, where the call returns false.
        return (currentValue < targetValue);
    }

    private void updateText() {
        // textFormat must take exactly one integer argument, such as "%d".
        setText(textFormat != null ? String.format(textFormat, currentValue) : "+" + currentValue);
    }
}
