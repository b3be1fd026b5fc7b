/*
 * Inflates a group row (checkbox, name and count labels, a divider line and a foreground view)
 * into itself and forwards taps on the foreground view to an OnItemCheckedListener. The listener
 * receives the tapped view and the checkbox's state as it stands at tap time; the checkbox is
 * never toggled here.
 */
package com.drarivik.cyrero.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;

public class DetailNormalGroupView extends RelativeLayout implements
		View.OnClickListener {

	private OnItemCheckedListener groupClickListener;

	private CheckBox checkBox;
	private TextView nameText;

	private Context context;
	private TextView countText;
	private View upLine;

	private View foregroundView;

	public DetailNormalGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context field must be set before initViews, because inflateLayout reads it to get
		// the inflater.
		setContext(context);
		initViews();
	}

	private void setContext(Context context) {
		this.context = context;
	}

	private void initViews() {
		View contentView = inflateLayout(LayoutResourceIds.photostrim_tag_detail_list_group);

		upLine = contentView.findViewById(ViewIds.upline);
		checkBox = (CheckBox) contentView.findViewById(ViewIds.check_box);
		nameText = (TextView) contentView.findViewById(ViewIds.text_name);
		countText = (TextView) contentView.findViewById(ViewIds.text_count);
		foregroundView = contentView.findViewById(ViewIds.item_forground);

		foregroundView.setOnClickListener(this);
	}

	private View inflateLayout(int resId) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a non-null root the inflater attaches the layout to this view and returns the root
		// itself, so the lookups in initViews search this view's new children.
		View layout = layoutInflater.inflate(resId, this);
		return layout;
	}

	public void setTextName(String text) {
		if (text != null) {
			nameText.setText(text);
		}
	}

	public void setUpLineVisibility(boolean visible) {
		upLine.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setOnGroupViewClickListener(OnItemCheckedListener listener) {
		groupClickListener = listener;
	}

	@Override
	public void onClick(View view) {
		if (groupClickListener != null) {
			boolean isChecked = checkBox.isChecked();
			groupClickListener.onItemChecked(view, isChecked);
		}
	}
}
