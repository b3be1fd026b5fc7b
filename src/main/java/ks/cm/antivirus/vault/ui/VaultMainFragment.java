/*
 * Shows the vault's photo list and reacts to background task events from VaultTaskManager.
 * onCreateView builds the LockedPhotosViewController that owns the list. onResume registers the
 * fragment as progress and status listener, and onPause removes it. Progress events drive a
 * VaultLoadingDialog, except UPLOAD_TASK, which goes to the list's backup display. onProgressEnd
 * routes each task name to a handler that closes the progress view, shows a failure dialog if
 * needed and refreshes the list. Helper classes in this package keep a back reference and read or
 * write the package-private fields such as currentTask, pendingCount, pendingRefresh and
 * dialogShowing.
 */
package ks.cm.antivirus.vault.ui;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;

import com.cmsecurity.cloudspace.R;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import ks.cm.antivirus.ui.SafeBrowsingDialog2;
import ks.cm.antivirus.vault.cloud.CloudUtil;
import ks.cm.antivirus.vault.model.TaskStatus;
import ks.cm.antivirus.vault.service.VaultServiceClient;
import ks.cm.antivirus.vault.task.TaskResultCodes;
import ks.cm.antivirus.vault.util.FileUtil;
import ks.cm.antivirus.vault.util.VaultLog;
import ks.cm.antivirus.vault.util.VaultPref;
import ks.cm.antivirus.vault.util.VaultUtil;
import ks.cm.antivirus.vault.widgets.VaultLoadingDialog;

/**
 * The admin page for the vault. Showing the photos list
 */
public class VaultMainFragment extends VaultFragment implements ProgressListener, StatusListener {

    /**
     * Log tag, also used by AbortTaskClickListener.
     */
    static final String TAG = "Vault." + VaultMainFragment.class.getSimpleName();
    /**
     * The controller of the photo list container.
     */
    LockedPhotosViewController listPresenter = null;

    /**
     * Navigator given through setHostCallback, used to refresh, start activities and switch select
     * mode.
     */
    VaultNavigator hostCallback = null;

    // Post or dispatcher to UI
    final Handler uiHandler = new Handler();

    /** This flag indicates if dialog is shown, to avoid showing same dialog duplicated */
    boolean dialogShowing = false;

    // A synchronization point for showing dialogs, to avoid duplicated dialog box being showed
    // because of frequent and repeated user clicking.
    final Object dialogLock = new Object();

    /** If this page in editable state */
    boolean inEditMode = false;

    // How many photos or videos are there pending encoding.
    int pendingCount = 0;
    private long taskStartTime = 0;
    /**
     * Set by AbortTaskClickListener when a move-in is cancelled, and cleared by startMoveOperation
     * and at the end of handleEncryptResult; while set, a move-in end refreshes the list directly
     * instead of animating.
     */
    boolean pendingRefresh = false;

    private boolean cancelled = false;

    /**
     * Created lazily by showProgress and set to null by resetProgressView and PostTaskRunnable, so
     * null means no progress dialog is up.
     */
    VaultLoadingDialog progressView;
    /**
     * Name of the running non-upload task, set by onProgressBegin and onProgress and cleared by
     * onProgressEnd; the cancel button sends it back to the service.
     */
    String currentTask;

    /**
     * True only until the first onCreate finishes.
     */
    private boolean firstLaunch = true;

    /**
     * Source value passed to the list controller and to reports; changed through setViewModeValue.
     */
    int viewMode = 1;

    /**
     * One cancel listener shared by every progress dialog that showProgress creates.
     */
    private final View.OnClickListener progressCancelListener = new AbortTaskClickListener(this);

    /**
     * Given to the controller's move-out and delete dialogs, so closing them clears dialogShowing.
     */
    final DialogInterface.OnDismissListener dismissListener = new DialogDismissListener(this);
    private final Runnable hideBubbleTask = new HideBubbleRunnable(this);

    /**
     * Posted by ContentCallback and removed in onPause, so it does not run on a paused page.
     */
    final Runnable delayedRefreshTask = new PostTaskRunnable(this);

    /**
     * Posted when the move-out animation ends, to close the progress view and reload the list.
     */
    final Runnable refreshTask = new ResetRunnable(this);
    /**
     * Time of the last accepted title click, used by TitleClickListener for its 300 ms filter.
     */
    long lastClickTime = 0;
    private final View.OnClickListener titleClickListener = new TitleClickListener(this);

    /**
     * The single failure or login dialog; each result handler builds a new one only when the
     * current one is not showing.
     */
    SafeBrowsingDialog2 alertDialog = null;
    /**
     * Recovery suggestion from showRecoveryPrompt; its button closes it, and so does a failed
     * restore.
     */
    SafeBrowsingDialog2 suggestDialog;

    /**
     * Counts restores that fail with a cloud login error; handleRecoverResult uses it to offer a
     * login and resets it.
     */
    protected int recoverFailCount = 0;

    final Runnable checkLoginTask = new AutoRefreshRunnable(this);

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The controller is rebuilt with each view; setTitleLayout forwards any later title layout
        // once the controller exists.
        listPresenter = new LockedPhotosViewController(getActivity(), this);
        listPresenter.setTitleLayout(titleLayout);
        listPresenter.addPhoto(new ContentCallback( this ));

        listPresenter.setVaultSource(viewMode);

        return listPresenter.getView();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (firstLaunch && CmbSdkPrefs.getInstance().isPhototrimLoggedIn() && !VaultPref.getInstance().isFirstLoginDone()) {
        }

        // The recovery check runs on its own thread, and only a positive result comes back to the
        // UI through uiHandler.
        if (VaultUtil.hasVaultPassword()) {
            (new Thread(new BackupCheckRunnable(this))).start();
        }

        this.firstLaunch = false;

    }

    @Override
    public void onResume() {
        VaultLog.log(TAG, "VaultMain.onResume");
        super.onResume();

        // Below API 10 (GINGERBREAD_MR1) the backup button stays hidden; setTitleLayout applies
        // the same rule.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1 && titleLayout != null) {
            titleLayout.setVaultBackupButton(false);
        }

        listPresenter.onResume();
        // Registration here is matched by the removal in onPause, so task events reach the page
        // only while it is resumed.
        VaultTaskManager.getInstance().addListener(this);
        VaultTaskManager.getInstance().setStatusListener(this);
        VaultServiceClient.sendResumeLocal();
        listPresenter.updateBackupStatus();
    }

    /**
     * Start a moving in task.
     */
    public void startMoveOperation(ArrayList<String> list) {
        // Shows the move-in dialog at 0 of list.size() before sending the paths. Example: 5 paths
        // give max 5, and pendingCount 5 is handed to the list when the task ends.
        showProgress(TaskResultCodes.MOVE_PHOTOS_TO_VAULT_TASK, 0, list.size());
        progressView.setAnimationParams(2 * 1000, 2 * 1000, 0.80f);
        VaultServiceClient.sendAddPhotos(list, viewMode, false);

        // Drops any abort flag left by an earlier cancelled move-in.
        pendingRefresh = false;
        taskStartTime = System.currentTimeMillis();
        // PostTaskRunnable checks this count for exactly 1 when it decides whether to schedule
        // checkLoginTask.
        VaultPref.getInstance().incrementAddPictureCount();
        pendingCount = list.size();
    }

    /**
     * Marks the page cancelled and puts the list back in mode 0, the display mode that
     * onPageSelected's default branch also uses.
     */
    public void setCancelled() {
        cancelled = true;
        if( listPresenter != null ) {
            listPresenter.onModeChanged(0);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listPresenter.recycleViews();
    }

    /**
     * Consumes the menu key by returning true; every other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_MENU ? true :super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true only for back while the list is in mode 1, after switching to page 1 and
     * clearing the selection. In other modes back asks the host to refresh and returns false, as
     * do all other keys and a missing controller.
     */
    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        boolean result = false;
        if (listPresenter != null) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Reset the remembered list position.
                    LockedPhotosViewController.lastVisiblePosition = 0;

                    if (listPresenter.getMode() == 1) {
                        // Switch back from selection to displaying mode
                        onPageSelected(1);
                        listPresenter.clearSelection();

                        result = true;
                    }
                    else {
                        hostCallback.refresh();
                    }
                    break;
            }
        }
        return result;
    }

    /**
     * Page 2 enters selection mode: edit layout on, backup and menu buttons hidden, list mode 1,
     * host select mode false. Any other page returns to mode 0 and restores the buttons. While a
     * progress dialog is showing, it only hides the backup button and leaves edit and menu as
     * showProgress set them.
     */
    @Override
    public void onPageSelected(final int page) {
        super.onPageSelected(page);
        if (listPresenter != null) {
            switch (page) {
                case 2:
                    if (titleLayout != null) {
                        titleLayout.setVaultEditButtonLayout(true);
                        titleLayout.setVaultBackupButton(false);
                        titleLayout.setMenuButton(false);
                    }
                    listPresenter.onModeChanged(1);
                    if (hostCallback != null) {
                        hostCallback.setSelectMode(false);
                    }
                    break;
                default:
                    if (titleLayout != null) {
                        if (!isProgressShowing()) {
                            titleLayout.setVaultEditButtonLayout(false);
                            titleLayout.setVaultBackupButton(true);
                            titleLayout.setMenuButton(true);
                        } else {
                            titleLayout.setVaultBackupButton(false);
                        }
                    }
                    listPresenter.onModeChanged(0);
                    if (hostCallback != null) {
                        hostCallback.setSelectMode(true);
                    }
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        VaultLog.log(TAG, "VaultMain.onPause");
        // Drops pending bubble and refresh callbacks so neither runs on a paused page.
        uiHandler.removeCallbacks(hideBubbleTask);
        uiHandler.removeCallbacks(delayedRefreshTask);

        if (titleLayout != null) {
            titleLayout.setVaultBackupBubble(false);
        }
        super.onPause();
        listPresenter.onPause();
        // Removes the listeners added in onResume, then closes any progress dialog.
        VaultTaskManager.getInstance().removeListener(this);
        VaultTaskManager.getInstance().setStatusListener(null);
        resetProgressView();
    }

    @Override
    public void setTitleLayout(final VaultTitleLayout layout) {
        super.setTitleLayout(layout);
        if (listPresenter != null) {
            listPresenter.setTitleLayout(titleLayout);
        }
        if (titleLayout != null) {
            // Title clicks go to titleClickListener whenever a layout is set.
            titleLayout.setButtonClickListener(titleClickListener);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
                titleLayout.setVaultBackupButton(false);
                titleLayout.updateRedPoints();
            }
            if (listPresenter != null) {
                listPresenter.updateBackupStatus();
            }
        }
    }

    /**
     * Reads the backup button's point straight from titleLayout, so titleLayout must be non-null
     * when TitleClickListener's sync case calls this.
     */
    final int getBackupButtonPoint() {
        return titleLayout.getVaultBackupButtonPoint();
    }


    public void setHostCallback(final VaultNavigator hostCallback) {
        this.hostCallback = hostCallback;
    }


    /**
     * Stores the flag and creates the vault folder if it is missing. In edit mode it also calls
     * FileUtil.createSupportHidePhotoFile(), then runs resetVaultState.
     */
    public void setInEditMode(final boolean inEditMode) {
        this.inEditMode = inEditMode;

        final File file = new File(FileUtil.getVaultDir());
        if (file != null && !file.exists()) {
            FileUtil.prepareVaultFolder();
        }

        if (this.inEditMode) {
            FileUtil.createSupportHidePhotoFile();
        }

        // do some cleanup
        resetVaultState();
    }

    public boolean isInEditMode() {
        return this.inEditMode;
    }

    /**
     * Builds the dialog only when none exists; later calls only update the message, max and
     * progress. A restore gets a plain animation, a move-in gets state 1 and the animated mode,
     * and any other task gets a plain animation. Each call replaces the message with
     * TaskResultCodes.getTaskMessage(task) and hides the edit, backup and menu buttons. Example: a
     * later call with progress 3 and max 10 sets those two values on the existing dialog.
     */
    protected void showProgress(final String task, final int progress, final int max) {
        if (progressView == null) {
            progressView = new VaultLoadingDialog(this.getActivity(), (ViewGroup) this.getView(),
                    TaskResultCodes.getLoadingType(task));
            // Special UI for recovering photos.
            if (task != null && task.equals(TaskResultCodes.DOWNLOAD_RESTORE_TASK)) {
                progressView.setMessage(getString(R.string.intl_vault_menu_recover_photos));
                progressView.startLoadingAnimation(false);
            }
            else if (task != null && task.equals(TaskResultCodes.MOVE_PHOTOS_TO_VAULT_TASK)) {
                progressView.setState(1);
                progressView.setMessage(getString(R.string.intl_vault_moving_and_encode_photos));
                progressView.startLoadingAnimation(true);
            }
            else {
                progressView.setMessage(getString(R.string.intl_vault_moving_photos));
                progressView.startLoadingAnimation(false);
            }
            progressView.setCancelListener(progressCancelListener);
        }
        progressView.setMessage(TaskResultCodes.getTaskMessage(task));
        if (titleLayout != null) {
            titleLayout.setVaultEditButton(false);
            titleLayout.setVaultBackupButton(false);
            titleLayout.setMenuButton(false);
        }
        progressView.setMax(max);
        progressView.setProgress(progress);
    }

    /**
     * Switches an existing dialog to state 2 with the finished message; does nothing when no
     * dialog exists.
     */
    protected void showMoveFinished() {
        if (progressView != null) {
            progressView.setState(2);
            progressView.setMessage(Html.fromHtml(getString(R.string.intl_vault_move_in_finished)));
        }
    }

    public boolean isProgressShowing() {
        return progressView != null && progressView.isShowing();
    }

    /**
     * Restores the title buttons only outside selection mode (mode 1), enabling edit only when the
     * list holds at least one photo. It then detaches the cancel listener and dismisses the
     * dialog, leaving progressView null for the next showProgress.
     */
    protected void resetProgressView() {
        if (titleLayout != null) {
            if (listPresenter != null && listPresenter.getMode() != 1) {
                titleLayout.setVaultEditButton(listPresenter.getPhotoCount() > 0);
                titleLayout.setVaultBackupButton(true);
                titleLayout.setMenuButton(true);
            }
        }
        // Do the cleanup
        if (progressView != null) {
            progressView.setCancelListener(null);
            progressView.dismiss((ViewGroup) this.getView());
            progressView = null;
        }
    }

    @Override
    public void onProgressBegin(final String task, final int progress, final int from, final Object data) {
        // Upload progress never becomes currentTask, so the cancel button never targets an upload;
        // uploads show in the list, not in the dialog.
        if (isNotMoveType(task)) {
            this.currentTask = task;
        }
        if (task.equals(TaskResultCodes.UPLOAD_TASK)) {
            listPresenter.onBackupProgress(task, progress, from, data);
        }
        else {
            showProgress(task, progress, from);
        }
    }

    @Override
    public void onProgress(final String task, final int progress, final int from, final Object data) {
        // Same routing as onProgressBegin; since showProgress builds a missing dialog, a progress
        // event without a begin still shows one.
        if (isNotMoveType(task)) {
            this.currentTask = task;
        }
        if (task.equals(TaskResultCodes.UPLOAD_TASK)) {
            listPresenter.onBackupProgress(task, progress, from, data);
        }
        else {
            showProgress(task, progress, from);
        }
    }

    @Override
    public void onProgressError(final String task, final int code, final int progress, final Object data) {
        VaultLog.log(TAG, String.format("onProgressError type: %s, errCode: %d", task, code));
        // Only a restore that fails with ERROR_CLOUD_LOGIN counts toward recoverFailCount.
        if (task.equals(TaskResultCodes.DOWNLOAD_RESTORE_TASK) && code == TaskResultCodes.ERROR_CLOUD_LOGIN) {
            this.recoverFailCount++;
        }
        // RESTORE_COMPLETED arrives on this error path and is shown as a success toast.
        if (TaskResultCodes.RESTORE_COMPLETED == code) {
            VaultUtil.showToast(getString(R.string.intl_vault_cloud_recover_done));
        }
    }

    @Override
    public void onProgressEnd(final String task, final TaskStatus status, final int failed, final int total, final Object data) {
        VaultLog.log(TAG, String.format("onProgressEnd type: %s (failed %d/%d)", task, failed, total));
        // Cleared first, so a cancel click after the end only logs.
        this.currentTask = null;
        // Matches exact task names: RESUME_LOCAL_TASK goes to handleMoveOutResult,
        // CLOUD_AVAILABILITY_TASK to handleAbortResult, and an upload end does nothing here.
        if ("RefreshUI".equals(task)) {
            refreshUI();
        }
        else if (TaskResultCodes.MOVE_PHOTOS_TO_VAULT_TASK.equals(task)) {
            handleEncryptResult(failed);
        }
        else if (TaskResultCodes.MOVE_OUT_PHOTOS_TASK.equals(task)) {
            handleDecryptResult(failed);
        }
        else if (TaskResultCodes.RESUME_LOCAL_TASK.equals(task)) {
            handleMoveOutResult(failed);
        }
        else if (TaskResultCodes.DOWNLOAD_RESTORE_TASK.equals(task)) {
            handleRecoverResult(failed);
        }
        else if (TaskResultCodes.CLOUD_AVAILABILITY_TASK.equals(task)) {
            handleAbortResult();
        }
        else if (TaskResultCodes.UPLOAD_TASK.equals(task)) {
            ;
        }
        else if (TaskResultCodes.DELETE_PHOTOS_TASK.equals(task)) {
            handleDeleteResult(failed);
        }
        else if (TaskResultCodes.DELETE_PHOTOS_TASK.equals(task)) {
            handleDeleteResult(failed);
        }
    }

    private void refreshUI() {
        listPresenter.refreshPhotos(false, 0);
    }

    /**
     * With failures it closes the dialog and shows an alert. Failures or an abort refresh the list
     * with pendingCount. A clean finish plays the dialog's finish animation and lets
     * ProgressDismissCallback load the photos, or loads them at once when no dialog exists.
     * Example: failed 0, no abort, dialog showing and pendingCount 5 leads to finishLoading, then
     * a load of 5 and pendingCount 0.
     */
    private void handleEncryptResult(final int failed) {
        if (failed > 0) {
            resetProgressView();
            if (this.alertDialog != null && this.alertDialog.isShowing()) {
                // Returning here leaves pendingCount and pendingRefresh unchanged and skips the
                // list refresh.
                return;
            }
            else {
                this.alertDialog = new SafeBrowsingDialog2(getActivity());
                this.alertDialog.showIconFontHeader(R.string.iconfont_lock);
                this.alertDialog.setGoBackButtonStyled(R.string.intl_clean_private_scan_detail_ignore_yes, new AlertDismissListener(this), 0);
                this.alertDialog.setTitleText(Html.fromHtml(this.getResources().getString(R.string.intl_vault_encrypt_photo_failed, failed)));
                this.alertDialog.setContent(R.string.intl_vault_encrypt_photo_failed_detail);
                this.alertDialog.show();
            }
        }

        if (failed > 0 || this.pendingRefresh) {
            listPresenter.refreshPhotos(true, this.pendingCount);
            this.pendingCount = 0;
            // After an abort the dialog is still up, so it is closed here; with failures it was
            // already closed above.
            if (this.pendingRefresh) {
                resetProgressView();
            }
        }
        else {
            if (progressView != null) {
                progressView.setOnLoadingEndListener(new ProgressDismissCallback(this));
                progressView.finishLoading();
            }
            else {
                showMoveFinished();
                listPresenter.loadPhotos(true, this.pendingCount, true);
                this.pendingCount = 0;
            }
        }
        // Cleared on every path past the early return, so the next move-in starts with no abort
        // flag.
        this.pendingRefresh = false;
    }

    /**
     * Failures close the dialog and show an alert. Success plays the finish animation, after which
     * ProgressRefreshCallback posts refreshTask. On success with no dialog, nothing is refreshed
     * here.
     */
    private void handleDecryptResult(final int failed) {
        if (failed > 0) {
            resetProgressView();
            if (this.alertDialog != null && this.alertDialog.isShowing()) {
                return;
            }
            else {
                this.alertDialog = new SafeBrowsingDialog2(getActivity());
                this.alertDialog.showIconFontHeader(R.string.iconfont_lock);
                this.alertDialog.setGoBackButtonStyled(R.string.intl_clean_private_scan_detail_ignore_yes, new DecryptFailedDismissListener(this), 0);
                this.alertDialog.setTitleText(Html.fromHtml(this.getResources().getString(R.string.intl_vault_decrypt_photo_failed, failed)));
                this.alertDialog.setContent(R.string.intl_vault_encrypt_photo_failed_detail);
                this.alertDialog.show();
            }
        }
        else {
            if (progressView != null) {
                progressView.setOnLoadingEndListener(new ProgressRefreshCallback(this));
                progressView.finishLoading();
            }
        }
    }

    /**
     * Closes the dialog first and shows an alert for failures; when an alert is already open it
     * returns without refreshing the list.
     */
    private void handleMoveOutResult(final int failed) {
        resetProgressView();
        if (failed > 0) {
            if (this.alertDialog != null && this.alertDialog.isShowing()) {
                return;
            }
            else {
                this.alertDialog = new SafeBrowsingDialog2(getActivity());
                this.alertDialog.showIconFontHeader(R.string.iconfont_lock);
                this.alertDialog.setGoBackButtonStyled(R.string.intl_clean_private_scan_detail_ignore_yes, new MoveFailedDismissListener(this), 0);
                this.alertDialog.setTitleText(Html.fromHtml(this.getResources().getString(R.string.intl_vault_decrypt_photo_failed, failed)));
                this.alertDialog.setContent(R.string.intl_vault_encrypt_photo_failed_detail);
                this.alertDialog.show();
            }
        }
        listPresenter.refreshPhotos(false, 0);
    }

    /**
     * A failed restore first closes any recovery suggestion, then shows an alert unless one is
     * already open; an open alert makes it return without refreshing.
     */
    private void handleRecoverResult(final int failed) {
        resetProgressView();
        if (failed > 0) {
            if (this.suggestDialog != null && this.suggestDialog.isShowing()) {
                this.suggestDialog.dismiss();
            }
            if (this.alertDialog != null && this.alertDialog.isShowing()) {
                return;
            }
            else {
                this.alertDialog = new SafeBrowsingDialog2(getActivity());
                this.alertDialog.showIconFontHeader(R.string.iconfont_lock);
                this.alertDialog.setGoBackButtonStyled(R.string.intl_clean_private_scan_detail_ignore_yes, new DeleteFailedDismissListener(this), 0);
                // Example: a restore that fails with ERROR_CLOUD_LOGIN raises recoverFailCount to
                // 1 in onProgressError, so this end event offers a login through
                // LoginRecoverListener and sets the count back to 0.
                if (this.recoverFailCount > 0 && !VaultPref.getInstance().isFirstLoginDone()) {
                    // Offer logging in to recover the photos.
                    this.alertDialog.setDialogStyle(1);
                    this.alertDialog.setTitle(R.string.intl_vault_log_in_to_recover_photo);
                    this.alertDialog.setGoBackButtonStyled(R.string.intl_antitheft_google_login_activity_title, new LoginRecoverListener(this), 1);
                    this.recoverFailCount = 0;
                }
                else {
                    this.alertDialog.setTitleText(Html.fromHtml(this.getResources().getString(R.string.intl_vault_encrypt_photo_failed, failed)));
                    this.alertDialog.setContent(R.string.intl_vault_encrypt_photo_failed_detail);
                }
                this.alertDialog.show();
            }
        }
        listPresenter.refreshPhotos(false, 0);
    }

    /**
     * Closes the dialog and reloads the list for any outcome.
     */
    private void handleAbortResult() {
        resetProgressView();
        listPresenter.refreshPhotos(false, 0);
    }

    /**
     * Same pattern as the other handlers: close the dialog, alert on failures unless an alert is
     * open, then refresh.
     */
    private void handleDeleteResult(final int failed) {
        resetProgressView();
        if (failed > 0) {
            if (this.alertDialog != null && this.alertDialog.isShowing()) {
                return;
            }
            else {
                this.alertDialog = new SafeBrowsingDialog2(getActivity());
                this.alertDialog.showIconFontHeader(R.string.iconfont_lock);
                this.alertDialog.setGoBackButtonStyled(R.string.intl_clean_private_scan_detail_ignore_yes, new DecryptResultDismissListener(this), 0);
                this.alertDialog.setTitleText(Html.fromHtml(this.getResources().getString(R.string.intl_vault_decrypt_photo_failed, failed)));
                this.alertDialog.setContent(R.string.intl_vault_encrypt_photo_failed_detail);
                this.alertDialog.show();
            }
        }
        listPresenter.refreshPhotos(false, 0);
    }

    /**
     * Returns true only when it opened a new suggestion dialog. That needs sdkAtLeastTen, no
     * suggestion already showing, an attached activity and an available network. It is reached
     * from the background check through uiHandler, so getActivity() can be null by then.
     */
    final boolean showRecoveryPrompt() {
        boolean ret = false;
        if (VaultUtil.sdkAtLeastTen) {
            if ((this.suggestDialog == null || !this.suggestDialog.isShowing()) && getActivity() != null
                    && CloudUtil.isNetworkAvailable()) {
                this.suggestDialog = new SafeBrowsingDialog2(getActivity());
                this.suggestDialog.setTitleText(getString(R.string.intl_vault_suggest_recovery_title));
                this.suggestDialog.setContentText("");
                this.suggestDialog.setDialogStyle(1);
                this.suggestDialog.showIconFontHeader(R.string.iconfont_cloud);
                this.suggestDialog.setGoBackButtonStyled(R.string.intl_vault_recommend_backup_btn,
                        new BackupClickListener(this), 1);
                this.suggestDialog.show();
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Ignores the status value and refreshes the backup status and red points.
     */
    @Override
    public void onStatusChanged(final int status) {
        if (this.listPresenter != null) {
            this.listPresenter.updateBackupStatus();
        }
        if (titleLayout != null) {
            this.titleLayout.updateRedPoints();
        }
    }

    /**
     * True for every task name except UPLOAD_TASK, including null.
     */
    private boolean isNotMoveType(final String type) {
        return !TaskResultCodes.UPLOAD_TASK.equals(type);
    }

    /**
     * This method was called to do some cleanups.
     */
    private void resetVaultState() {
        FileUtil.triggerEnsureBackupRecoveryAll(0);
    }

    /**
     * Stores the mode and forwards it to the controller when one exists; onCreateView applies the
     * stored value to a new controller.
     */
    public void setViewModeValue( int viewMode ) {
        this.viewMode = viewMode;
        if( listPresenter != null ) {
            listPresenter.setVaultSource( viewMode);
        }
    }

}
