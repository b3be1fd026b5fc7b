/*
 * Renders SafeBoxItem rows into a list and animates a "+n" badge on a row. getView reuses row
 * views through a ViewHolder kept in the view tag. It picks title and icon by item type, and the
 * subtitle from the selected flag, state and count. The static showAddCount and hideAddCount reach
 * a row through the ListView's visible children and work on the tv_addcount view inside it. The
 * adapter reads its own items list rather than ArrayAdapter's storage, so setItems changes what
 * getCount and getView see.
 */
package com.drarivik.cmbackupsdk.main.ui;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cleanmaster.security.util.ViewUtils;
import com.drarivik.cmbackupsdk.ColorResources;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.DrawableIds;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cyrero.util.SpanHelper;

import java.util.ArrayList;
import java.util.List;

public class SafeBoxItemAdapter extends ArrayAdapter {
	private final Context context;
	private final LayoutInflater inflater;
	/**
	 * Backing list for all lookups; when null, getCount gives 0 and getEntry gives null.
	 */
	private List<SafeBoxItem> items = new ArrayList<SafeBoxItem>();
	
	public SafeBoxItemAdapter(Context context, List<SafeBoxItem> list) {
		super(context, 0, list);
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = list;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public SafeBoxItem getEntry(int location) {
		// There is no bounds check, so a position outside the list throws from List.get.
		return items == null ? null : items.get(location);
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	@Override
	public long getItemId(int position) {
		SafeBoxItem item = getEntry(position);
		// The item type serves as the row id, so ids are 1 to 5 for the defined types and 0 for a
		// missing entry.
		return item == null ? 0 : item.getType();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		String subTitle = null;
		// A fresh row stores its holder as the tag and recycled rows reuse it, which is why each
		// branch below sets the title, icon and subtitle again.
		if (view == null) {
			view = inflater.inflate(LayoutResourceIds.photostrim_tag_safebox_list_item, null);
			holder = new ViewHolder(this, view);
			view.setTag(holder);
			ViewUtils.prepareView(view);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		SafeBoxItem safeBoxItem = getEntry(position);

		switch (safeBoxItem.getType()) {
		case SafeBoxItem.TYPE_CONTACTS:
			holder.title.setText(CmBackupSdkResourceIds.photostrim_tag_safabox_contacts_item_title);
			holder.icon.setImageResource(DrawableIds.safe_box_item_icon_contacts);
			subTitle = context.getString(CmBackupSdkResourceIds.photostrim_tag_safabox_contacts_item_subtitle_nodata);
			// Contacts subtitle: unselected shows the scanning text. Selected with state 2 shows
			// the count, in the singular form for 0 or 1 and the plural above that. Selected with
			// any other state keeps the no-data text. Example: selected, state 2, count 3 gives
			// the plural string with 3.
			if(safeBoxItem.isSelected()){
				if(safeBoxItem.getState() == 2){
					if (safeBoxItem.getCount() <= 1){
						subTitle = context.getString(CmBackupSdkResourceIds.photostrim_tag_safabox_contacts_item_subtitle_normal, safeBoxItem.getCount());
					}else{
						subTitle = context.getString(CmBackupSdkResourceIds.photostrim_tag_safabox_contacts_item_subtitle_normal_plural, safeBoxItem.getCount());
					}
				}
			}else{
				subTitle = context.getString(CmBackupSdkResourceIds.photostrim_tag_contact_is_scaning);
			}
			break;
		case SafeBoxItem.TYPE_PHOTOS:
			holder.title.setText(CmBackupSdkResourceIds.photostrim_tag_safabox_photo_item_title);
			holder.icon.setImageResource(DrawableIds.safe_box_item_icon_pic);
			subTitle = context.getString(CmBackupSdkResourceIds.photostrim_tag_safabox_photo_item_subtitle_nodata);
			// Same rule as contacts, with the photo strings.
			if(safeBoxItem.isSelected()){
				if(safeBoxItem.getState() == 2){
					if (safeBoxItem.getCount() <= 1)
						subTitle = context.getString(CmBackupSdkResourceIds.photostrim_tag_safabox_photo_item_subtitle_normal, safeBoxItem.getCount());
					else
						subTitle = context.getString(CmBackupSdkResourceIds.photostrim_tag_safabox_photo_item_subtitle_normal_plural, safeBoxItem.getCount());
				}
			}else{
				subTitle = context.getString(CmBackupSdkResourceIds.photostrim_tag_picture_is_scaning);
			}
			break;
		case SafeBoxItem.TYPE_PRIVACY:
			String title = context.getString(CmBackupSdkResourceIds.photostrim_tag_safabox_privacy_item_title);
			holder.title.setText(title);
			// State 999 appends a warning suffix to the title and colours only the suffix with
			// SpanHelper.highlight.
			if(safeBoxItem.getState() == 999){
				String warnning = context.getString(CmBackupSdkResourceIds.photostrim_tag_safabox_privacy_item_title_append);
				SpannableString spanTitle = SpanHelper.highlight(title + warnning, warnning, context.getResources().getColor(ColorResources.safe_box_privacy_item_warnning_title_color));
				holder.title.setText(spanTitle);
			}
			holder.icon.setImageResource(DrawableIds.safe_box_item_icon_privacy);
			subTitle = context.getString(CmBackupSdkResourceIds.photostrim_tag_safabox_privacy_item_subtitle);
			// The privacy row ignores the selected flag: count 0 keeps the plain subtitle, 1 gives
			// the singular form and anything above 1 the plural.
			long count = safeBoxItem.getCount();
			if (count > 0)
				if (count == 1)
					subTitle = context.getString(CmBackupSdkResourceIds.photostrim_tag_safabox_privacy_item_subtitle_num_sign, count);
				else
					subTitle = context.getString(CmBackupSdkResourceIds.photostrim_tag_safabox_privacy_item_subtitle_num_plural, count);
			break;
		case SafeBoxItem.TYPE_SMS:
			holder.title.setText(CmBackupSdkResourceIds.photostrim_tag_safabox_sms_item_title);
			holder.icon.setImageResource(DrawableIds.safe_box_item_icon_sms);
			subTitle = context.getString(CmBackupSdkResourceIds.photostrim_tag_safabox_sms_item_subtitle_nodata);
			// Same rule as contacts, with the SMS strings.
			if(safeBoxItem.isSelected()){
				if(safeBoxItem.getState() == 2){
					if (safeBoxItem.getCount() <= 1)
						subTitle = context.getString(CmBackupSdkResourceIds.photostrim_tag_safabox_sms_item_subtitle_normal, safeBoxItem.getCount());
					else
						subTitle = context.getString(CmBackupSdkResourceIds.photostrim_tag_safabox_sms_item_subtitle_normal_plural, safeBoxItem.getCount());
				}
			}else{
				subTitle = context.getString(CmBackupSdkResourceIds.photostrim_tag_sms_is_scaning);
			}
			break;
		case SafeBoxItem.TYPE_CALLLOGS:
			holder.title.setText(CmBackupSdkResourceIds.photostrim_tag_safabox_calllogs_item_title);
			holder.icon.setImageResource(DrawableIds.safe_box_item_icon_calllog);
			subTitle = context.getString(CmBackupSdkResourceIds.photostrim_tag_safabox_calllogs_item_subtitle_nodata);
			// Same rule as contacts, with the call log strings.
			if(safeBoxItem.isSelected()){
				if(safeBoxItem.getState() == 2){
					if (safeBoxItem.getCount() <= 1)
						subTitle = context.getString(CmBackupSdkResourceIds.photostrim_tag_safabox_calllogs_item_subtitle_normal, safeBoxItem.getCount());
					else
						subTitle = context.getString(CmBackupSdkResourceIds.photostrim_tag_safabox_calllogs_item_subtitle_normal_plural, safeBoxItem.getCount());
				}
			}else{
				subTitle = context.getString(CmBackupSdkResourceIds.photostrim_tag_calllog_is_scaning);
			}
			break;
		}
		holder.subtitle.setText((subTitle) + "");
		// The warning icon is hidden first so a recycled row never keeps it from an earlier item.
		holder.warningIcon.setVisibility(View.GONE);

		// The icon is shown only for a selected non-privacy item in state 1, which is the state
		// the constructor gives when both counts sum to 0 or less.
		if (safeBoxItem.isSelected() && safeBoxItem.getState() == 1) {
			if(SafeBoxItem.TYPE_PRIVACY != safeBoxItem.getType()){
				holder.warningIcon.setVisibility(View.VISIBLE);
			}
		}

		return view;
	}

	/**
	 * Shared by all rows: the badge animation lasts 600 ms, and the badge is hidden 5000 ms after
	 * that.
	 */
	static int animDuration = 600;
	static Interpolator interpolator = new AccelerateDecelerateInterpolator();

	public static boolean showAddCount(ListView list, int position, int len) {
		int start = list.getFirstVisiblePosition();
		// getChildAt indexes only the visible children, so the position is shifted by the first
		// visible one. Example: first visible 4 and position 6 give child 2. Rows above the top,
		// or with no child view, return false and show nothing.
		if (position >= start) {
			View v = list.getChildAt(position - start);
			if (v != null) {
				final ViewHolder holder = (ViewHolder) v.getTag();
				if (holder != null) {
					final NumberAnimTextView showText = (NumberAnimTextView) v.findViewById(ViewIds.tv_addcount);
					showText.setText("+" + len);
					showText.setVisibility(View.VISIBLE);
					showText.startAnimation(createAddAnimation());
					// hide the count again a while after the animation ends
					showText.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								showText.setVisibility(View.INVISIBLE);
							} catch (Exception e) {

							}
						}
					}, animDuration + 5000);
					// true means the badge was started on a visible row.
					return true;
				}
			}
		}
		return false;
	}
	
	private static AnimationSet createAddAnimation() {
		// Passing true makes the two child animations share the set's interpolator.
		AnimationSet set = new AnimationSet(true);
		Animation alpha = null, move = null;
		// The badge slides in from one of its own widths to the left while fading from transparent
		// to opaque.
		move = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		alpha = new AlphaAnimation(0.0f, 1.0f);
		
		set.addAnimation(move);
		set.addAnimation(alpha);

		set.setInterpolator(interpolator);
		set.setDuration(animDuration);
		return set;
	}
	
	/**
	 * Uses the same visible-row lookup as showAddCount and returns false, touching no view, when
	 * the row is off screen.
	 */
	public static boolean hideAddCount(ListView list, int position){
		int start = list.getFirstVisiblePosition();
		if(position >= start){
			View v = list.getChildAt(position - start);
			if(v != null){
				final ViewHolder holder = (ViewHolder) v.getTag();
				if(holder != null){
					final NumberAnimTextView textView = (NumberAnimTextView) v.findViewById(ViewIds.tv_addcount);
					textView.setVisibility(View.GONE);
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public int getItemViewType(int position) {
		// One row layout serves every position, which keeps the cast of convertView's tag to
		// ViewHolder valid.
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	/**
	 * Replaces the list read by getCount and getView without calling notifyDataSetChanged. The
	 * list given to ArrayAdapter's constructor stays as it was.
	 */
	public void setItems(List<SafeBoxItem> items) {
		this.items = items;
	}

}
