/*
 * Binds call log entries into rows of the detail list layout, showing the call-log section of each
 * row and hiding the contacts section. Each bind fills in the name, a clock time or a day count, a
 * direction icon whose tint follows selection, a photo from the first path and the number of
 * paths. The two Calendar fields are reused on every bind, so each bind overwrites the values the
 * previous one left.
 */
package com.drarivik.cyrero.picture;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.DimenResources;
import com.drarivik.cmbackupsdk.DrawableIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.main.ui.BaseDetailListAdapter;
import com.drarivik.cmbackupsdk.main.ui.ItemViewHolder;
import com.drarivik.cmbackupsdk.main.ui.SelectItem;
import com.drarivik.common.util.DateUtils;
import com.drarivik.cyrero.ui.widget.CircleImageView;
import com.drarivik.cyrero.ui.widget.networkimageview.ImageRequest;

import java.util.Calendar;
import java.util.List;

public class CallLogAdapter extends BaseDetailListAdapter{

	/**
	 * Scratch calendars: now is reset to the current clock and callTime to the item's call time on
	 * each bind before the day difference is taken.
	 */
	private Calendar now, callTime;
	/**
	 * Indexed by direction and selection: 0 incoming selected, 1 incoming unselected, 2 outgoing
	 * selected, 3 outgoing unselected; bindChild depends on this order.
	 */
	private Drawable[] callIcons;
	
	public CallLogAdapter(SparseArray<CallLogGroup> groups,
			SparseArray<List<CallLogItem>> childLists, boolean backup) {
		super(groups, childLists, backup);
		cachedGroupCount = 3;
		now = Calendar.getInstance();
		callTime = Calendar.getInstance();
		callIcons = new Drawable[4];
		callIcons[0] = context.getResources().getDrawable(DrawableIds.photostrim_tag_detail_call_in);
		callIcons[1] = context.getResources().getDrawable(DrawableIds.photostrim_tag_detail_call_in_gray);
		callIcons[2] = context.getResources().getDrawable(DrawableIds.photostrim_tag_detail_dail_out);
		callIcons[3] = context.getResources().getDrawable(DrawableIds.photostrim_tag_detail_dail_out_gray);
	}

	@Override
	protected ItemViewHolder createViewHolder(View view) {
		CallLogHolder holder = new CallLogHolder();
		// The row layout holds both a call-log and a contacts section; rows created here show only
		// the call-log section.
		holder.clickArea = view.findViewById(ViewIds.detail_layout_calllog);
		holder.clickArea.setVisibility(View.VISIBLE);
		//hide the contacts item
		view.findViewById(ViewIds.detail_layout_contacts).setVisibility(View.GONE);
		//initialize the calllog view
		holder.nameView = (TextView)holder.clickArea.findViewById(ViewIds.text_calllog_name);
		holder.stateIcon = (ImageView)holder.clickArea.findViewById(ViewIds.icon_calllog_state);
		holder.timeView = (TextView)holder.clickArea.findViewById(ViewIds.text_calllog_time);
		holder.photoView = (CircleImageView)holder.clickArea.findViewById(ViewIds.iv_calllog_photo);
		holder.countView = (TextView)holder.clickArea.findViewById(ViewIds.text_calllog_count);
		// The photo view gets the adapter's imageLoader here, before bindChild calls loadImage on
		// it.
		holder.photoView.setImageCache(imageLoader);
		return holder;
	}

	@Override
	protected void bindChild(ItemViewHolder holder_, SelectItem item) {
		CallLogHolder holder = (CallLogHolder)holder_;
		CallLogItem calllogItem = (CallLogItem)item;
		//set name
		holder.nameView.setText(calllogItem.title);
		//show the call time, or how many days ago the call was
		now.setTimeInMillis(System.currentTimeMillis());
		callTime.setTimeInMillis(calllogItem.callTimeMillis);
		// The day difference picks the text: 0 shows the clock time from formatTime, 1 or less
		// (including any negative value) uses the first string, and anything above uses the
		// second; both strings get days as their argument.
		int days = DateUtils.getDaysBetween(callTime, now);
		if(days == 0){
			holder.timeView.setText(formatTime(callTime));
		}else if(days <= 1){			
			holder.timeView.setText(context.getResources().getString(CmBackupSdkResourceIds.photostrim_tag_detail_calllog_time_show_1, days));
		}else{
			holder.timeView.setText(context.getResources().getString(CmBackupSdkResourceIds.photostrim_tag_detail_calllog_time_show_2, days));
		}
		//set call type call in or dial out
		if(calllogItem.selected){
			if(calllogItem.incoming){
				holder.stateIcon.setImageDrawable(callIcons[0]);
			}else{
				holder.stateIcon.setImageDrawable(callIcons[2]);
			}
		}else{
			if(calllogItem.incoming){
				holder.stateIcon.setImageDrawable(callIcons[1]);
			}else{
				holder.stateIcon.setImageDrawable(callIcons[3]);
			}
		}
	    // The ImageRequest carries the photo URL and the contact photo dimensions, which are
	    // truncated to whole pixels by the int cast.
	    if(holder != null && holder.photoView != null && calllogItem.paths.size() > 0){
			int width = (int) context.getResources().getDimension(DimenResources.contact_photo_width);
	    	int height = (int) context.getResources().getDimension(DimenResources.contact_photo_height);
	    	ImageRequest imageRequest = new ImageRequest(
	    			calllogItem.photoUrl, width, height, false);
	    	// This requires at least one entry in paths, so it only runs when paths is not empty.
	    	holder.photoView.loadImage(calllogItem.paths.get(0), imageRequest);
		}
	    //display the count of calllog item
	    if(calllogItem.paths.size() <= 0 ){
	    	holder.countView.setText(String.format(context.getString(CmBackupSdkResourceIds.photostrim_tag_select_backup_item_can_backup_count), 0));
		}else{
			holder.countView.setText(String.format(context.getString(CmBackupSdkResourceIds.photostrim_tag_select_backup_item_can_backup_count), calllogItem.paths.size()));
		}
	}

	/**
	 * Builds a zero-padded 24-hour HH:mm string, e.g. 9:05 becomes "09:05" and 14:30 stays
	 * "14:30".
	 */
	private String formatTime(Calendar calendar) {
		//only format time as 12:00
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		String time = "";
		if(hour < 10){
			time += "0";
		}
		time += hour;
		time += ":";
		if(minute < 10){
			time += "0";
		}
		time += minute;
		return time;
	}
}
