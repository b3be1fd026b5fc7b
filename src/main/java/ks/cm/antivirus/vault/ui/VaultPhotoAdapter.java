/*
 * Binds a cursor of photos, read through its _data path and _id columns, to square grid cells for
 * VaultSelectPhotoActivity. newView inflates a cell once, caches its child views and column
 * indexes in a PhotoViewHolder, and sizes it to the activity's grid item size. bindView then fills
 * the recycled cell from the current row, starts an asynchronous thumbnail load through Universal
 * Image Loader, and shows whether the photo's identifier is in the activity's selection set.
 */
package ks.cm.antivirus.vault.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.common.ui.IconFontTextView;

class VaultPhotoAdapter extends android.support.v4.widget.CursorAdapter {

    final VaultSelectPhotoActivity activity;

    /**
     * Starts without a cursor and with auto-requery off, so the grid stays empty until a cursor is
     * supplied.
     */
    public VaultPhotoAdapter(VaultSelectPhotoActivity activity, Context context) {
        super(context, null, false);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    /**
     * A single view type lets every recycled cell be reused for any row.
     */
    @Override
    public int getItemViewType(int arg0) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The holder comes from newView, and its column indexes were read from the cursor that
        // view was created with.
        final PhotoViewHolder viewHolder = (PhotoViewHolder) view.getTag();
        final String name = cursor.getString(viewHolder.dataColumn);
        final long id = cursor.getLong(viewHolder.idColumn);
        // A row with id -1 returns before anything is reset, so the cell keeps showing whatever it
        // was last bound to.
        if(id==-1){
            return;
        }
        // Cells are recycled, so a failure icon left by a previous row must be hidden before the
        // new load starts.
        viewHolder.failedIcon.setVisibility(View.GONE);
        viewHolder.filePath = name;
        viewHolder.fileId = id;
        view.setTag(viewHolder);
        // The wrapped path serves both as the view's tag and as the loader's key, so the
        // completion check below compares like with like.
        String path = ks.cm.antivirus.vault.util.VaultImageDownloader.Scheme.FILE_THUMBNAIL.wrap(name);
        activity.setTagForPhotoView(viewHolder.thumbnail, path);
        ImageLoader.getInstance().displayImage(path, viewHolder.thumbnail, VaultSelectPhotoActivity.mOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
            
            @Override
            public void onLoadingComplete(String paramString, View paramView, Bitmap paramBitmap) {
                if ((paramView != null) && ((paramView instanceof ImageView))) {
                    ImageView localImageView = (ImageView) paramView;
                    // The view was reused for another photo meanwhile; release this one from it
                    if (paramString.equals(activity.getTagForPhotoView(localImageView)) == true)
                        return;
                    ImageLoader.getInstance().cancelDisplayTask((ImageView) paramView);
                }
            }
            
            @Override
            public void onLoadingFailed(String paramString, View paramView, com.nostra13.universalimageloader.core.assist.FailReason paramb) {
                // Reveals the failure icon that bindView hid at the start of this binding.
                viewHolder.failedIcon.setVisibility(View.VISIBLE);
            }
        });
        
        // Selection is tracked by this id-and-path identifier, so the selected state follows the
        // photo rather than the grid position.
        String item = activity.buildIdentifier(viewHolder.fileId, viewHolder.filePath);
        activity.updateSelectedView(viewHolder, activity.mSelectedPhotoIdentifier.contains(item));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewgroup) {
        View view = activity.getLayoutInflater().inflate(R.layout.intl_vault_photo, null, false);
        final PhotoViewHolder viewHolder = new PhotoViewHolder();
        viewHolder.background = view.findViewById(R.id.imageView_background);
        viewHolder.thumbnail = (ImageView) view.findViewById(R.id.imageView1);
        viewHolder.coverView = (ImageView) view.findViewById(R.id.imageView1_cover);
        viewHolder.failedIcon = (ImageView) view.findViewById(R.id.imageView1_failed);
        viewHolder.switchView = view.findViewById(R.id.applock_recommended_item_switch);
        viewHolder.switchText = (IconFontTextView) view.findViewById(R.id.applock_recommended_item_switch_text);
        // getColumnIndex returns -1 when a column is absent, and these indexes are reused for
        // every later bind of this cell.
        viewHolder.dataColumn = cursor.getColumnIndex("_data");
        viewHolder.idColumn = cursor.getColumnIndex("_id");
        view.setTag(viewHolder);
        viewHolder.switchText.setStrokeWidth(activity.getContext().getResources().getDimension(R.dimen.vault_stork_width));
        // One LayoutParams object, made square at mGridItemSize, is shared by the thumbnail,
        // background and cover so all three stay the same size.
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.thumbnail.getLayoutParams();
        lp.width = lp.height = activity.mGridItemSize;
        viewHolder.thumbnail.setLayoutParams(lp);
        viewHolder.background.setLayoutParams(lp);
        viewHolder.coverView.setLayoutParams(lp);
        // The cell itself needs AbsListView params because its parent is the grid, and the inflate
        // call above passed no parent.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(activity.mGridItemSize, activity.mGridItemSize);
        view.setLayoutParams(layoutParams);
        return view;
    }

}
