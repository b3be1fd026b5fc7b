/*
 * Renders the two-level task list: each TaskGroup is a header row and each TaskItem is a child row
 * with icon, title, size text and a progress bar or error. The loader hands groups over through
 * setGroups, which replaces the list and refreshes the view. Selection flags live on the items
 * themselves and only toggle a pause icon. The pinned-header hooks do nothing, and rows are
 * recycled through holders stored as view tags.
 */
package com.drarivik.cmbackupsdk.main.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarivik.cmbackupsdk.ColorResources;
import com.drarivik.cmbackupsdk.DrawableIds;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cyrero.category.PictureNames;
import com.drarivik.cyrero.sdk.storage.TypeFilter;
import com.drarivik.cyrero.ui.widget.networkimageview.ImageCacheManager;
import com.drarivik.cyrero.ui.widget.networkimageview.NetworkImageView;
import com.drarivik.cyrero.ui.widget.networkimageview.PictureImageRequest;
import com.drarivik.cyrero.util.SpanHelper;

import java.math.BigDecimal;
import java.util.ArrayList;

public class TaskListAdapter extends SelectableAdapterBase {

	private final Context context;
	/**
	 * Null until setGroups is called; getChildrenCount, getGroupView and getChildView assume it
	 * has been set.
	 */
	private ArrayList<TaskGroup> groups;

	public TaskListAdapter(Context context) {
		this.context = context;
	}
	
	public void setGroups(ArrayList<TaskGroup> groups) {
		this.groups = groups;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Marks every item in all groups, then refreshes so the pause icons update.
	 */
	public void setAllSelected(boolean selected) {
		if (groups != null) {
			for (TaskGroup group : groups) {
				for (TaskItem item : group.items) {
					item.selected = selected;
				}
			}
		}
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getFlatPosition(int groupPosition, int childPosition) {
		return 0;
	}
	
	@Override
	public void bindGroupView(View headerView, int groupPosition) {
		;
	}
	
	@Override
	public void onGroupScroll(View headerView, float translationY, 
			float top, int groupPosition) {
		;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public int getGroupCount() {
		return groups != null ? groups.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).items.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups != null ? groups.get(groupPosition) : null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups != null ? groups.get(groupPosition).items.get(childPosition) : null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Ids are plain positions, consistent with hasStableIds returning false.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	/**
	 * Picks KB below 1 MiB, MB below 1 GiB and GB otherwise, then cuts the plain decimal string to
	 * a fixed width. Below 100 it keeps 4 characters (1536 bytes gives 1.5, then "1.500", then
	 * "1.50KB"), from 100 to 999 it keeps 3 ("123.400" gives "123"), and from 1000 up it uses the
	 * whole number. BigDecimal turns exponent forms such as "9.765625E-4" into plain digits, so 1
	 * byte gives "0.00KB".
	 */
	public static String formatSize(long size) {
		String unit = "";
		float value;
		if (size < 1048576.0f) {
			unit = "KB";
			value = size / 1024.0f;
		} else if (size < 1073741824.0f) {
			unit = "MB";
			value = size / (1024.0f * 1024.0f);
		} else {
			unit = "GB";
			value = size / (1024.0f * 1024.0f * 1024.0f);
		}
		// Appending "00" makes every string long enough for the cuts below, e.g. "2.0" becomes
		// "2.000".
		String s = new BigDecimal(Float.toString(value)).toPlainString() + "00";	
		int i = (int)value;
		if (i / 10 == 0) {
			s = s.substring(0, 4);
		} else if (i / 100 == 0) {
			s = s.substring(0, 4);
		} else if (i / 1000 == 0) {
			s = s.substring(0, 3);
		} else {
			s = i +"";
		}
		return s + unit;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		// The header layout is inflated only when no recycled view is supplied, and its holder is
		// kept in the tag for reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					LayoutResourceIds.photostrim_tag_task_doing_list_group_item,
					parent, false);
			holder = new GroupViewHolder();
			holder.title = (TextView) convertView.findViewById(ViewIds.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		
		TaskGroup group = groups.get(groupPosition);
		holder.title.setText(group.title);
		
		return convertView;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final TaskItem item = groups.get(groupPosition).items.get(childPosition);
		ChildViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
			        LayoutResourceIds.photostrim_tag_task_doing_list_item, parent, false);
			holder = new ChildViewHolder();
			holder.icon = (NetworkImageView) convertView.findViewById(ViewIds.iv_icon);
			holder.error = (TextView) convertView.findViewById(ViewIds.tv_error);
			holder.title = (TextView) convertView.findViewById(ViewIds.tv_title);
			holder.size = (TextView) convertView.findViewById(ViewIds.tv_size);
			holder.progressBar = (ProgressBar) convertView.findViewById(ViewIds.progress_bar);
			holder.line = convertView.findViewById(ViewIds.line);
			holder.pauseIcon = convertView.findViewById(ViewIds.iv_pause);
			holder.bottomLayout = convertView.findViewById(ViewIds.layout_bottom);
			// The pause icon starts hidden and is shown later only for selected items.
			holder.pauseIcon.setVisibility(View.INVISIBLE);
			// Thumbnails come from the shared image cache with a fade-in, and the blue photo
			// drawable shows by default.
			holder.icon.setImageCache(ImageCacheManager.getImageCache());
			holder.icon.setImageFadeIn(true);
			holder.icon.setDefaultDrawable(DrawableIds.photostrim_tag_icon_blue_photo);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		
		loadIcon(holder.icon, item);
 
		if (item.selected) {
			holder.pauseIcon.setVisibility(View.VISIBLE);
		} else {
			holder.pauseIcon.setVisibility(View.INVISIBLE);
		}	
		// A positive count is appended as "  (n)" and highlighted, so "Photos" with count 3 shows
		// "Photos  (3)" with "  (3)" highlighted.
		if (item.count > 0) {
			String count = "  (" + item.count + ")";
			SpannableString text = SpanHelper.buildHighlight(item.name 
					+ count, count, 14,
					context.getResources().getColor(ColorResources.task_list_title_count_text), false);
			holder.title.setText(text);
		} else {
			holder.title.setText(item.name);
		}

		// An error shows the total size and the error text in place of the bar.
		if (item.error != null) {
			holder.bottomLayout.setVisibility(View.VISIBLE);
			String size = formatSize(item.size);
			holder.size.setText(size);
			holder.error.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.INVISIBLE);
			holder.error.setText(item.error);
		} else if (item.finishedSize >= 0 && item.size > 0) {
			long progress = item.finishedSize;
			// Only the displayed text is clamped to size; the percent uses finishedSize directly.
			// For example, 250 of 1000 bytes shows "0.24KB/0.97KB" and sets the bar to 25.
			if (progress > item.size) {
				progress = item.size;
			}
			String out = formatSize(progress);
			String in = "/" + formatSize(item.size);
			SpannableString text = SpanHelper.buildHighlight(out + in, out, 12, Color.BLACK, true);
			holder.size.setText(text);
			holder.bottomLayout.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.error.setVisibility(View.INVISIBLE);
			int percent = (int)((float) item.finishedSize / item.size * 100.0f);
			holder.progressBar.setProgress(percent);
		} else {
			holder.progressBar.setVisibility(View.INVISIBLE);
			String size = null;
			if (item.size > 0) {
				holder.bottomLayout.setVisibility(View.GONE);
				size = formatSize(item.size);
			}
			holder.size.setText(size);
		}
		// The divider is hidden under the last child of each group.
		if (childPosition == groups.get(groupPosition).items.size() - 1) {
			holder.line.setVisibility(View.INVISIBLE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	/**
	 * Only a type-12 item that TypeFilter counts as special gets picture handling: a resolved
	 * picture loads its thumbnail by request, and a missing one shows the blue photo drawable. All
	 * other items show their own icon drawable.
	 */
	private void loadIcon(NetworkImageView imageView, TaskItem item) {
		if (!TypeFilter.isSpecialType(item.type)) {
			setPlaceholderIcon(imageView, item);
		} else {
			if (item.type == 12) {
				if (item.picture == null) {
					imageView.setImageResource(DrawableIds.photostrim_tag_icon_blue_photo);
				} else {
					PictureImageRequest pictureImageRequest = new PictureImageRequest(item.picture);
					imageView.loadImage(PictureNames.getDisplayName(item.picture), 
							false, pictureImageRequest);
				}
			} else {
				setPlaceholderIcon(imageView, item);
			}
		}
	}
	
	private void setPlaceholderIcon(NetworkImageView imageView, TaskItem item) {
		// Any pending image load is cancelled first, so a late thumbnail requested for the
		// recycled row cannot replace this icon.
		imageView.cancelImageRequest();
		imageView.setBackgroundColor(Color.TRANSPARENT);
		imageView.setImageDrawable(item.icon);
	}

}
