/*
 * Vertical index bar that draws 28 labels (a star, A to Z, then "#") in equal horizontal slices
 * and maps touch positions to labels. Touches arrive through handleTouch rather than onTouchEvent,
 * for example from a SidebarLayout. A change of touched slice notifies the listener, shows the
 * label in an optional hint TextView and highlights it. Lifting the finger clears the highlight
 * and hides the hint.
 */
package com.drarivik.cyrero.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.drarivik.cmbackupsdk.ColorResources;
import com.drarivik.cmbackupsdk.DimenIds;

public class SideBar extends View implements InsteadTouchingListener {

    // "\u2606" is a white star
    public static String[] letters        = { "\u2606", "A", "B", "C", "D", "E", "F", "G",
                                                    "H", "I", "J", "K", "L", "M", "N", "O", "P",
                                                    "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
                                                    "Z", "#" }; 

    private OnTouchingLetterChangedListener listener       = null;

    private int                             textSize      = 0;

    /**
     * Index into letters that is highlighted; -1 means none.
     */
    private int                             selectedIndex = -1;

    private Paint                           paint         = new Paint();

    private TextView                        hintView;

    public SideBar(Context context) {
        super(context);
        init();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setTextView(TextView hintView) {
        this.hintView = hintView;
    }

    private void init() {
        // This integer is used directly as the paint's text size.
        textSize = getResources().getInteger(DimenIds.contact_sidebar_text_size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = getHeight();
        int width = getWidth();
        // Integer division: at a height of 570 each slice is 20 pixels, and the 10 pixels left
        // over at the bottom stay empty.
        int singleHeight = height / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(Color.WHITE);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            if (i == selectedIndex) {
                paint.setColor(getResources().getColor(ColorResources.contact_detail_letter_row_light));
                paint.setFakeBoldText(true);
            }
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // The text baseline sits at the bottom of slice i, so "C" (i = 3) with 20-pixel slices
            // is drawn at y = 80.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // The reset keeps the highlight colour and bold setting from carrying over to the next
            // label.
            paint.reset();
        }
    }

    @Override
    public void handleTouch(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelectedIndex = selectedIndex;
        final OnTouchingLetterChangedListener listener = this.listener;
        // This local shadows the field, and this.selectedIndex refers to the stored value. With a
        // height of 560, y = 85 gives 85/560*28 = 4.25, which becomes 4 ("D"). The cast truncates
        // toward zero, so y = -10 also gives 0 (the star).
        final int selectedIndex = (int) (y / getHeight() * letters.length);

        switch (action) {
        case MotionEvent.ACTION_UP:
            this.selectedIndex = -1;
            invalidate();
            if (hintView != null) {
                hintView.setVisibility(View.INVISIBLE);
            }
            break;
        default:
            // Moves within the same slice do nothing, and indexes outside 0..27 are ignored,
            // leaving the previous selection in place.
            if (oldSelectedIndex != selectedIndex) {
                if (selectedIndex >= 0 && selectedIndex < letters.length) {
                    if (listener != null) {
                        listener.onLetterChanged(letters[selectedIndex]);
                    }
                    if (hintView != null) {
                        hintView.setText(letters[selectedIndex]);
                        hintView.setVisibility(View.VISIBLE);
                    }
                    this.selectedIndex = selectedIndex;
                    invalidate();
                }
            }
            break;
        }
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }
}
