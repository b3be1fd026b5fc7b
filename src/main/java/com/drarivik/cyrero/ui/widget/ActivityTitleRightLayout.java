package com.drarivik.cyrero.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivik.cmbackupsdk.ViewIds;

/**
 * The right side of a detail screen's title: the "selected / total" count and the check box that
 * selects or clears every item. The box shows checked only while every item is selected.
 */
public class ActivityTitleRightLayout extends LinearLayout {
    private CheckBox checkBox;
    private TextView checkInfo;

    public ActivityTitleRightLayout(Context context) {
        super(context);
    }

    public ActivityTitleRightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        checkBox = (CheckBox) findViewById(ViewIds.title_check_box);
        checkInfo = (TextView) findViewById(ViewIds.text_check_info);
    }

    public void setCheckBoxOnClickListener(View.OnClickListener listener) {
        checkBox.setOnClickListener(listener);
    }

    public boolean getCheckBoxCheckedState() {
        return checkBox.isChecked();
    }

    public void updateCheckInfo(long selected, long total) {
        setVisibility(View.VISIBLE);
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setChecked(total > 0 && selected >= total);
        if (checkInfo != null) {
            checkInfo.setVisibility(View.VISIBLE);
            checkInfo.setText(selected + "/" + total);
        }
    }

    public void hideCheckInfo() {
        checkBox.setVisibility(View.GONE);
        if (checkInfo != null) {
            checkInfo.setVisibility(View.GONE);
        }
    }
}
