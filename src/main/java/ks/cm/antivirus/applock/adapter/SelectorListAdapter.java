package ks.cm.antivirus.applock.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import java.util.List;

/**
 * Rows of a single-choice list: each row shows its option with a radio button, and only the
 * selected row's button is checked. A row's label, when there is one, is shown under its option.
 */
public class SelectorListAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> mOptions;
    private final List<String> mLabels;
    private int mSelected;

    public SelectorListAdapter(Context context, List<String> options, List<String> labels, int selected) {
        mContext = context;
        mOptions = options;
        mLabels = labels;
        mSelected = selected;
    }

    public void setSelectedPosition(int position) {
        mSelected = position;
    }


    @Override
    public int getCount() {
        return mOptions == null ? 0 : mOptions.size();
    }

    @Override
    public String getItem(int position) {
        return mOptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RadioButton row = convertView instanceof RadioButton ? (RadioButton) convertView : new RadioButton(mContext);
        // The row itself takes the click, so the list's item click listener receives it.
        row.setClickable(false);
        row.setFocusable(false);
        row.setTextColor(Color.BLACK);
        String label = mLabels != null && position < mLabels.size() ? mLabels.get(position) : null;
        row.setText(label == null || label.length() == 0 ? getItem(position) : getItem(position) + "\n" + label);
        row.setChecked(position == mSelected);
        return row;
    }
}
