/*
 * Binds a list of FeedbackItem objects to rows that each show a label and a tick button, for
 * single-choice selection. getView inflates or reuses a row, caches its views in a ViewHolder tag,
 * and sets the tick image and text colour from the item's selected flag. Tapping a row or its
 * button calls selectItem, which clears every other flag, and then redraws the list.
 * getSelectedItem reads those flags back. Callers must call setItems before the list is drawn.
 */
package com.drarivik.cyrero.feedback;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.cmbackupsdk.ColorResources;
import com.drarivik.cmbackupsdk.DrawableIds;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;

import java.util.List;

/**
 * The items list is held by reference, not copied, so selection changes made here are visible to
 * whoever owns the list.
 */
public class FeedbackAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    private List<FeedbackItem> mItems;
    private Resources resources;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Resolves the inflater and Resources once so getView does not look them up for every row.
     */
    public FeedbackAdapter(Context context) {
        super();
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        resources = mContext.getResources();
    }

    public void setItems(List<FeedbackItem> items) {
        mItems = items;
    }

    /**
     * Returns 0 until setItems is called, so a ListView attached early shows no rows instead of
     * failing.
     */
    public int getCount() {
        return null != mItems ? mItems.size() : 0;
    }

    /**
     * Requires setItems first; an index outside 0..size-1 throws from List.get.
     */
    public FeedbackItem getItemAt(int position) {
        return mItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are inflated with a null parent, so the root layout's own layout params from XML are
     * not applied.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final FeedbackItem item = mItems.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater
                    .inflate(
                            LayoutResourceIds.photostrim_tag_feedback_dialog_item,
                            null);
            View divierView = convertView.findViewById(ViewIds.divider_viewid);
            if(divierView != null){
                // Any exception from setting the divider drawable is ignored, and the divider
                // keeps its layout background.
                try {
                    divierView.setBackgroundResource(DrawableIds.photostrim_tag_feedback_divier);
                } catch (Exception e) {
                }
            }
            holder.layout = (RelativeLayout) convertView
                    .findViewById(ViewIds.feedback_item_layoutid);
            holder.label = (TextView) convertView
                    .findViewById(ViewIds.feedback_tvid);
            holder.button = (Button) convertView
                    .findViewById(ViewIds.feedback_btid);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reused rows are reset on every bind, so both branches must set both the image and the
        // colour, or a recycled row would keep the previous item's look.
        if (item.selected) {
            holder.button
                    .setBackgroundResource(DrawableIds.setting_tick);
            holder.label.setTextColor(resources
                                    .getColor(ColorResources.photostrim_tag_feedback_item_checkcolor));
        } else {
            holder.button
                    .setBackgroundResource(DrawableIds.setting_tick_uncheck);
            holder.label
                    .setTextColor(resources
                            .getColor(ColorResources.dialog_title_color));
        }

        holder.label.setText(getLabel(item.labelRes));

        // The listeners are set again on each bind because a recycled view may now stand for a
        // different position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(position);
                FeedbackAdapter.this.notifyDataSetChanged();
            }
        });
        holder.button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectItem(position);
                FeedbackAdapter.this.notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Keeps exactly one flag set. For example, with four items selectItem(2) leaves only index 2
     * true. A position outside the list clears every flag.
     */
    public void selectItem(int position) {

        if (null != mItems) {
            for (int i = 0; i < mItems.size(); i++) {
                if (i == position) {
                    mItems.get(i).selected = true;
                } else {
                    mItems.get(i).selected = false;
                }
            }
        }
    }

    /**
     * Returns the first item whose flag is set, or null when the list is missing or nothing is
     * selected.
     */
    public FeedbackItem getSelectedItem() {
        if (null != mItems) {
            for (int i = 0; i < mItems.size(); i++) {

                if (mItems.get(i).selected) {
                    return mItems.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Returns an empty string when the resource lookup throws, so a bad id shows a blank label
     * instead of crashing.
     */
    private String getLabel(int labelRes) {
        String label = "";
        try {
            label = mContext.getResources().getString(labelRes);
        } catch (Exception ex) {
        }
        return label;
    }

}
