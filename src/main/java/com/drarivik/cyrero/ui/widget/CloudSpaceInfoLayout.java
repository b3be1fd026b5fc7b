/*
 * Builds a space bar from an inflated layout: panels whose widths are fractions of the screen
 * width, a selected-size label and a tag whose rounded background is recolored. updateProgress
 * turns limit, used and selected byte counts into panel widths, then picks colors and text from
 * the backup flag and mIsOverLimit, which setSpaceInfo stores before calling it. setSpaceInfo also
 * writes the total-size label in parentheses. The views are looked up once in _init, so each later
 * call relies on the inflated layout providing those ids.
 */
package com.drarivik.cyrero.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cleanmaster.security.util.ViewUtils;
import com.drarivik.cmbackupsdk.ColorResources;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.DrawableIds;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cyrero.util.SizeFormatter;

public class CloudSpaceInfoLayout extends FrameLayout {

	/**
	 * Set by setSpaceInfo to whether its limit is positive; read only in the backup branch of
	 * updateProgress to pick the over-limit colors and text.
	 */
	private boolean mIsOverLimit;
	private View mPanelTot;
	private TextView mSizeTot;
	private TextView mSizeSel;
	private View mSizeTagOver;
	private View mPanelTop;
	private View mPanelLeft;
	/**
	 * Full bar length in pixels that panel widths are scaled against; it is read once in _init and
	 * never refreshed.
	 */
	private int width;

	public CloudSpaceInfoLayout(Context context) {
		super(context);
		_init(context);
	}

	public CloudSpaceInfoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		_init(context);
	}

	public CloudSpaceInfoLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		_init(context);
	}

	private void _init(Context context) {
		LayoutInflater.from(context).inflate(
				LayoutResourceIds.photostrim_tag_cloud_space_layout, this);

		width = ViewUtils.getScreenWidth(context);

		mSizeTot = (TextView) findViewById(ViewIds.cloud_total_size);
		mSizeSel = (TextView) findViewById(ViewIds.cloud_selected_size);
		mSizeTagOver = findViewById(ViewIds.cloud_over_tag);

		mPanelTop = findViewById(ViewIds.cloud_progress_top);
		mPanelTot = findViewById(ViewIds.cloud_progress_middle);
		mPanelLeft = findViewById(ViewIds.cloud_progress_bottom);
	}

	public void setSpaceInfo(boolean backup, long limit) {
		long total = limit;
		mIsOverLimit = (total > 0);

		final String lmt = SizeFormatter.formatSize(0);

		mSizeTot.setText("(" + lmt + ")");
		updateProgress(backup, 0, 0, limit);
	}

	/**
	 * Returns without touching any view when limit is zero, which also keeps the divisions below
	 * from dividing by zero. The products are computed in long before the int cast, so large byte
	 * counts times the width do not overflow int.
	 */
	private void updateProgress(boolean bkp, long limit, long used,
			long selected) {
		if (limit == 0) {
			return;
		}

		long remain = limit - used;
		final String selText = SizeFormatter.formatSize(selected);

		// Backup case: the first panel spans the remaining space and the second extends it by the
		// selected amount. With width 1080, limit 1000, used 400 and selected 200: remain 600, lt
		// = 648, lm = 648 + 216 = 864.
		if (bkp) {
			int lt = (int) (remain * width / limit);
			int lm = lt + (int) (selected * width / limit);

			setViewWidth(mPanelTop, lt);
			setViewWidth(mPanelTot, lm);

			// The tag's background must be a GradientDrawable in the inflated layout, or this cast
			// throws ClassCastException.
			GradientDrawable mSizeBg = (GradientDrawable) mSizeTagOver
					.getBackground();

			mPanelTop.setBackgroundResource(DrawableIds.cloud_space_processbar_used);

			if (mIsOverLimit) {
				// bg
				mSizeBg.setColor(getColorById(ColorResources.cloud_space_process_over));

				// text
				mSizeSel.setTextColor(getColorById(ColorResources.cloud_space_process_over_text));
				mSizeSel.setText(getFormattedString(
						CmBackupSdkResourceIds.photostrim_tag_cloud_space_info_size_over,
						selText));

				// panel
				mPanelTot.setBackgroundColor(getColorById(ColorResources.cloud_space_process_over));
			} else {
				// bg
				mSizeBg.setColor(getColorById(ColorResources.cloud_space_process_selected));
				// text
				mSizeSel.setTextColor(getColorById(ColorResources.cloud_space_title_dark));
				mSizeSel.setText(selText);

				// panel
				mPanelTot.setBackgroundResource(DrawableIds.cloud_space_processbar_selected);
			}
		} else {
			// Non-backup case: the selected amount is taken out of the remaining span and the
			// panel widths swap roles; with the numbers above, mPanelTop gets 648 - 216 = 432 and
			// mPanelTot gets 648.
			int lt = (int) (remain * width / limit);
			int lm = lt - (int) (selected * width / limit);

			setViewWidth(mPanelTop, lm);
			setViewWidth(mPanelTot, lt);

			mPanelTot.setBackgroundResource(DrawableIds.cloud_space_processbar_selected);
			mPanelTop.setBackgroundResource(DrawableIds.cloud_space_processbar_used);

			mSizeSel.setTextColor(getColorById(ColorResources.cloud_space_title_dark));
			mSizeSel.setText(selText);
		}
	}

	private String getFormattedString(int resId, Object... args) {
		return getContext().getString(resId, args);
	}

	private int getColorById(int id) {
		return getContext().getResources().getColor(id);
	}

	/**
	 * Passing the modified params back through setLayoutParams is what requests a new layout; the
	 * view must already have layout params.
	 */
	private void setViewWidth(View view, int with) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = with;
		view.setLayoutParams(params);
	}
}
