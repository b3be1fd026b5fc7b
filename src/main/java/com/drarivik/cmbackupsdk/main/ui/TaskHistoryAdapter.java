/*
 * Shows task history entries as one group in a BaseDetailListAdapter. create puts a single
 * PageParams header and the whole item list under key 0. createViewHolder looks up a row's views
 * once, and bindChild fills them for each TaskListItem. bindChild sets the title, size text, time
 * and a download or upload arrow, and loadIcon decides whether the icon is a picture loaded
 * through NetworkImageView or the item's own drawable.
 */
package com.drarivik.cmbackupsdk.main.ui;

import android.text.SpannableString;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivik.cmbackupsdk.ColorResources;
import com.drarivik.cmbackupsdk.DrawableIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cyrero.category.PictureNames;
import com.drarivik.cyrero.sdk.storage.TypeFilter;
import com.drarivik.cyrero.ui.widget.networkimageview.ImageCacheManager;
import com.drarivik.cyrero.ui.widget.networkimageview.NetworkImageView;
import com.drarivik.cyrero.ui.widget.networkimageview.PictureImageRequest;
import com.drarivik.cyrero.util.SpanHelper;

import java.util.List;

public class TaskHistoryAdapter extends BaseDetailListAdapter {

    /**
     * Both sparse arrays use key 0, so the header and its children form group 0; childCount is the
     * list size and nothing starts selected.
     */
    public static TaskHistoryAdapter create(List<TaskListItem> list) {
        final SparseArray<PageParams> pages = new SparseArray<PageParams>();
        final PageParams p = new PageParams();
        p.id = 1;
        p.name = null;
        p.checked = false;
        p.childCount = list.size();
        p.selectedSize = 0;
        p.countBodySize = false;
        pages.put(0, p);
        final SparseArray<List<TaskListItem>> items = new SparseArray<List<TaskListItem>>();
        items.put(0, list);
        return new TaskHistoryAdapter(pages, items);
    }

    private TaskHistoryAdapter(SparseArray<? extends GroupInfo> pages,
            SparseArray<? extends List<? extends SelectItem>> items) {
        super(pages, items, true);
    }

    /**
     * Per holder, sets the icon's default drawable, the shared image cache and fade-in once, shows
     * the done-task area and hides the contacts section of the row layout.
     */
    @Override
    protected ItemViewHolder createViewHolder(View convertView) {
        final TaskViewHolder holder = new TaskViewHolder();
        holder.statusView = (ImageView) convertView
                .findViewById(ViewIds.iv_status);
        holder.icon = (NetworkImageView) convertView
                .findViewById(ViewIds.iv_icon);
        holder.titleView = (TextView) convertView.findViewById(ViewIds.tv_title);
        holder.sizeView = (TextView) convertView.findViewById(ViewIds.tv_size);
        holder.timeView = (TextView) convertView.findViewById(ViewIds.tv_time);
        holder.clickArea = convertView
                .findViewById(ViewIds.detail_layout_async_task_done);
        holder.icon.setDefaultDrawable(DrawableIds.photostrim_tag_icon_blue_photo);
        holder.icon.setImageCache(ImageCacheManager.getImageCache());
        holder.icon.setImageFadeIn(true);
        holder.clickArea.setVisibility(View.VISIBLE);
        convertView.findViewById(ViewIds.detail_layout_contacts).setVisibility(View.GONE);
        return holder;
    }

    /**
     * Divides bytes by 1024 to get KB, and again to get MB only when the KB value is above 1024,
     * then truncates to two decimals rather than rounding. Example: 3,000,000 bytes is 2929.69 KB,
     * then 2.861 MB, printed as 2.86MB; 1536 bytes gives 1.5KB; exactly 1048576 bytes stays
     * 1024.0KB.
     */
    private static String formatSize(long size) {
        float result = size;
        String suffix = "KB";
        result = result / 1024f;
        if (result > 1024f) {
            result = result / 1024f;
            suffix = "MB";
        }
        result = (((int) (100f * result)) / 100f);
        return String.valueOf(result) + suffix;
    }

    @Override
    protected void bindChild(ItemViewHolder holder, SelectItem item) {
        final TaskViewHolder myHolder = (TaskViewHolder) holder;
        TaskListItem myItem = (TaskListItem) item;
        final CharSequence t;
        // A non-positive count or a special type shows the bare title; otherwise the count is
        // appended and only that suffix is highlighted, so title Photos with count 3 becomes
        // "Photos  (3)" with "  (3)" styled at size 14 in the task-list count color.
        if (myItem.count <= 0 || TypeFilter.isSpecialType(myItem.type)) {
            t = myItem.title;
        } else {
            final String countStr = "  (" + String.valueOf(myItem.count) + ")";
            SpannableString highlighted = SpanHelper.buildHighlight(myItem.title
                    + countStr, countStr,
                    14, context.getResources().getColor(
                            ColorResources.task_list_title_count_text), false);
            t = highlighted;
        }

        myHolder.titleView.setText(t);
        myHolder.sizeView.setText(formatSize(myItem.size));
        myHolder.timeView.setText(myItem.time);
        loadIcon(myHolder.icon, myItem);
        // Direction 2 gets the download arrow; any other value, including 0, gets the upload
        // arrow.
        if (myItem.direction == 2) {
            myHolder.statusView
                    .setImageResource(DrawableIds.async_task_direction_download);
        } else {
            myHolder.statusView
                    .setImageResource(DrawableIds.async_task_direction_upload);
        }
        myHolder.underline.setVisibility(View.VISIBLE);
    }

    /**
     * Type 12 gets picture handling only when TypeFilter.isSpecialType accepts it: with a Picture
     * it starts a load keyed by the picture's display name, and without one it shows the blue
     * photo drawable. Every other case, special or not, goes to resetIcon.
     */
    private void loadIcon(NetworkImageView icon, TaskListItem task) {
        if (TypeFilter.isSpecialType(task.type)) {
            if (task.type == 12) {
                if (task.picture == null) {
                    icon.setImageResource(DrawableIds.photostrim_tag_icon_blue_photo);
                } else {
                    icon.loadImage(
                            PictureNames.getDisplayName(task.picture), false,
                            new PictureImageRequest(task.picture));
                }
                // Returning here keeps resetIcon from cancelling the load just started.
                return;
            }
            resetIcon(icon, task);

        } else {
            resetIcon(icon, task);
        }
    }

    /**
     * Cancels any request still pending on this view before setting the item's drawable, so an
     * earlier picture load cannot replace it afterwards; background color 0 is transparent.
     */
    private void resetIcon(NetworkImageView icon, TaskListItem task) {
        icon.cancelImageRequest();
        icon.setBackgroundColor(0);
        icon.setImageDrawable(task.icon);
    }
}
