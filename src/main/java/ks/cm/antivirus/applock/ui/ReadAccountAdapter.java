/*
 * Backs a list of account strings shown as single-choice radio rows. The selection is one Integer
 * kept at index 0 of selectedPositions. setSelectedPosition replaces it, and getView draws the
 * pressed radio only on the row whose position equals it. Callers therefore need to refresh the
 * list, for example with notifyDataSetChanged, after changing the selection.
 */
package ks.cm.antivirus.applock.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmsecurity.cloudspace.R;

import java.util.ArrayList;
import java.util.List;

public class ReadAccountAdapter extends BaseAdapter {
	private Context context;
	private List<String> items;
	/**
	 * Holds one element after construction, seeded with 0 so row 0 starts selected; set(0, ...)
	 * overwrites that element rather than adding another.
	 */
	private List<Integer> selectedPositions;

	public ReadAccountAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
		selectedPositions = new ArrayList<Integer>();
		selectedPositions.add(0);
	}

	public void setSelectedPosition(int position) {
		if(selectedPositions != null){
			selectedPositions.set(0, position);
		}
	}

	/**
	 * Returns the live list, not a copy, so changes the caller makes alter what getView draws.
	 */
	public List<Integer> getSelectedPositions() {
		return selectedPositions;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReadAccountHolder holder;

		// Inflates a row only when no recycled view is given and stores its holder in the view's
		// tag. Recycled rows reuse that holder and skip the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.intl_antitheft_read_account_item,
					null);
			holder = new ReadAccountHolder(this);
			holder.textView = (TextView) convertView.findViewById(R.id.read_account_item_text);
			holder.iconView = (ImageView) convertView.findViewById(R.id.read_account_item_icon);

			convertView.setTag(holder);
		} else {
			holder = (ReadAccountHolder) convertView.getTag();
		}

		if (items != null) {
			holder.textView.setText(items.get(position));
		}

		// The Integer at index 0 is unboxed before the == comparison, so this compares values
		// rather than object identity.
		if (selectedPositions != null && selectedPositions.size() > 0 && selectedPositions.get(0) == position) {
			holder.iconView.setBackgroundResource(R.drawable.intl_antitheft_radio_pressed);
		} else {
			holder.iconView.setBackgroundResource(R.drawable.intl_antitheft_radio_normal);
		}

		return convertView;
	}
}
