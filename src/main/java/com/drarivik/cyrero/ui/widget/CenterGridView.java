package com.drarivik.cyrero.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A grid of backup categories that takes the height of all its rows, so that it sits in the
 * middle of its dialog instead of scrolling inside it.
 */
public class CenterGridView extends GridView {
    public CenterGridView(Context context) {
        super(context);
    }

    public CenterGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
