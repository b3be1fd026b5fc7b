/*
 * Shows pictures from a PictureGroupSelector as an expandable list. Each group header has a title,
 * count text and check control, and each child is a row of up to three picture cells. Child rows
 * come from splitting a group's picture list into threes. getChildView maps a row back to picture
 * indices through getChildIndices, then bindCell loads each image and its check state. Clicks go
 * to the OnPhotoClickListener set by the host. Selection changes run through the selector and then
 * notifyDataSetChanged, so visible rows rebind. The adapter owns an image cache shared by the
 * cells it creates, and release clears it.
 */
package com.drarivik.cmbackupsdk.phototrims.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cleanmaster.security.util.DimenUtils;
import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.DrawableIds;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.phototrims.PictureGroupSelector;
import com.drarivik.cmbackupsdk.phototrims.ui.widget.CheckView;
import com.drarivik.cyrero.sdk.core.db.item.Picture;
import com.drarivik.cyrero.sdk.core.db.item.PictureObj;
import com.drarivik.cyrero.ui.widget.networkimageview.ImageCache;
import com.drarivik.cyrero.ui.widget.networkimageview.ImageCacheManager;
import com.drarivik.cyrero.ui.widget.networkimageview.NetworkImageView;
import com.drarivik.cyrero.ui.widget.networkimageview.PictureImageRequest;

/**
 * Adapter for PhotoTrims.
 *
 */
public class PhotoTrimAdapter extends BaseExpandableListAdapter {
    /**
     * Source of groups, pictures and selection state; every data method reads it, and release sets
     * it to null.
     */
    private PictureGroupSelector mDataSource;
    OnPhotoClickListener mClickListener;
    /**
     * Taken from ImageCacheManager at construction; PhotoCellHolder hands it to each image view,
     * and release clears it.
     */
    ImageCache mImageCache;
    public PhotoTrimAdapter(PictureGroupSelector source) {
        mDataSource = source;
        mImageCache = ImageCacheManager.getImageCache();
    }

    public void setPhotoClickListener(OnPhotoClickListener clickListener) {
        mClickListener = clickListener;
    }

    protected void bindImage(NetworkImageView view,Picture photo) {
        // The request is built from the whole picture, while the URL passed with it comes from
        // getPhotoUrl.
        PictureImageRequest pr = new PictureImageRequest(photo);
        view.setImageUrl(getPhotoUrl(photo),pr);
    }

    private String getPhotoUrl(Picture picture) {
        // Extra data wins when set; otherwise the folder value is used as the URL.
        return picture.getExtraData() != null ? picture.getExtraData() :  picture.getFolder();
    }

    private int getItemWidth(ViewGroup parent) {
        // With no application context the width is 0, and the cells get zero-sized layout params.
        if (BackupSdk.appContext == null) return 0;
        int width = parent.getWidth();
        // Before layout the parent can report 0, so the screen width is used instead.
        if (width <= 0) width = DimenUtils.getScreenWidth();
        // A 10 dp margin is taken off before splitting the width into three square cells: a 1080
        // px width with a 30 px margin gives (1080 - 30) / 3 = 350 px.
        return (width - DimenUtils.dpToPx(10.0F)) / 3;
    }

    public void updateSelection(int groupId, int childId) {
        // Toggles the picture through the selector, then refreshes so the check marks and covers
        // of visible cells rebind.
        mDataSource.togglePicture(groupId,childId);
        notifyDataSetChanged();
    }

    /**
     * Call only when the list is done with this adapter: after this the data source is null, and
     * every data method reads it.
     */
    public void release() {
        mDataSource = null;
        mImageCache.clear();
    }

    // Override Our part
    @Override
    public int getGroupCount() {
        return mDataSource.getGroupCount();
    }

    // Override Our part
    @Override
    public int getChildrenCount(int groupPosition) {
        PictureObj photos = mDataSource.getPictureObj(groupPosition);
        if (photos == null || photos.getPictures() == null) return 0;
        int count = photos.getPictures().size();
        // Rows are the picture count divided by three, rounded up: 7 pictures give 7 / 3 + 1 = 3
        // rows, 6 give 2, and a missing group or list gives 0.
        return count / 3 + (count % 3 == 0 ? 0 : 1);
    }

    // Override Our part
    @Override
    public Object getGroup(int groupPosition) {
        return mDataSource.getPictureObj(groupPosition);
    }

    /**
     * Maps a row to the picture indices it shows, starting at pos * 3 and clipped to the list
     * size.
     */
    public int[] getChildIndices(int groupId, int pos) {
        PictureObj group = mDataSource.getPictureObj(groupId);
        int index = pos * 3;
        if (group == null) return new int[] {index};
        if (group.getPictures() == null) return new int[] {index};
        int count = group.getPictures().size();
        // With 7 pictures, row 2 starts at 6; neither 8 nor 7 is below 7, so only {6} is returned.
        // A missing group or list still returns the first index alone.
        if (index+2 < count) return new int[] {index,index+1,index+2};
        if (index+1 < count) return new int[] {index,index+1};
        return new int[] {index};
    }

    // Override Our part
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        PictureObj group = mDataSource.getPictureObj(groupPosition);
        // Returns the picture at childPosition in the group's list, or null when the group or its
        // list is missing.
        return group == null || group.getPictures() == null ? null : group.getPictures().get(childPosition);
    }

    // Override Our part
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    // Override Our part
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        PictureObj group = mDataSource.getPictureObj(groupPosition);
        // The id is the picture's own id, or 0 when the group or its list is missing.
        return group == null || group.getPictures() == null ? 0 :
                mDataSource.getPictureObj(groupPosition).getPictures().get(childPosition).getId();
    }

    // Override Our part
    @Override
    public boolean hasStableIds() {
        return false;
    }

    // Override Our part
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Each bind also calls expandGroup on the parent, cast to ExpandableListView, so every
        // group stays open. The check control's click reports this group position to the listener.
        if (convertView == null) {
            LayoutInflater inflater =  LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(LayoutResourceIds.photostrim_tag_photo_trim_item_group, null);
        }

        ((ExpandableListView)parent).expandGroup(groupPosition);

        TextView title = (TextView)convertView.findViewById(ViewIds.photo_trim_select_title);
        TextView info  = (TextView)convertView.findViewById(ViewIds.photo_trim_select_info);
        CheckView cview = (CheckView)convertView.findViewById(ViewIds.photo_trim_check);

        // The selector fills in the title, the count text and the group's check state.
        mDataSource.setGroupTitle(groupPosition, title);
        mDataSource.setGroupCountText(groupPosition, info);
        mDataSource.updateGroupCheckState(groupPosition, cview);
        cview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null) mClickListener.onItemClick(view, groupPosition);
            }
        });
        return convertView;
    }

    // Override Our part
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        RowHolder rowHolder = null;
        // Cell sizing and placeholders are set only on first inflate; a recycled view keeps them,
        // along with its RowHolder tag.
        if (convertView == null) {
            LayoutInflater inflater =  LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(LayoutResourceIds.photostrim_tag_photo_trim_item, null);

            rowHolder = new RowHolder(this,convertView);
            convertView.setTag(rowHolder);

            int width = this.getItemWidth(parent);

            // Each cell is a square of the computed width.
            rowHolder.cells[0].root.setLayoutParams(new LinearLayout.LayoutParams(width,width));
            rowHolder.cells[1].root.setLayoutParams(new LinearLayout.LayoutParams(width,width));
            rowHolder.cells[2].root.setLayoutParams(new LinearLayout.LayoutParams(width,width));

            // Sets default drawable to the image view.
            int placeholder = DrawableIds.icon_picture_default;
            rowHolder.cells[0].image.setDefaultDrawable(placeholder);
            rowHolder.cells[1].image.setDefaultDrawable(placeholder);
            rowHolder.cells[2].image.setDefaultDrawable(placeholder);
        } else {
            rowHolder = (RowHolder)convertView.getTag();
        }

        // Cells from 0 up to the number of indices are shown and bound. The rest turn INVISIBLE,
        // which keeps their space, so the filled cells keep their positions in a short last row.
        int[] idxSet = getChildIndices(groupPosition,childPosition);
        int count = idxSet.length;
        for (int i = 0 ; i < count ; i++) {
            rowHolder.cells[i].root.setVisibility(View.VISIBLE);
            bindCell(rowHolder.cells[i],groupPosition,idxSet[i]);
        }
        for (int i = idxSet.length; i < 3 ; i++) {
            rowHolder.cells[i].root.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    // Override Our part
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows aren't selectable as list items; taps are handled by the listeners set on each
        // cell.
        return false;
    }

    /**
     * childPosition here is the picture index within the group, as produced by getChildIndices.
     */
    private void bindCell(PhotoCellHolder cell, final int groupPosition, final int childPosition) {
        PictureObj group = mDataSource.getPictureObj(groupPosition);
        if (group == null ) return;
        if (group.getPictures() == null) return;
        final Picture picture = group.getPictures().get(childPosition);
        this.bindImage(cell.image,picture);

        // Update the check UI state
        boolean isSelected = mDataSource.isPictureChecked(groupPosition, picture);

        // The check mirrors isPictureChecked. The cover background is applied only when that is
        // false.
        cell.check.setChecked(isSelected);
        if (!isSelected) {
            cell.cover.setBackgroundResource(DrawableIds.photo_grid_cover);
        } else {
            // Resource 0 clears the cover's background.
            cell.cover.setBackgroundResource(0);
        }

        // The listener captures the group and picture index and passes them to onChildItemClick as
        // the group and item ids.
        cell.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null) {
                    mClickListener.onChildItemClick(view, groupPosition, childPosition);
                }
            }
        });
    }

    public void selectGroup(int groupId) {
        mDataSource.toggleGroup(groupId);
        notifyDataSetChanged();
    }

    public long getSelectionKey() {
        // The key comes only from the selected count times 121129, so it changes only when the
        // count changes: 2 selected give 242258.
        return mDataSource.getSelectedCount() * 121129L;
    }

    public long getTotalSize() {
        return mDataSource.getSelectedSize();
    }

    public int getSelectedCount() {
        return mDataSource.getSelectedCount();
    }

    public long[] getSelectedIds() { return mDataSource.getSelectedIds(); }

    public PictureGroupSelector getDataSource() {
        return mDataSource;
    }

}
