package ks.cm.antivirus.vault.model;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cmsecurity.cloudspace.R;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import ks.cm.antivirus.common.ui.IconFontTextView;
import ks.cm.antivirus.vault.util.VaultFileDb;
import ks.cm.antivirus.vault.util.VaultFileInfo;
import ks.cm.antivirus.vault.util.VaultImageDownloader;
import ks.cm.antivirus.vault.widgets.VaultProgressbar;

/**
 * The vault's photo grid: one cell per file record (newest first), its thumbnail decrypted by the
 * image loader, a check mark in selection mode, a cloud badge once backed up and a progress ring
 * while it uploads. Each cell keeps its ItemViewHolder as the view tag.
 */
public class VaultPhotoAdapter extends BaseAdapter implements AbsListView.RecyclerListener {

    private static final DisplayImageOptions THUMBNAIL_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(false).considerExifParams(true).build();

    final Activity activity;
    /** Read by VaultFileItem: progress and cloud badges show only with a backup account. */
    boolean cloudEnabled = false;

    private final ArrayList<VaultFileItem> items = new ArrayList<VaultFileItem>();
    private final ArrayList<ImageCallback> callbacks = new ArrayList<ImageCallback>();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private boolean selectable = false;
    private volatile boolean loading = false;
    private int numColumns = 1;
    /** The newest photos, just moved in, carry the "new" badge. */
    private int newItemCount = 0;

    public VaultPhotoAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getFileItem(position);
    }

    @Override
    public long getItemId(int position) {
        VaultFileItem item = getFileItem(position);
        return item == null ? -1 : item.getFileId();
    }

    public VaultFileItem getFileItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /**
     * Loads the records off the main thread. fromCache keeps the items already shown and only
     * adds the records not yet listed; addToEnd puts those after the listed ones instead of in
     * front. selection is how many of the newest photos to badge as new. The added callbacks run
     * each time a reload that adds photos to the end (a finished move-in) is shown.
     */
    public void reloadPhotos(final boolean fromCache, final int selection, int numColumns, final boolean addToEnd) {
        this.numColumns = Math.max(1, numColumns);
        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<VaultFileInfo> records = VaultFileDb.getInstance().getAllFiles();
                final boolean cloud = CmbSdkPrefs.getInstance().isPhototrimLoggedIn();
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showRecords(records, cloud, fromCache, selection, addToEnd);
                    }
                });
            }
        }).start();
    }

    private void showRecords(List<VaultFileInfo> records, boolean cloud, boolean fromCache, int selection,
            boolean addToEnd) {
        cloudEnabled = cloud;
        newItemCount = selection;
        if (fromCache && !items.isEmpty()) {
            HashSet<Long> listed = new HashSet<Long>();
            for (VaultFileItem item : items) {
                listed.add(item.getFileId());
            }
            ArrayList<VaultFileItem> added = new ArrayList<VaultFileItem>();
            for (VaultFileInfo info : records) {
                if (!listed.contains(info.id)) {
                    added.add(new VaultFileItem(this, info));
                }
            }
            items.addAll(addToEnd ? items.size() : 0, added);
        } else {
            items.clear();
            for (VaultFileInfo info : records) {
                items.add(new VaultFileItem(this, info));
            }
        }
        loading = false;
        notifyDataSetChanged();
        if (addToEnd) {
            for (ImageCallback c : new ArrayList<ImageCallback>(callbacks)) {
                c.onComplete();
            }
        }
    }

    public void addCallback(ImageCallback callback) {
        callbacks.add(callback);
    }

    /** Touches on the grid are held back while a reload is under way. */
    public boolean isTouchBlocked() {
        return loading;
    }

    /** Shows or hides the check marks of every cell. */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    /** Entering or leaving selection mode starts with no photo selected. */
    public void setSelectMode(boolean selectMode) {
        for (VaultFileItem item : items) {
            item.setSelected(false);
        }
        this.selectable = selectMode;
        notifyDataSetChanged();
    }

    public void setItemSelected(ItemViewHolder holder, boolean selected) {
        if (holder.iconText != null) {
            holder.iconText.setVisibility(selectable ? View.VISIBLE : View.GONE);
            holder.iconText.setText(selected ? R.string.iconfont_checkbox_marked
                    : R.string.iconfont_checkbox_blank_outline);
        }
        if (holder.iconView != null) {
            holder.iconView.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }

    /** Records a file's upload progress: processed of total bytes. */
    public void updateProgress(long fileId, int processed, int total) {
        for (VaultFileItem item : items) {
            if (item.getFileId() == fileId) {
                item.setProgress(processed, total);
                break;
            }
        }
    }

    /** Redraws the progress of the cell showing this file. */
    public void updateItemProgress(long fileId, ItemViewHolder holder, int processed, int total) {
        for (VaultFileItem item : items) {
            if (item.getFileId() == fileId) {
                bindProgress(holder, item);
                break;
            }
        }
    }

    private void bindProgress(ItemViewHolder holder, VaultFileItem item) {
        boolean show = item.hasProgress() && item.getProgressFraction() < 1f;
        holder.progressContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            holder.progressBar.setValue(item.getProgressFraction());
        }
        holder.badgeView.setVisibility(item.hasLocalCopy() ? View.VISIBLE : View.GONE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof ItemViewHolder)) {
            convertView = activity.getLayoutInflater().inflate(R.layout.intl_vault_photogrid_item, parent, false);
            holder = new ItemViewHolder();
            holder.rootView = convertView;
            holder.thumbnailView = (ImageView) convertView.findViewById(R.id.vault_item_thumbnail);
            holder.iconView = (ImageView) convertView.findViewById(R.id.vault_item_selected_cover);
            holder.badgeView = (ImageView) convertView.findViewById(R.id.vault_item_cloud_badge);
            holder.iconText = (IconFontTextView) convertView.findViewById(R.id.vault_item_check);
            holder.titleText = (android.widget.TextView) convertView.findViewById(R.id.vault_item_new);
            holder.progressContainer = convertView.findViewById(R.id.vault_item_progress_layout);
            holder.progressBar = (VaultProgressbar) convertView.findViewById(R.id.vault_item_progress);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        int width = parent.getWidth() / numColumns;
        if (width > 0) {
            ViewGroup.LayoutParams lp = convertView.getLayoutParams();
            if (lp == null) {
                lp = new AbsListView.LayoutParams(width, width);
            }
            lp.height = width;
            convertView.setLayoutParams(lp);
        }
        VaultFileItem item = items.get(position);
        // The grid finds a cell's file through this field when upload progress arrives.
        holder.fileSize = item.getFileId();
        holder.titleText.setVisibility(position < newItemCount ? View.VISIBLE : View.GONE);
        setItemSelected(holder, item.isSelected());
        bindProgress(holder, item);
        String path = item.getFilePath();
        if (path != null) {
            ImageLoader.getInstance().displayImage(
                    VaultImageDownloader.Scheme.VAULT.wrap(path) + "#thumbnail", holder.thumbnailView,
                    THUMBNAIL_OPTIONS);
        }
        return convertView;
    }

    /** A cell leaving the screen stops loading its thumbnail. */
    @Override
    public void onMovedToScrapHeap(View view) {
        Object tag = view.getTag();
        if (tag instanceof ItemViewHolder) {
            ImageLoader.getInstance().cancelDisplayTask(((ItemViewHolder) tag).thumbnailView);
        }
    }
}
