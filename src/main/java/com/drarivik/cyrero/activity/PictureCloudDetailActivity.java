/*
 * Shows the backed-up cloud picture folders as a list and lets the user open a folder or select
 * folders for deletion. onCreate reads the cloud picture total from mEngineWrapper in initData.
 * initListView then either shows the no-data layout or builds the folder list through
 * refreshListView and initPictureListView. mIsTitleDeleteBtnClicked is the shared delete-mode
 * flag: the title delete item sets it, cancel, dialog-negative and a successful delete clear it,
 * and the row click listener reads it to toggle a selection instead of opening the folder. When a
 * folder screen (request 202) or a cloud delete reports a deletion, the total is re-read and the
 * list rebuilt, and the caller is told through setIntentResultOk result codes.
 */
package com.drarivik.cyrero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drarivik.cleanmaster.toast.ToastUtil;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cyrero.picture.PictureDirChildAdapter;
import com.drarivik.cyrero.picture.PictureDirEntry;
import com.drarivik.cyrero.picture.PictureDirSelectionListener;
import com.drarivik.cyrero.picture.SlimTipsListener;
import com.drarivik.cyrero.sdk.core.db.item.Picture;
import com.drarivik.cyrero.ui.widget.CloudSpaceInfoLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PictureCloudDetailActivity extends BaseCloudDetailActivity 
        implements View.OnClickListener, SlimTipsListener {

    private ListView mPictureListView = null;
    private PictureDirChildAdapter mPictureAdapter;
    
    private CloudSpaceInfoLayout mCloudSpaceLayout;
    
    /**
     * Cloud picture total, re-read by initData after each reported deletion. Zero makes
     * refreshListView show the no-data layout, and the value is the denominator in the title's
     * selected-of-total info.
     */
    long mPictureTotalCount;
	private boolean mComeFromPictureShortcut;
    
    /**
     * True while the screen is in delete-selection mode; FolderClickListener reads it on every
     * tap.
     */
    boolean mIsTitleDeleteBtnClicked = false;

    public static final String CLOUD_DETAIL_ACTIVITY_RESULT_CODE = "cloud_detail_activity_result_code";
    // 无备份数据时使用
    public static final int RESULT_CODE_CLOUD_DETAIL_ACTIVITY_NO_DATA = 0;
    // 删除备份文件后使用
    public static final int RESULT_CODE_CLOUD_DETAIL_ACTIVITY_HAS_DELETE_ITEM = 1;
    public static final int RESULT_CODE_SELECT_BACKUP_ITEM = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResourceIds.photostrim_tag_activity_picture_cloud_detail);
        
        // The adapter's checkbox flag is static, so it is reset here;
        // showCloudPictureDirDetailActivity may turn it off for adapters created later.
        PictureDirChildAdapter.setShowCheckbox(true);
        
        // initData must run first because initListView branches on the count it loads.
        initData();
        initView();
    }

    private void initData() {
        // The cloud pictures: the folders are listed only when there are some.
        try {
            // On a ServiceNotBoundException the count keeps its previous value (0 on the first
            // load), so refreshListView then falls back to the no-data layout.
            mPictureTotalCount = mEngineWrapper.getCountByCategory(12, 2);
        } catch (com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException e) {
            mEngineWrapper.handleTaskError(e);
        }
    }

    private void initView() {
        
        mPictureListView = (ListView) findViewById(ViewIds.picture_list_detail);
        mPictureListView.setOnItemClickListener(getPictureItemClickListener());
        mCloudSpaceLayout = (CloudSpaceInfoLayout) findViewById(ViewIds.cloud_space_info);
        
        initListView();
        
    }

    private void initListView() {
        
    	// A zero or negative total with mComeFromPictureShortcut set goes straight to the no-data
    	// layout; otherwise refreshListView decides, and it checks only for exactly zero.
    	if (mPictureTotalCount <= 0 && mComeFromPictureShortcut) {
    		hideTitleRightLayout();
            showNoDataLayout();
            
    	} else {
    		
    	    boolean forceRefresh = false;
			
    		refreshListView(mIsTitleDeleteBtnClicked, forceRefresh);
    		
    	}
    }

    /**
     * Only a total of exactly zero hides the title's right side and shows the no-data layout; any
     * other value builds the folder list with the given delete-mode state.
     */
    private void refreshListView(final boolean isTitleDeleteInfoLayoutShowing, final boolean forceRefresh) {
        
    	if (0 == mPictureTotalCount) {
            hideTitleRightLayout();
            showNoDataLayout();
            
        } else {
        	
            initPictureListView(isTitleDeleteInfoLayoutShowing);
            
        }
    }

    /**
     * refreshPictureList runs first so the adapter exists; the later steps skip their adapter work
     * while it is still null. The title info is then redrawn with a selected count of 0.
     */
    private void initPictureListView(boolean isTitleDeleteInfoLayoutShowing) {
        
        mPictureListView.setVisibility(View.VISIBLE);
        
        refreshPictureList();
        
        setViewWithDoDelOrCancel(isTitleDeleteInfoLayoutShowing, false);
        
        refreshPictureTitleRightLayout(mIsTitleDeleteBtnClicked, 0);
        
        updateCloudSpaceInfoLayout();
        
    }

    private AdapterView.OnItemClickListener getPictureItemClickListener() {
        return new FolderClickListener(this);
    }

    /**
     * For the camera bucket (compared ignoring case) with cloud slim tips present, this hides
     * checkboxes for adapters made afterwards and clears the tips before opening. The folder's
     * bucket id, name, count and size go as extras, and request code 202 is the one
     * onActivityResult handles.
     */
    final void showCloudPictureDirDetailActivity(PictureDirEntry entry) {
        boolean needClearCloudSlim = (entry != null) && (entry.bucketId != null)
                    && entry.bucketId.equalsIgnoreCase("camera")
                    && mPictureAdapter.hasCloudSlim();
        if (needClearCloudSlim) {
            PictureDirChildAdapter.setShowCheckbox(false);
            mPictureAdapter.clearCloudSlim();
        }
        Intent intent = new Intent(PictureCloudDetailActivity.this,
                CloudPictureDirDetailActivity.class);
        intent.putExtra("extra_package_name", entry.bucketId);
        intent.putExtra("extra_picture_dir_name", entry.name);
        intent.putExtra("extra_picture_total_count", entry.count); 
        intent.putExtra("extra_picture_total_size", entry.size);
        
        this.startActivityForResult(intent, 202);
    }
    
    /**
     * Shows the adapter's selected size in the cloud-space layout; nothing happens before the
     * adapter is built.
     */
    private void updateCloudSpaceInfoLayout() {
        if (mPictureAdapter != null) {
            this.updateCloudSpaceLayout(mPictureAdapter.getSelectedSize());
        }
    }

    final void updateCloudSpaceLayout(long pictureCloudSpaceUsed) {
        if (mCloudSpaceLayout != null) {
            mCloudSpaceLayout.setSpaceInfo(false, pictureCloudSpaceUsed);
        }
    }

    /**
     * An empty or null folder list ends the screen with RESULT_CODE_CLOUD_DETAIL_ACTIVITY_NO_DATA,
     * so no adapter is created for it. The first call creates the adapter with the current
     * delete-mode flag. Later calls reuse it so the ListView keeps the same adapter, passing the
     * new list to syncSelected, replaceItems and recalcSelection in turn.
     */
    private void refreshPictureList() {
        List<PictureDirEntry> pictureDirList = buildCloudPictureDirs();
        if ((pictureDirList == null) || pictureDirList.isEmpty()) {
        	setIntentResultOk(RESULT_CODE_CLOUD_DETAIL_ACTIVITY_NO_DATA);
        	onFinish();
            return;
        }
        
        if (mPictureAdapter == null) {
            mPictureAdapter = new PictureDirChildAdapter(
                    pictureDirList, mIsTitleDeleteBtnClicked, new FolderSelectionListener(this), this);
            mPictureListView.setAdapter(mPictureAdapter);
            
        } else {
            mPictureAdapter.syncSelected(pictureDirList);
            mPictureAdapter.replaceItems(pictureDirList);
            mPictureAdapter.recalcSelection();
        }
    }

    /**
     * Only the "Camera" bucket is requested and a null load result is dropped, so the list holds
     * zero or one entry before sortChildList reorders it.
     */
    private List<PictureDirEntry> buildCloudPictureDirs() {
        List<PictureDirEntry> pictureDirList = new ArrayList<PictureDirEntry>();
        List<String> bucketIdList = new ArrayList<String>();
        bucketIdList.add("Camera");
        for (String catalogId : bucketIdList) {
            PictureDirEntry entry = PictureDirEntry.load(catalogId, false);
            if (entry != null) {
                pictureDirList.add(entry);
            }
        }
        return sortChildList(pictureDirList);
    }
    
    /**
     * Moves the entry whose bucketId equals "camera" (case-sensitive) to the front. The remaining
     * entries are then sorted by NewestFirstComparator. The caller's list
     * loses the camera entry in the process.
     */
    private List<PictureDirEntry> sortChildList(List<PictureDirEntry> pictureDirList) {
        List<PictureDirEntry> pictureDirListCamera = new ArrayList<PictureDirEntry>();
        PictureDirEntry cameraPictureDirEntry = null;
        for (int i = pictureDirList.size() - 1; i >= 0; i--) {
            PictureDirEntry pictureDirEntry = pictureDirList.get(i);
            // The scan runs from the end and stops at the first match, so at most one entry is
            // moved to the front.
            if (TextUtils.equals(pictureDirEntry.bucketId, "camera")) {
                pictureDirList.remove(i);
                cameraPictureDirEntry = pictureDirEntry;
                break;
            }
        }
        if (cameraPictureDirEntry != null) {
            pictureDirListCamera.add(cameraPictureDirEntry);
        }
        Collections.sort(pictureDirList, new NewestFirstComparator(this));
        pictureDirListCamera.addAll(pictureDirList);
        return pictureDirListCamera;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 202 that carries data is handled. The delete-exception
        // flag wins over the deleted flag and finishes with HAS_DELETE_ITEM. A plain deletion
        // re-reads the total before refreshing so refreshListView sees the new count. With neither
        // flag set, nothing changes.
        if (resultCode == RESULT_OK) {
            if (requestCode == 202) {
                if (data != null) {
                	boolean isDeletedItem = data.getBooleanExtra(
                			"extra_is_delete_picture", false);
                	boolean isDeleteException = data.getBooleanExtra(
                			"extra_picture_is_delete_exception", false);
					if (isDeleteException) {
                		setIntentResultOk(RESULT_CODE_CLOUD_DETAIL_ACTIVITY_HAS_DELETE_ITEM);
                		onFinish();
                	} else {
                		if (isDeletedItem) {
                			// 此时，在照片界面，发生了照片的删除
                			initData();
                			setIntentResultOk(RESULT_CODE_CLOUD_DETAIL_ACTIVITY_HAS_DELETE_ITEM);
                			boolean forceRefresh = true;
    						refreshListView(mIsTitleDeleteBtnClicked, forceRefresh);
						}
                	}
                }
            }
        }
    }

    /**
     * Dialog-negative cancel deselects all, leaves delete mode and resets the views without the
     * cloud-space animation.
     */
    @Override
    protected void onDialogNegativeClick() {
        super.onDialogNegativeClick();
        if (mPictureAdapter != null) {
            mPictureAdapter.selectAll(false);
        }
         mIsTitleDeleteBtnClicked = false;
        setViewWithDoDelOrCancel(mIsTitleDeleteBtnClicked, false);
    }

    @Override
    protected void onResume() {
        if (!isFristShowViewSend) {
            isFristShowViewSend = true;
        }
        super.onResume();

    }

    /**
     * Same reset as onDialogNegativeClick, but passing true makes the list and cloud-space layout
     * animate; the adapter must already exist here.
     */
    @Override
    protected void onBottomBtnCancelClick() {
        super.onBottomBtnCancelClick();
        mPictureAdapter.selectAll(false);
         mIsTitleDeleteBtnClicked = false;
        setViewWithDoDelOrCancel(mIsTitleDeleteBtnClicked, true);
    }

    @Override
    protected void onTitleBackClick() {
        super.onTitleBackClick();
        onFinish();
    }

    /**
     * toggleAllCheck reads the title checkbox's new checked state back and applies it to every
     * row.
     */
    @Override
    protected void onTitleCheckBoxClick(boolean isCheckBoxSelected) {
        super.onTitleCheckBoxClick(isCheckBoxSelected);
        toggleAllCheck();
    }

    @Override
    protected void onTitleRestoreBtnClick() {
        super.onTitleRestoreBtnClick();
    }

    /**
     * Sets the delete-mode flag that row taps and later list refreshes read.
     */
    @Override
    protected void onTitleMenuDeleteItemClick() {
        super.onTitleMenuDeleteItemClick();
         mIsTitleDeleteBtnClicked = true;
        
    }

    private void toggleAllCheck() {
        boolean isSelected = getTitleCheckBoxCheckedState();
        if (mPictureAdapter != null) {
            mPictureAdapter.selectAll(isSelected);
        }
    }
    
    /**
     * In delete mode the title shows the selected count against mPictureTotalCount; otherwise that
     * info is hidden.
     */
    private void refreshPictureTitleRightLayout(boolean isTitleDeleteInfoLayoutShowing,
            long selectedCount) {
        if (isTitleDeleteInfoLayoutShowing) {
            updateCheckInfoLayout(selectedCount, mPictureTotalCount);
        } else {
            hideCheckInfoLayout();
        }
    }
    
    /**
     * Narrows the adapter's long count to int; returns 0 before the adapter exists.
     */
    final int getSelectCount() {
        return mPictureAdapter != null ? (int) mPictureAdapter.getSelectedCount() : 0;
    }

    /**
     * Hands the adapter's selected keys and mDetailType to the engine; if the service is not
     * bound, the error goes to handleTaskError instead.
     */
    @Override
    protected void addDeleteItems() {
        try {
            mEngineWrapper.setDeleteCheckedItems(mPictureAdapter.getSelectedKeys(), mDetailType);
        } catch (com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException e) {
            mEngineWrapper.handleTaskError(e);
        }
    }

    /**
     * Re-reads the total and prunes the adapter's selection first, so either branch works on
     * post-delete data. Result code 0 counts as success: it shows a toast, leaves delete mode and
     * rebuilds the list. Any other code is passed to onEngineFinished. Both branches report
     * HAS_DELETE_ITEM to the caller.
     */
    @Override
    protected void onDeleteCloudEnd(int resultCode) {
        initData();
        
        mPictureAdapter.pruneSelected();
        
        if (resultCode == 0) {
            ToastUtil.showToastRes(this, CmBackupSdkResourceIds.photostrim_tag_del_cloud_toast_finish);
            
            mIsTitleDeleteBtnClicked = false;
            
            setIntentResultOk(RESULT_CODE_CLOUD_DETAIL_ACTIVITY_HAS_DELETE_ITEM);
            
            boolean forceRefresh = true;
			refreshListView(mIsTitleDeleteBtnClicked, forceRefresh);
			
        } else {
            setIntentResultOk(RESULT_CODE_CLOUD_DETAIL_ACTIVITY_HAS_DELETE_ITEM);
            this.onEngineFinished(resultCode);
        }
        
    }

    @Override
    protected void onDestroy() {
        // Pending image loads are cancelled before the base teardown.
        if (null != mPictureAdapter) {
            mPictureAdapter.cancelImageLoads();
            System.gc();
        }
        
        super.onDestroy();
    }
    
    /**
     * Applies one delete-mode state to the title info, the row checkboxes with the cloud-space
     * layout, the bottom delete bar and the bottom restore bar (with 0). The second flag only
     * chooses animation over an instant visibility change.
     */
    private void setViewWithDoDelOrCancel(boolean showDeleteInfoLayout,
            boolean animationWhenBottomDeletePercentChanging) {
        updateTitleRightLayoutContent(showDeleteInfoLayout);
        setItemsCheckBoxVisibility(showDeleteInfoLayout, animationWhenBottomDeletePercentChanging);
        updateBottomDeleteLayout(showDeleteInfoLayout);
        updateBottomRestoreLayout(showDeleteInfoLayout, 0);
    }

    private void setItemsCheckBoxVisibility(boolean showDeleteInfoLayout,
            boolean animationWhenBottomDeletePercentChanging) {
        if (mPictureAdapter != null) {
            setPictureItemCheckBoxVisibility(showDeleteInfoLayout, animationWhenBottomDeletePercentChanging);
        }
    }

    private void updateTitleRightLayoutContent(boolean isTitleDeleteInfoLayoutShowing) {
        long selectedCount = mPictureAdapter == null ? 0 : mPictureAdapter.getSelectedCount();
        refreshPictureTitleRightLayout(isTitleDeleteInfoLayoutShowing, selectedCount);
    }

    /**
     * Edit mode on the adapter drives the row checkboxes. The cloud-space layout is shown only in
     * delete mode; for example, false gives View.GONE when not animating.
     */
    private void setPictureItemCheckBoxVisibility(boolean showDeleteInfoLayout,
        boolean animationWhenBottomDeletePercentChanging) {
        
        mPictureAdapter.setEditMode(showDeleteInfoLayout);
        if (animationWhenBottomDeletePercentChanging) {
            showCloudSpaceLayoutAnimation(showDeleteInfoLayout);
        } else {
            setCloudSpaceLayoutVisibility(showDeleteInfoLayout);
        }
    }

    /**
     * The list and the cloud-space layout animate together, with animations built for the same
     * target state.
     */
    private void showCloudSpaceLayoutAnimation(boolean showDeleteInfoLayout) {
        Animation pictureListViewAnim = buildListViewTranslateAnimation(mPictureListView,
                mCloudSpaceLayout, showDeleteInfoLayout);
        Animation cloudSpaceLayoutAnim = buildCloudSpaceLayoutTranslateAnimation(mCloudSpaceLayout,
                showDeleteInfoLayout);
        mPictureListView.startAnimation(pictureListViewAnim);
        mCloudSpaceLayout.startAnimation(cloudSpaceLayoutAnim);
    }

    private void setCloudSpaceLayoutVisibility(boolean showDeleteInfoLayout) {
        final int visibility = showDeleteInfoLayout ? View.VISIBLE : View.GONE;
        mCloudSpaceLayout.setVisibility(visibility);
    }
    
    @Override
    public void onSlimTipsClick() {
        // Opens the first list row, which is the camera entry whenever sortChildList found one; a
        // null row is ignored.
        PictureDirEntry pictureDirEntry = (PictureDirEntry) mPictureListView.getItemAtPosition(0);
        if (null != pictureDirEntry) {
            showCloudPictureDirDetailActivity(pictureDirEntry);
        }
    }

    /**
     * The static nested listeners hold the activity explicitly and use its package-private
     * members.
     */
    static class FolderClickListener implements AdapterView.OnItemClickListener {
        final PictureCloudDetailActivity activity;

        FolderClickListener(final PictureCloudDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            // In delete mode a tap toggles the row's selection in the adapter and never opens the
            // folder.
            final PictureDirEntry pictureDir = (PictureDirEntry)parent.getItemAtPosition(position);
            if (activity.mIsTitleDeleteBtnClicked) {
                ((PictureDirChildAdapter)parent.getAdapter()).toggleItem(pictureDir);
                return;
            }
            activity.showCloudPictureDirDetailActivity(pictureDir);
        }
    }

    static class FolderSelectionListener implements PictureDirSelectionListener {
        final PictureCloudDetailActivity activity;

        FolderSelectionListener(final PictureCloudDetailActivity activity) {
            this.activity = activity;
        }

        /**
         * The bottom delete button uses the adapter's count via getSelectCount, while the
         * cloud-space and title info use the counts passed in.
         */
        @Override
        public void onSelectionChanged(final long selectedCount, final long selectedSize) {
            final int selectCount = activity.getSelectCount();
            activity.setBottomDeleteBtn(selectCount);
            activity.updateCloudSpaceLayout(selectedSize);
            activity.updateCheckInfoLayout(selectedCount, activity.mPictureTotalCount);
        }
    }

    /**
     * Raw Comparator: compare casts both arguments, so the list must hold only PictureDirEntry
     * items.
     */
    static class NewestFirstComparator implements Comparator {
        final PictureCloudDetailActivity activity;

        NewestFirstComparator(final PictureCloudDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public int compare(final Object lhs, final Object rhs) {
            return this.comparePictureDirs((PictureDirEntry)lhs, (PictureDirEntry)rhs);
        }

        // 按第一张图片的时间倒序排列，空目录排在后面
        public int comparePictureDirs(final PictureDirEntry lhsEntry, final PictureDirEntry rhsEntry) {
            // Only the first picture of each list is compared. For example, first pictures
            // modified at 500 and 300 give -1, so the 500 entry sorts first; equal times give 0,
            // and an empty lhs against a non-empty rhs gives 1.
            final List<Picture> lhsPictures = lhsEntry.pictures;
            final List<Picture> rhsPictures = rhsEntry.pictures;
            int result = 0;
            final boolean lhsEmpty = lhsPictures.isEmpty();
            final boolean rhsEmpty = rhsPictures.isEmpty();
            if (lhsEmpty && rhsEmpty) {
                result = 0;
            }
            else if (!lhsEmpty) {
                if (rhsEmpty) {
                    result = -1;
                }
                else {
                    final long lhsModifiedTime = lhsPictures.get(0).getModifiedTime();
                    final long rhsModifiedTime = rhsPictures.get(0).getModifiedTime();
                    if (lhsModifiedTime > rhsModifiedTime) {
                        result = -1;
                    }
                    else if (lhsModifiedTime != rhsModifiedTime) {
                        return 1;
                    }
                }
            }
            else {
                return 1;
            }
            return result;
        }
    }
}
