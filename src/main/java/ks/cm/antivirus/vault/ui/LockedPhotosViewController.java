/*
 * Drives the vault's photo grid. It inflates the layout and binds a VaultPhotoAdapter to a grid
 * with header and footer. It swaps the grid's listeners between normal mode (0) and selection mode
 * (1): in normal mode, taps open a photo's detail view and the add button opens the picker; in
 * selection mode, taps toggle photos in selectedIds. The listener classes and PhotoAdapterObserver
 * read its package-private fields, so resumed, mode, selectedIds and dialog are shared state.
 * Move-out and delete wait for a confirmation dialog whose confirm button calls moveOutSelected or
 * deleteSelected, which pass the chosen ids to VaultServiceClient. Backup progress and cloud
 * backup state are pushed into visible cells and into a header that can be swapped.
 */
package ks.cm.antivirus.vault.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import ks.cm.antivirus.common.utils.NetworkUtils;
import com.cmsecurity.cloudspace.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashSet;

import ks.cm.antivirus.applock.applockconfig.AppLockReporter;
import ks.cm.antivirus.applock.ui.SecuredActivity;
import ks.cm.antivirus.ui.VaultDialog;
import ks.cm.antivirus.vault.model.ImageCallback;
import ks.cm.antivirus.vault.model.ItemViewHolder;
import ks.cm.antivirus.vault.model.VaultFileItem;
import ks.cm.antivirus.vault.model.VaultPhotoAdapter;
import in.srain.cube.views.GridViewWithHeaderAndFooter;
import ks.cm.antivirus.vault.service.VaultServiceClient;
import ks.cm.antivirus.vault.stats.AppLockVaultReport;
import ks.cm.antivirus.vault.util.VaultLog;
import ks.cm.antivirus.vault.util.VaultPref;
import ks.cm.antivirus.vault.util.VaultUtil;

import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;

/*
View logic control
*/
public class LockedPhotosViewController {

  protected VaultTitleLayout titleLayout;

  private Activity activity;

  /**
   * Owning fragment. It is asked for edit and progress state and is told of page changes through
   * onPageSelected.
   */
  VaultMainFragment modeController;

  private View rootView;

  // Grid View, show photos
  GridViewWithHeaderAndFooter gridView;

  // 添加(+)按钮
  private View addPhotoButton;

  // 头部视图
  private View headerView;

  /**
   * Placeholder header that sits in the grid while no backup header is shown. After construction,
   * exactly one of fakeHeaderView and headerView is non-null.
   */
  private View fakeHeaderView;

  // 底部视图
  private View footerView;
  private TextView headerText;

  // Photo Metadata Adapter
  VaultPhotoAdapter photoAdapter;

  // Whether the view is resumed
  boolean resumed;

  //高级保险箱标识
  boolean isPrivateMode;

  /**
   * Captured once, at construction. When selection mode ends, it decides whether the title comes
   * from VaultUtil or from the fixed private-photos string.
   */
  private boolean isTitleFromVault;
  
  /**
   * Static, so every controller shares it. It is saved in onPause and before a detail view opens,
   * and refreshPhotos scrolls back to it.
   */
  public static int lastVisiblePosition = 0;

  /**
   * 0 is normal mode and 1 is selection mode; only onModeChanged assigns it after construction.
   */
  private int mode;

  /**
   * Ids of the selected photos. toggleSelection keeps it in step with each item's selected flag;
   * clearSelection and the end of selection mode empty it.
   */
  HashSet<Long> selectedIds;

  /**
   * The confirmation dialog shown last. The confirm and cancel listeners dismiss it through this
   * field.
   */
  VaultDialog dialog;

  // 保存点击（+）显示按钮的事件
  long lastAddClickTime;

  /**
   * Carried by every report, and by the picker and detail intents.
   */
  int vaultSource = VaultTabActivity.SOURCE_DEFAULT;

  /**
   * The listeners are built once so that setSelectMode can reattach the same instances whenever
   * the mode changes.
   */
  private AdapterView.OnItemLongClickListener longClickListener;

  private AdapterView.OnItemClickListener itemClickListener;

  private AdapterView.OnItemClickListener selectModeClickListener;

  private View.OnClickListener addPhotoClickListener;

  private View hintLayout;

  /**
   * Fields are reset and the listeners are built before the views, because setSelectMode later
   * reattaches those listener instances. The grid starts in normal mode with the add button
   * hidden.
   */
  public LockedPhotosViewController(Activity activity, VaultMainFragment controller) {
    this.mode = 0;
    
    this.selectedIds = new HashSet<Long>();

    this.lastAddClickTime = 0;

    this.activity = null;
    this.modeController = null;
    this.rootView = null;
    this.gridView = null;
    this.addPhotoButton = null;
    this.headerView = null;
    this.fakeHeaderView = null;
    this.footerView = null;
    this.headerText = null;
    this.photoAdapter = null;
    this.resumed = false;
    this.isPrivateMode = false;
    longClickListener = new PhotoLongClickListener(this);
    itemClickListener = new PhotoItemClickListener(this);
    selectModeClickListener = new SelectModeItemClickListener(this);
    addPhotoClickListener = new AddPhotoClickListener(this);
    this.activity = activity;
    this.modeController = controller;
    // Private mode follows the controller's isInEditMode and adds 100 to every report code, so 17
    // becomes 117.
    isPrivateMode = this.modeController.isInEditMode();
    isTitleFromVault = VaultUtil.isVaultFullyAvailable();
    this.rootView = this.activity.getLayoutInflater().inflate(R.layout.intl_vault_photogrid, null);
    this.gridView = (GridViewWithHeaderAndFooter)rootView.findViewById(R.id.grid);
    photoAdapter = new VaultPhotoAdapter(this.activity);
    photoAdapter.setSelectable(false);
    updateEmptyState(false);
    fakeHeaderView = View.inflate(this.activity, R.layout.intl_vault_photogrid_item_header_fake, null);
    // The fake header gives the grid a header from the start; showBackupHeader later swaps it for
    // the real one.
    gridView.addHeaderView(fakeHeaderView);

    footerView = View.inflate(activity, R.layout.intl_vault_photogrid_item_footer, null);
    gridView.addFooterView(footerView);
    
    gridView.setAdapter(photoAdapter);
    gridView.setLongClickable(true);
    gridView.setOnItemLongClickListener(longClickListener);
    gridView.setOnItemClickListener(itemClickListener);
    gridView.setVisibility(View.VISIBLE);
    // photoAdapter is told about cells moved to the scrap heap, which recycleViews also triggers.
    gridView.setRecyclerListener(photoAdapter);
    // Image loading pauses while the grid scrolls or flings.
    gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
    // Lets the adapter block every touch on the grid.
    gridView.setOnTouchListener(new GridTouchListener(this));
    
    addPhotoButton = rootView.findViewById(R.id.valut_add_photo);
    addPhotoButton.setVisibility(View.GONE);
    addPhotoButton.setOnClickListener(addPhotoClickListener);
    
    hintLayout = rootView.findViewById(R.id.vault_hint_layout);
    updateSelectionUi();
    // Each change to the adapter's data reruns the empty-state and first-photo checks in
    // PhotoAdapterObserver.
    photoAdapter.registerDataSetObserver(new PhotoAdapterObserver(this));
  }

  /**
  * Start activity for result. This method bypass {@link SecuredActivity#startActivityForResult(Intent, int)}.
  * @param i : the intent
  * @param requestCode : request code for result.
  */
  protected void startForResult(Intent i, int requestCode){
     // A SecuredActivity gets the result-returning start that skips its own check. Any other
     // activity is started through NetworkUtils, which is not given the request code.
     if (activity instanceof SecuredActivity) {
        ((SecuredActivity)activity).startActivityForResultWithoutCheck(i, requestCode);
     }
     else {
        NetworkUtils.startActivity(activity, i);
     }
  }

  /**
  * Open the photo detail view, show one picture
  */
  protected void openPhotoDetail(String path, long id, int position) {
    // REQUEST_DETAILED_VIEW is kept apart from the picker's REQUEST_ADD_PHOTO, so the two results can be told
    // apart.
    Intent i = new Intent(activity, VaultFileDetailedViewActivity.class);
    i.putExtra("extra_picture", path);
    i.putExtra("extra_position", position);
    i.putExtra("extra_vault_source", vaultSource);
    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
     startForResult(i, VaultTabActivity.REQUEST_DETAILED_VIEW);
  }
  
  

  // 获取当前View
  public View getView() {
    return (View)rootView;
  }

  /**
   * Notify when this view become visible
   */
  public void onResume() {
    resumed = true;
    VaultLog.log("AppLock.Vault.LockedPhotosViewController", "onResume");
    // Reloads without the cache and scrolls back to the saved position.
    refreshPhotos(false, 0);
  }

  /**
   * Reload photos.
   * @param fromCache if should checking cache or not
   * @param selection select or not
   */
  public void refreshPhotos(boolean fromCache, int selection){
    loadPhotos(fromCache, selection, false);
    // Restores the first visible row saved in onPause or on a photo tap.
    gridView.setSelection(lastVisiblePosition);
  }

  /**
   * Load photos.
   * @param fromCache if should checking cache or not
   * @param selection select or not
   * @param addToEnd if add the photo item to the end of the grid
   */
  public void loadPhotos(boolean fromCache, int selection, boolean addToEnd) {
    // In private mode, selection mode is left before every load, which also empties selectedIds.
    if (isPrivateMode) {
      setSelectMode(false);
    }
    photoAdapter.reloadPhotos(fromCache, selection, gridView.getNumColumns(), addToEnd);
  }

  public void addPhoto(ImageCallback callback) {
    photoAdapter.addCallback(callback);
  }

  /**
   * Notify when this view become invisible
   */
  public void onPause() {
    resumed = false;

    // Leaving the screen in selection mode drops the selection and closes any open confirmation
    // dialog.
    if (mode == 1) {
      modeController.onPageSelected(1);
      clearSelection();
      if (dialog != null && dialog.isShowing())
        dialog.dismiss();
    }
    
    lastVisiblePosition = gridView.getFirstVisiblePosition();
  }

  // 执行回收任务
  public void recycleViews() {
    // reclaimViews hands each child view to the recycler listener, which is photoAdapter; the list
    // that collects them is thrown away.
    gridView.reclaimViews(new ArrayList<View>());
  }

  // 切换某项的选中状态
  void toggleSelection(int position, View v) {
    // Negative positions, and positions with no item, are ignored. Tapping an unselected photo
    // with id 42 sets its flag, adds 42 to selectedIds and marks the cell; a second tap reverses
    // all three.
    if (position >= 0) {
      VaultFileItem item = photoAdapter.getFileItem(position);
      if (item != null) {
        // The holder comes from the tapped cell's tag, so v must be a cell built by photoAdapter.
        ItemViewHolder holder = (ItemViewHolder) v.getTag();
        item.setSelected(!item.isSelected());

        if (item.isSelected()) {
          selectedIds.add(item.getFileId());
          photoAdapter.setItemSelected(holder, true);
        }
        else {
          selectedIds.remove(item.getFileId());
          photoAdapter.setItemSelected(holder, false);
        }
        // Keeps the title's count equal to selectedIds.size().
        updateSelectionUi();
      }
    }
  }

  // 清除所有选择
  public void clearSelection() {
    selectedIds.clear();
    // Also turns off the adapter's select mode and clears the selected look of the visible cells.
    setAllSelected(false);
  }

  // 开始移出保险箱
  public void moveOut(DialogInterface.OnDismissListener dismissListener) {
    // Acts only in selection mode with at least one selected id. It sends report 17 (117 in
    // private mode) and then asks for confirmation; the restore itself happens in moveOutSelected.
    if (selectedIds != null && selectedIds.size() > 0 && mode == 1) {
      AppLockVaultReport report = new AppLockVaultReport(isPrivateMode ? 117 : 17);
      report.setSource(vaultSource);
      AppLockReporter.reportInfocRecord(report, 1);
      showMoveOutDialog(dismissListener);
    }
  }

  // 开始删除所选的，弹出确认的对话框
  public void remove(DialogInterface.OnDismissListener dismissListener) {
    // Same guard as moveOut. The report code is 15 or 115, and nothing is deleted until the
    // dialog's confirm button is pressed.
    if (selectedIds != null && selectedIds.size() > 0 && mode == 1) {
      AppLockVaultReport report = new AppLockVaultReport(isPrivateMode ? 115 : 15);
      report.setSource(vaultSource);
      AppLockReporter.reportInfocRecord(report, 1);
      showRemoveDialog(dismissListener);
    }
  }

  // 更新界面信息, 每次添加和删除都要更新
  private void updateSelectionUi() {
    // Pushes the selection count to the title; a count above zero also shows the backup button
    // layout.
    int num = selectedIds.size();
    if (titleLayout != null) {
      titleLayout.setPhotoCount(num);
    }
    if (num > 0) {titleLayout.setVaultBackupButtonLayoutVisiable(true);}
    
  }

  // 点击加号后，打开选择图片页面
  final void openPhotoPicker() {
    // Report 2 (102 in private mode) is sent before the picker opens.
    AppLockVaultReport report = new AppLockVaultReport(isPrivateMode ? 102 : 2);
    report.setSource(vaultSource);
    AppLockReporter.reportInfocRecord(report, 1);

    Intent picker = new Intent(activity, VaultSelectPhotoActivity.class);
    picker.putExtra("extra_vault_source", vaultSource);
    // The picker's result returns under REQUEST_ADD_PHOTO. overridePendingTransition must follow
    // the start call for the slide-up animation to apply.
    startForResult(picker, VaultTabActivity.REQUEST_ADD_PHOTO);
    activity.overridePendingTransition(R.anim.intl_move_up_from_bottom, R.anim.activity_no_move);
  }

  //显示移出保险箱对话框
  private void showMoveOutDialog(DialogInterface.OnDismissListener dismissListener) {
    // Each call builds a new dialog and stores it in dialog, so the confirm and cancel listeners
    // act on this one. dismissListener runs however the dialog closes.
    dialog = new VaultDialog(activity);
    dialog.setTitleRes(R.string.applock_vault_dialog_confirm_move_out_posi_btn);
    dialog.setMessageRes(R.string.applock_vault_dialog_confirm_move_out_content);
    dialog.setOkButtonResStyled(R.string.intl_vault_dialog_move_out,
            new MoveOutConfirmListener(this), VaultDialog.BUTTON_TEXT_STYLE_BLUE);
    dialog.setCancelButtonRes(R.string.intl_general_btn_cancel, new MoveOutCancelListener(this));
    dialog.setOnDismissListener(dismissListener);
    dialog.show();
  }

  // 移出所选中图片
  final void moveOutSelected() {
    if (selectedIds != null && selectedIds.size() >= 0) {
      // Report 18, or 118 in private mode.
      AppLockVaultReport report = new AppLockVaultReport(isPrivateMode ? 118 : 18);
      report.setSource(vaultSource);
      AppLockReporter.reportInfocRecord(report, 1);
      // The ids are copied into a separate list before sending, so later changes to selectedIds do
      // not alter the list passed to sendRestore.
      ArrayList<Long> ids = new ArrayList<Long>(selectedIds.size());
      for (Long id : selectedIds) {
        ids.add(id.longValue());
      }
      VaultServiceClient.sendRestore(ids);
    }
  }

  // 显示删除确认对话框
  private void showRemoveDialog(final DialogInterface.OnDismissListener dismissListener) {
    dialog = new VaultDialog(activity);
    dialog.setTitleRes(R.string.intl_vault_confirm_remove_title);
    // The body text depends on whether CmbSdkPrefs reports a login; without one, the offline
    // message is used.
    if(CmbSdkPrefs.getInstance().isPhototrimLoggedIn()){
      dialog.setMessageRes(R.string.intl_vault_confirm_remove_body);
    }else{
      dialog.setMessageRes(R.string.intl_vault_confirm_remove_body_offline);
    }

    // Confirm runs RemoveConfirmListener, which sends the report and calls deleteSelected.
    dialog.setOkButtonResStyled(R.string.applock_manage_space_btn_delete, new RemoveConfirmListener(this),
            VaultDialog.BUTTON_TEXT_STYLE_RED);

    dialog.setCancelButtonRes(R.string.intl_general_btn_cancel, new RemoveDialogCancelListener(this));
    dialog.setOnDismissListener(dismissListener);
    dialog.show();
  }

  // 删除所有所选图片
  final void deleteSelected() {
    if (selectedIds != null && selectedIds.size() >= 0) {
      // Same copy as in moveOutSelected. No report is sent here, because RemoveConfirmListener
      // already sent it.
      ArrayList<Long> ids = new ArrayList<Long>(selectedIds.size());
      for (Long id : selectedIds) {
        ids.add(id.longValue());
      }
      VaultServiceClient.sendDelete(ids);
    }
  }

  // 设置标题layout
  public void setTitleLayout(VaultTitleLayout layout) {
    titleLayout = layout;
    // The edit button is enabled only when there are photos and the controller shows no progress.
    if (titleLayout != null) {
      // 是否可编辑
      if (photoAdapter.getCount() > 0
              && !modeController.isProgressShowing()) {
        titleLayout.setVaultEditButton(true);
      } else {
        titleLayout.setVaultEditButton(false);
      }
    }
  }

  /**
   * 更新进度条
   */
  public void onBackupProgress(String taskType, int status, int progress, Object obj) {
    try {
      if (obj != null) {
        // obj carries the file id as a String. A non-String or unparsable value throws, and the
        // catch logs it.
        long progressId = Long.parseLong((String) obj);
        // The adapter's data is updated first; then only the cells now on screen are patched
        // directly.
        photoAdapter.updateProgress(progressId, status, progress);

        int start;
        // With no children there is nothing on screen to patch.
        if (gridView.getChildCount() == 0) {
          return;
        }
        // 跳过头部那一行
        if (gridView.getChildAt(0) instanceof GridHeaderView) {
          // When a header is first, the first numColumns children are skipped; with 3 columns the
          // scan starts at child 3.
          start = gridView.getNumColumns();
        }
        else {
          start = 0;
        }

        for (int i = start; i < gridView.getChildCount(); i++) {
          View child = gridView.getChildAt(i);
          // Untagged children are skipped. A cell is patched when its holder's fileSize equals the
          // parsed id.
          if (child.getTag() != null) {
            ItemViewHolder holder = (ItemViewHolder) child.getTag();
            if (holder.fileSize == progressId) {
              photoAdapter.updateItemProgress(progressId, holder, status, progress);
            }
          }
        }
      }
    } catch (Exception e) {
        VaultLog.logException("AppLock.Vault.LockedPhotosViewController",
                "Failed to update bakcup progress, type:" + taskType, e);
        e.printStackTrace();
    }
  }

  /**
   * 切换模式，将初始模式重新赋值，把界面信息重新初始化, 调用此函数，说明已经更换了模式了
   */
  public void onModeChanged(int mode) {
    switch (mode) {
      // 选择模式
      case 1:
        // Entering selection mode hides the edit, backup-bubble and menu buttons, switches taps to
        // toggling, and makes the adapter selectable.
        this.mode = 1;
        if (titleLayout != null) {
          titleLayout.setVaultEditButton(false);
          titleLayout.setVaultBackupBubble(false);
          titleLayout.setMenuButton(false);
        }
        setSelectMode(true);
        photoAdapter.setSelectable(true);

        // setAllSelected(true) turns on the adapter's select mode and clears the selected look of
        // the visible cells.
        setAllSelected(true);
        break;
      // 初始模式,即非选择模式
      default:
        // Any other value returns to normal mode. An open dialog is closed, the adapter stops
        // being selectable, the edit and menu buttons return, and setSelectMode(false) empties
        // selectedIds.
        this.mode = 0;
        // 关闭对话框
        if (dialog != null && dialog.isShowing()) {
          dialog.dismiss();
        }

        photoAdapter.setSelectable(false);
        if (titleLayout != null) {
          // 是否可编辑
          if (photoAdapter.getCount() > 0
                  && !modeController.isProgressShowing()) {
            titleLayout.setVaultEditButton(true);
          } else {
            titleLayout.setVaultEditButton(false);
          }
          titleLayout.setMenuButton(true);
        }
        setAllSelected(false);
        setSelectMode(false);
        break;
    }
  }

  // 设置当前界面是否是编辑模式
  private void setAllSelected(boolean isAll) {

    // isAll only sets the adapter's select mode. Every tagged visible child is drawn unselected
    // whatever its value, and untagged children are skipped.
    photoAdapter.setSelectMode(isAll);
    if (gridView.getChildCount() > 0) {
      for (int i = 0; i < gridView.getChildCount(); i++) {
        Object tag = gridView.getChildAt(i).getTag();
        if (tag != null) {
          ItemViewHolder holder = (ItemViewHolder) tag;
          photoAdapter.setItemSelected(holder, false);
        }
      }
    }
  }

  // 返回当前的模式
  public int getMode() {
    return mode;
  }

  // 设置选择模式
  private void setSelectMode(boolean isSelect) {
    // 选择模式下，去掉长按事件和添加按钮的点击事件
    if (isSelect) {
      // The item listener is cleared before the new one is set. Long presses and the add button
      // are disabled in selection mode.
      gridView.setOnItemClickListener(null);
      gridView.setOnItemClickListener(selectModeClickListener);
      gridView.setOnItemLongClickListener(null);
      addPhotoButton.setOnClickListener(null);
      addPhotoButton.setVisibility(View.GONE);
    } else {

      gridView.setOnItemClickListener(null);
      gridView.setOnItemLongClickListener(longClickListener);
      gridView.setOnItemClickListener(itemClickListener);
      addPhotoButton.setOnClickListener(addPhotoClickListener);
      // The add button stays hidden in both modes.
      addPhotoButton.setVisibility(View.GONE);
      // Leaving selection mode drops every selected id and resets the title count to zero.
      this.selectedIds.clear();
      updateSelectionUi();
      if (titleLayout != null) {
        String title = activity.getString(R.string.intl_applock_private_photos);
        if (isTitleFromVault) {
          title = VaultUtil.getVaultTitle(activity);
        }
        titleLayout.setTitleText(title);
      }
    }
  }

  // 根据备份状态更新头部提示
  public void updateBackupStatus() {
    if (hintLayout != null) {
      // Without a login, the stored state is forced to 0, which hides the backup header.
      if (!CmbSdkPrefs.getInstance().isPhototrimLoggedIn()) {
        VaultPref.getInstance().setCloudBackupState(0);
      }

      // States 1 to 7 show the header with a message. States 3, 4 and 7 use red text, and states 5
      // and 6 share one message. Any other value leaves the header unchanged.
      switch (VaultPref.getInstance().getCloudBackupState()) {
        case 0:
          showBackupHeader(false);
          break;
        case 1:
          showBackupHeader(true);
          if (headerText != null) {
            headerText.setTextColor(Color.parseColor("#58595b"));
            headerText.setText(R.string.intl_vault_message_backing_up);
          }
          break;
        case 2:
          showBackupHeader(true);
          if (headerText != null) {
            headerText.setTextColor(Color.parseColor("#58595b"));
            headerText.setText(R.string.intl_vault_message_backup_completed);
          }
          break;

        case 3:
          showBackupHeader(true);
          if (headerText != null) {
            headerText.setTextColor(Color.RED);
            headerText.setText(R.string.intl_vault_message_backup_paused_bad_network);
          }
          break;
        case 4:
          // The no-space and space-point flags are set only the first time state 4 is seen.
          if (!VaultPref.getInstance().isCloudNoSpace()) {
            VaultPref.getInstance().setCloudNoSpace(true);
            VaultPref.getInstance().setSpacePointVisible(true);
          }

          showBackupHeader(true);
          if (headerText != null) {
            headerText.setTextColor(Color.RED);
            headerText.setText(R.string.intl_vault_message_backup_no_space);
          }
          break;
        case 5:
          showBackupHeader(true);
          if (headerText != null) {
            headerText.setTextColor(Color.parseColor("#58595b"));
            headerText.setText(R.string.intl_vault_message_backup_paused);
          }
          break;
        case 6:
          showBackupHeader(true);
          if (headerText != null) {
            headerText.setTextColor(Color.parseColor("#58595b"));
            headerText.setText(R.string.intl_vault_message_backup_paused);
          }
          break;
        case 7:
          showBackupHeader(true);
          if (headerText != null) {
            headerText.setTextColor(Color.RED);
            headerText.setText(R.string.intl_vault_message_backup_paused_wifi);
          }
          break;
        default:
          break;
      }
    }
  }

  /**
   * Should show backup header or not
   * @param shouldShow 
   */
  private void showBackupHeader(boolean shouldShow) {
    // Swaps the fake header for the real one, or back. Each swap runs only when the wanted header
    // is absent, so repeated calls with the same value add or remove no views.
    if (shouldShow) {
      if (headerView == null) {
        headerView = View.inflate(activity, R.layout.intl_vault_photogrid_item_header, null);
        headerText = (TextView) headerView.findViewById(R.id.header_text);
        // The real header is added before the fake one is removed, so the grid never has zero
        // headers.
        gridView.addHeaderView(headerView);
        gridView.removeHeaderView(fakeHeaderView);
        fakeHeaderView = null;
      }
      if (headerText != null) {
        headerText.setVisibility(View.VISIBLE);
      }
    }
    else {
      if (fakeHeaderView == null) {
        fakeHeaderView = View.inflate(activity, R.layout.intl_vault_photogrid_item_header_fake, null);
        if (headerView != null) {
          gridView.removeHeaderView(headerView);
        }
        gridView.addHeaderView(fakeHeaderView);
        // With headerText cleared, updateBackupStatus skips text updates until a real header
        // returns.
        headerView = null;
        headerText = null;
      }
    }
  }

  /**
   * hintLayout is hidden whenever it exists, and the grid hides when empty. The edit button
   * follows emptiness only outside selection mode and while no progress is shown; with 5 photos
   * and no progress, it is enabled.
   */
  void updateEmptyState(boolean isEmpty) {
    if (hintLayout != null) {
      hintLayout.setVisibility(View.GONE);
      gridView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
      
      if (titleLayout != null && mode != 1
              && !modeController.isProgressShowing()) {
        titleLayout.setVaultEditButton(!isEmpty);
      }
    }
  }

  public int getPhotoCount() {
    // Returns 0 while the adapter is null.
    return photoAdapter == null ? 0 : photoAdapter.getCount();
  }

  public void setVaultSource(int vaultSource) {
    // Every report and intent sent after this call carries the new value.
    this.vaultSource = vaultSource;
  }
}
