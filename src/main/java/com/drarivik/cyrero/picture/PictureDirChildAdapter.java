/*
 * Lists picture folders as rows, each with a combined thumbnail strip, a name and an icon, and
 * either a picture count or, in edit mode, a checkbox with the selected size and count. Selection
 * lives in two places kept in step: the selected flag on each PictureDirEntry and the set of
 * selected bucket ids. After a toggle or select-all, recalcSelection sums the count and size of
 * the selected entries, and the totals go to the PictureDirSelectionListener. Outside edit mode,
 * the row whose bucketId equals "camera", ignoring case, shows a tappable slim tip while
 * cloudSlimSize is positive.
 */
package com.drarivik.cyrero.picture;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cleanmaster.security.util.ViewUtils;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.DimenResources;
import com.drarivik.cmbackupsdk.DrawableIds;
import com.drarivik.cmbackupsdk.EngineFactory;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cyrero.ui.widget.FileSizeUtil;
import com.drarivik.cyrero.ui.widget.PictureCombineView;
import com.drarivik.cyrero.ui.widget.networkimageview.ImageCache;
import com.drarivik.cyrero.ui.widget.networkimageview.ImageCacheManager;
import com.drarivik.cyrero.util.SizeFormatter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PictureDirChildAdapter extends BaseListAdapter<PictureDirEntry> {
    static boolean showCheckbox = false;
    
    public static void setShowCheckbox(boolean b) {
    	showCheckbox = b;
    }

    private ImageCache imageCache;
    /**
     * Bucket ids of the selected entries; syncSelected uses them to restore the flags on a new
     * entry list.
     */
    private Set<String> selectedKeys;
    /**
     * Derived totals, correct only after recalcSelection; syncSelected does not update them.
     */
    private long selectedSize;
    private long selectedCount;
    private PictureDirSelectionListener selectionListener;
    
    private boolean editMode;
    
    SlimTipsListener slimTipsListener = null;
    /**
     * One listener shared by every slim tip view; it forwards the tap only when a slimTipsListener
     * was given.
     */
    private View.OnClickListener slimTipsClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (slimTipsListener != null) {
                slimTipsListener.onSlimTipsClick();
            }
        }
    };
    
    private long cloudSlimSize = 0;
    public boolean hasCloudSlim() {
        return cloudSlimSize > 0;
    }
    public long getSelectedSize() {
        return selectedSize;
    }
    public long getSelectedCount() {
        return selectedCount;
    }
    
    /**
     * Rebinds every row, because bindItem decides from editMode which views show.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public PictureDirChildAdapter(List<PictureDirEntry> items, boolean edit, PictureDirSelectionListener listener, SlimTipsListener slimlistener) {
        super(EngineFactory.getInstance().getContext(), items);
        editMode = edit;
        imageCache = ImageCacheManager.getImageCache();
        selectedKeys = new HashSet<String>();
        selectionListener = listener;
        slimTipsListener = slimlistener;
        cloudSlimSize = 0;
    }
    
    public void clearCloudSlim() {
        cloudSlimSize = 0;
        notifyDataSetChanged();
    }

    /**
     * Copies the set into an array whose order follows HashSet iteration and is not defined;
     * returns an empty array when nothing is selected.
     */
    public String[] getSelectedKeys() {
        if (selectedKeys.isEmpty()) {
            return new String[0];
        }
        String [] keys = new String[selectedKeys.size()];
        int i = 0;
        for (String key : selectedKeys) {
            keys[i] = key;
            i++;
        }
        return keys;
    }
    
    public void pruneSelected() {
        if (selectedKeys.isEmpty()) {
            return;
        }

        List<String> staleKeys = new ArrayList<String>();

        if (staleKeys.isEmpty()) {
            return;
        }

        selectedKeys.removeAll(staleKeys);
    }
    
    /**
     * Sets each entry's flag from the selected ids, e.g. after the list is reloaded. Totals are
     * not recalculated, so call recalcSelection afterwards to read them.
     */
    public void syncSelected(List<PictureDirEntry> items) {
        if (items != null && ! items.isEmpty()) {
            for (PictureDirEntry entry : items) {
                entry.selected = selectedKeys.contains(entry.bucketId);
            }
        }
    }
    
    /**
     * Clears the ids first, then flags every entry and records each id when selecting. With a null
     * or empty list the ids are still cleared, but the totals, the views and the listener are left
     * as they were.
     */
    public void selectAll(boolean select) {
        selectedKeys.clear();

        List<PictureDirEntry> items = getItems();
        if (items != null && ! items.isEmpty()) {
            for (PictureDirEntry entry : items) {
                entry.selected = select;
                if (select) {
                    selectedKeys.add(entry.bucketId);
                }
            }
            recalcSelection();
            notifyDataSetChanged();
            selectionListener.onSelectionChanged(selectedCount, selectedSize);
        }
    }
    
    /**
     * Example: one selected entry of 3 pictures and 100 bytes plus one unselected entry of 5
     * pictures and 200 bytes give count 3 and size 100.
     */
    public void recalcSelection() {
        selectedCount = 0;
        selectedSize = 0;

        List<PictureDirEntry> items = getItems();
        if (items != null && ! items.isEmpty()) {
            for (PictureDirEntry entry : items) {
                if (entry.selected) {
                    selectedCount += entry.count;
                    selectedSize += entry.size;
                }
            }
        }
    }
    
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        final PictureDirEntry item = getItem(position);
        PictureDirChildHolder holder = null;
        // Views and the column width are looked up only when a row is inflated; recycled rows
        // reuse the holder stored in the tag.
        if (v == null) {
            v = getInflater().inflate(LayoutResourceIds.photostrim_tag_picture_dir_child_item, parent, false);
            holder = new PictureDirChildHolder(this);
            holder.nameView = (TextView) v.findViewById(ViewIds.name);
            holder.titleView = (TextView) v.findViewById(ViewIds.title);
            holder.countView = (TextView) v.findViewById(ViewIds.count);
            holder.iconView = (ImageView) v.findViewById(ViewIds.icon);
            holder.checkView = (ImageView) v.findViewById(ViewIds.check_box);
            holder.pictureView = (PictureCombineView) v.findViewById(ViewIds.picture);
            holder.slimTipsView = (TextView) v.findViewById(ViewIds.tv_tips_for_slim);
            bindCombineView(parent, holder.pictureView);
            v.setTag(holder);
            ViewUtils.prepareView(v);
        } else {
            holder = (PictureDirChildHolder) v.getTag();
        }

        bindItem(holder, item);
        return v;
    }

    private void bindCombineView(ViewGroup parent, PictureCombineView imageView) {
        int width = computeItemWidth(parent);
        // The column width becomes the combined view's layout height.
        imageView.setLevelLayoutHeight(width);
        imageView.setImageCache(imageCache);
        imageView.setDefaultDrawable(DrawableIds.icon_picture_default);
        imageView.setImageFadeIn(true);
    }

    /**
     * Splits the row into four columns. With a 1080 px container, 16 px padding and an 8 px
     * divider: 1080 - 32 = 1048, minus 3 dividers = 1024, divided by 4 = 256, plus one divider =
     * 264. When the parent's width is not yet positive, the screen width is used.
     */
    private int computeItemWidth(ViewGroup parent) {
        Resources res = getContext().getResources();
        int containerWidth = parent.getWidth();

        if(containerWidth <= 0) {
        	containerWidth = ViewUtils.getScreenWidth(getContext());
        }

        int itemDivider = res.getDimensionPixelSize(DimenResources.picture_dir_detail_item_divider);
        int horizontalMargin = res.getDimensionPixelSize(DimenResources.picture_dir_item_padding) * 2;
        int containerContent = containerWidth - horizontalMargin;
        final int colNum = 4;
        containerContent -= itemDivider * (colNum - 1);
        int itemWidth = containerContent / colNum + itemDivider;
        return itemWidth;
    }
    
    private void bindItem(PictureDirChildHolder holder, PictureDirEntry item) {
        holder.nameView.setText(item.name);
        holder.iconView.setImageDrawable(item.icon);
        holder.pictureView.setPictures(item.pictures);

        if (editMode) {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.countView.setVisibility(View.GONE);
            holder.checkView.setVisibility(View.VISIBLE);
            // The title reads size | selected/total: a selected folder of 12 pictures shows 12/12
            // with its full size, and an unselected one shows 0/12 with the size formatted from 0.
            long selCount = item.selected ? item.count : 0;
            long selSize = item.selected ? item.size : 0;
            StringBuilder sb = new StringBuilder();
            sb.append(SizeFormatter.formatSize(selSize)).append(" | ").append(selCount).append("/").append(item.count);
            holder.titleView.setText(sb);
            holder.checkView.setImageResource(checkIcon(item.selected));
            // A new listener captures the entry bound now, so a recycled row toggles the folder it
            // currently shows.
            holder.checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleItem(item);
                }
            });
            holder.slimTipsView.setVisibility(View.GONE);
        } else {
            holder.countView.setVisibility(View.VISIBLE);
            holder.titleView.setVisibility(View.GONE);
            holder.checkView.setVisibility(View.GONE);
            holder.countView.setText(String.valueOf(item.count));
            // Cleared outside edit mode so the hidden checkbox no longer refers to an earlier
            // entry.
            holder.checkView.setOnClickListener(null);
            if (cloudSlimSize > 0 && item.bucketId.equalsIgnoreCase("camera"))
            {
                String cloudSlimSizeStr = FileSizeUtil.formatFileSize(cloudSlimSize);
                holder.slimTipsView.setText(EngineFactory.getInstance().getContext()
                        .getString(CmBackupSdkResourceIds.photostrim_tag_pic_slim_pop_for_cloud_pic, cloudSlimSizeStr));
                holder.slimTipsView.setVisibility(View.VISIBLE);
                holder.slimTipsView.setOnClickListener(slimTipsClick);
            }
            else
            {
                holder.slimTipsView.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Keeps the flag and the id set in step, then recomputes the totals and reports them to the
     * selection listener, which must not be null.
     */
    public void toggleItem(PictureDirEntry item) {
        item.selected = ! item.selected;
        if (item.selected) {
            selectedKeys.add(item.bucketId);
        } else {
            selectedKeys.remove(item.bucketId);
        }
        notifyDataSetChanged();
        recalcSelection();
        selectionListener.onSelectionChanged(selectedCount, selectedSize);
    }

    private int checkIcon(boolean selected) {
        return selected ? DrawableIds.checkbox_item_selected
                : DrawableIds.checkbox_item_unselected;
    }

    /**
     * Cancels every pending load in the image cache, and does nothing when no cache was obtained.
     */
    public void cancelImageLoads() {
        if (imageCache != null) {
            imageCache.cancelAll();
        }
    }
}
