/*
 * Abstract base for result list entries: subclasses build their row in inflateView, while the
 * adapter sets bound, last and sectionPosId. click() runs onClicked only on the first click, and
 * applyPadding adds bottom padding only to the last item.
 */
package com.drarivik.cleanmaster.ui.resultpage.item;

import android.view.LayoutInflater;
import android.view.View;

import com.cleanmaster.security.util.DimenUtils;

public abstract class ResultItem {

    public static int defaultDuration = 250;

    static int baseViewType = 0;
    /**
     * Copies baseViewType when the class loads, so it stays 0 even if baseViewType changes later.
     */
    static final int maxViewType = baseViewType;

    public int duration;
    public int viewType;
    public int pageId;
    public int priority;
    public int groupId;
    public int posId;
    public int weight;
    public int showLine;
    public int clicked; // 0：表示没有点击，1：表示已经点击

    public int sectionPosId = 0;

    public boolean bound; // 是否已经绑定数据

    /**
     * Computed once at class load through DimenUtils.
     */
    public static final int PADDING_H = DimenUtils.horizontalPx(7);
    public static final int PADDING_V = DimenUtils.verticalPx(7);

    public boolean last;

    public ResultItem() {
        duration = defaultDuration;
        weight = 1;
        sectionPosId = 0;
    }

    public void click() {
        // Sets clicked to 1 before calling onClicked, so later calls do nothing until something
        // resets it to 0.
        if (clicked == 0) {
            clicked = 1;
            onClicked();
        }
    }

    public void onClicked() {
    }

    protected boolean needsRebind(View convertView, Class<?> dataItemType) {
        Object holder = convertView.getTag();
        // True when the row has no tag or its tag is not an instance of the given type.
        return holder == null || (holder != null && !dataItemType.isInstance(holder));
    }

    public abstract View inflateView(LayoutInflater inflater, View convertView);

    public void applyPadding(View v) {
        applyPaddingWithBottom(v, last);
    }

    public static void applyPaddingWithBottom(View v, boolean withBottom) {
        if (v != null) {
            // Bottom padding is 0 unless withBottom is set.
            v.setPadding(ResultItem.PADDING_H, ResultItem.PADDING_V, ResultItem.PADDING_H, withBottom ? ResultItem.PADDING_V : 0);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[" + getClass().getSimpleName() + " posid=" + posId).append("\n");
        sb.append("   - pageid      =" + pageId).append("\n");
        sb.append("   - priority    =" + priority).append("\n");
        sb.append("   - groupid     =" + groupId).append("\n");
        sb.append("   - showline    =" + showLine).append("\n");
        sb.append("   - isclick     =" + clicked).append("\n");
        return sb.toString();
    }
}
