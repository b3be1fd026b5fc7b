/*
 * Layout that inflates a progress view with a blue bar, a red bar and a text label, and sizes the
 * visible bar as a percentage of a total width. setProgress stores a 0 to 100 value and, when the
 * value changes, updateBarWidth picks a bar and sets its width. The total width comes from a
 * dimension resource, or from the background layout's current width when that resource is 0.
 */
package com.drarivik.cmbackupsdk.main.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cleanmaster.security.util.ViewUtils;
import com.drarivik.cmbackupsdk.DimenResources;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;

public class RunningProgressBar extends LinearLayout {
    private ViewGroup bgLayout = null;
    private View blueBar;
    private View redBar;
    private TextView bgText;

    /**
     * Starts at -1, so the first setProgress call, even one with 0, counts as a change and updates
     * the layout.
     */
    private float progress = -1.0f;
    private int minBarWidth = 0;
    private int barWidth = 0;

    public RunningProgressBar(Context context) {
        super(context);
        initViews(context);
    }

    public RunningProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutResourceIds.photostrim_tag_running_progress_view, this);
        bgLayout = (ViewGroup) findViewById(ViewIds.progress_bar_bg_layout);
        blueBar = findViewById(ViewIds.running_progress_bar_blue);
        redBar = findViewById(ViewIds.running_progress_bar_red);
        bgText = (TextView) findViewById(ViewIds.running_progress_bar_bg);

        blueBar.setVisibility(View.VISIBLE);
        redBar.setVisibility(View.GONE);
        // Lower bound on the bar width, so a small non-zero progress still shows a visible bar.
        minBarWidth = ViewUtils.dpToPx(context, 25.0f);
        barWidth = getResources().getDimensionPixelSize(DimenResources.main_top_view_running_progress_bar_width);
    }


    /**
     * @return
     * @brief Get progress
     */
    public float getProgress() {
        return progress;
    }

    /**
     * @param progress_bar_
     * @brief Set progress.
     */
    public void setProgress(float progress_bar_) {
        // An exact float comparison; an unchanged value skips the layout work.
        if (progress_bar_ != this.progress) {
            progress = progress_bar_;
            updateBarWidth();
        }
    }

    public void setText(String text){
        bgText.setText("" + text);
    }

    private void updateBarWidth() {
        ViewGroup.LayoutParams lp;
        int barWidth;
        Float progress_bar = progress;
        View currentBar;

        // At exactly 0 both bars are hidden, though the blue bar still receives the minimum width
        // below. Above 70 the red bar is shown; otherwise the blue one is.
        if (progress_bar.compareTo(Float.valueOf(0.0f)) == 0) {
            blueBar.setVisibility(View.GONE);
            redBar.setVisibility(View.GONE);
            currentBar = blueBar;
        } else if (progress > 70.0f) {
            blueBar.setVisibility(View.GONE);
            redBar.setVisibility(View.VISIBLE);
            currentBar = redBar;
        } else {
            blueBar.setVisibility(View.VISIBLE);
            redBar.setVisibility(View.GONE);
            currentBar = blueBar;
        }
        lp = currentBar.getLayoutParams();
        // Example: progress 40 with a total width of 300 px gives 120 px, while progress 5 gives
        // 15 px, which is then raised to the 25 dp minimum.
        barWidth = (int) (progress / 100.0f * getTotalWidth());
        lp.width = Math.max(minBarWidth, barWidth);
        currentBar.setLayoutParams(lp);
    }

    private int getTotalWidth() {
        // Before bgLayout has been laid out, getWidth returns 0, so the fallback yields 0 and the
        // bar gets minBarWidth.
        if (0 != barWidth)
            return barWidth;
        else
            return bgLayout.getWidth();
    }

}
