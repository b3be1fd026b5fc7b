/*
 * Runs the vault backup settings screen: check boxes for automatic cloud backup and Wi-Fi-only
 * backup, kept in VaultPref, plus items that restore photos from the cloud, open the paid-space
 * web page, delete the local vault folder or shut the vault service down, and a line showing cloud
 * storage usage. One shared click listener routes each item to a method that writes the
 * preference, redraws the icon-font check box and signals the vault service. While the screen is
 * resumed, a posted Runnable reads quota and free space from BackupManager and writes the usage
 * line on the UI thread. Restore progress events drive a loading dialog, close the screen or show
 * a one-time completion dialog, and fragments kept in a mode map are swapped by switchView, with
 * the back key returning to Normal.
 */
package ks.cm.antivirus.vault.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsecurity.cloudspace.R;
import com.drarivik.cmbackupsdk.phototrims.backup.BackupManager;
import com.drarivik.cmbackupsdk.phototrims.ui.web.WebEntry;
import com.drarivik.cmbackupsdk.phototrims.ui.web.WebEntryStub;

import java.io.File;
import java.util.HashMap;

import ks.cm.antivirus.applock.applockconfig.AppLockReporter;
import ks.cm.antivirus.applock.theme.style.ScanBackgroundStyle;
import ks.cm.antivirus.applock.ui.SecuredActivity;
import ks.cm.antivirus.common.ui.IconFontTextView;
import ks.cm.antivirus.common.utils.ThemeUtils;
import ks.cm.antivirus.ui.VaultDialog;
import ks.cm.antivirus.view.ScanScreenView;
import ks.cm.antivirus.vault.model.TaskStatus;
import ks.cm.antivirus.vault.service.VaultServiceClient;
import ks.cm.antivirus.vault.stats.BackupNetworkReport;
import ks.cm.antivirus.vault.task.TaskResultCodes;
import ks.cm.antivirus.vault.util.FileUtil;
import ks.cm.antivirus.vault.util.VaultLog;
import ks.cm.antivirus.vault.util.VaultPref;

/**
 * Overrides the SecuredActivity hooks for title text, back-key verification and background views
 * further down.
 */
public class VaultSettingActivity extends SecuredActivity {
    private static final String TAG = "AppLock.vault.VaultSettingActivity";
    private IconFontTextView mCloudAutoBackup;
    private IconFontTextView mBackupUnderWiFi;
    private ScanScreenView mTitleView;
    /**
     * Created with no Looper argument, so it binds to the thread that builds the activity, and
     * mRefreshCloudStorageUsage runs on that thread when onResume posts it.
     */
    private Handler mHandler = new Handler();

    /**
     * The Wi-Fi-only row and its text are kept here so toggleAutoBackup can enable them while auto
     * backup is on and disable them while it is off.
     */
    private View mBackupOverWiFiLayout = null;
    private View mBackupOverFiFiText = null;
    /**
     * Marker on the get-more-space item; setSpacePoint shows it while
     * VaultPref.isSpacePointVisible is true, and toggleMoreSpace clears that flag.
     */
    private View mSpacePoint;

    /**
     * Every clickable item that initView wires up shares this listener, which picks the action by
     * view id; unknown ids fall to the default branch and do nothing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.setting_item_pause_backup:
                toggleAutoBackup();
                break;
            case R.id.setting_item_backup_under_wifi:
                toggleBackupUnderWifi();
                break;
            case R.id.setting_item_recover_photos:
                AppLockReporter.reportInfocRecord(new BackupNetworkReport(5), 1);
                // The listener is registered before sendResumeCloud so restore events for this
                // request reach the screen; the flag is reset so the completion dialog can show
                // once for this request, and onPause removes the listener again.
                VaultTaskManager.getInstance().addListener(mLoadingCloudFileListProgressListener);
                mAllCloudFilesRestoredDialogShowed = false;
                VaultServiceClient.sendResumeCloud();
                break;
            case R.id.setting_item_get_more_space:
                AppLockReporter.reportInfocRecord(new BackupNetworkReport(10), 1);
                toggleMoreSpace();
                break;
            case R.id.custom_title_layout_left:
                finish();
                break;
            case R.id.setting_item_vault_menu_vault_file_list:
                switchView(VaultViewMode.FileList);
                break;
            case R.id.setting_item_vault_menu_cloud_file_list:
                switchView(VaultViewMode.CloudList);
                break;
            case R.id.setting_item_vault_menu_delete_vault_folder:
                deleteVaultFolder();
                break;
            case R.id.setting_item_vault_menu_wipe_cloud_data:
                wipeCloudData();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Both fragments stay null until init_debug_view creates them and are then reused on later
     * calls.
     */
    private CloudFileListFragment mDebugCloudFileListFragment = null;
    private VaultFileListFragment mDebugVaultFileListFragment = null;
    /**
     * Tracks whether showHideCloudFileList last showed or hid the cloud list fragment.
     */
    private boolean IsCloudListView = false;
    /**
     * Normal never has an entry in mViewMap, so while in Normal no mapped fragment is shown.
     */
    private VaultViewMode mViewState = VaultViewMode.Normal;
    private HashMap<VaultViewMode, Fragment> mViewMap = new HashMap<VaultViewMode, Fragment>();

    @Override
    protected String getTitleText() {
        return getString(R.string.intl_vault_menu_setting_title);
    }

    @Override
    protected boolean remainVerifiedWhenBack() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intl_activity_layout_applock_vault_setting);
        initView();
        WebEntryStub.onPrepare(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Applied on every resume, so the title gradient follows whatever colors
        // ScanBackgroundStyle returns at that moment.
        mTitleView.setGradientColors(ScanBackgroundStyle.getStartColor(), ScanBackgroundStyle.getEndColor());
        // Posted instead of run inline, so the storage query runs after onResume returns.
        mHandler.post(mRefreshCloudStorageUsage);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops a refresh that has not run yet, so it cannot update the view after the screen
        // leaves the foreground.
        mHandler.removeCallbacks(mRefreshCloudStorageUsage);
        VaultTaskManager.getInstance().removeListener(mLoadingCloudFileListProgressListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        mTitleView = (ScanScreenView) findViewById(R.id.title_layout);
        mTitleView.initView();
        mTitleView.setBackgroundColor(getResources().getColor(ThemeUtils.getThemeColorRes()));
        findViewById(R.id.custom_title_layout_left).setOnClickListener(mOnClickListener);

        findViewById(R.id.setting_item_recover_photos).setOnClickListener(mOnClickListener);
        findViewById(R.id.setting_item_backup_under_wifi).setOnClickListener(mOnClickListener);
        findViewById(R.id.setting_item_pause_backup).setOnClickListener(mOnClickListener);
        findViewById(R.id.setting_item_get_more_space).setOnClickListener(mOnClickListener);

        findViewById(R.id.setting_item_vault_menu_wipe_cloud_data).setOnClickListener(mOnClickListener);
        findViewById(R.id.setting_item_vault_menu_cloud_file_list).setOnClickListener(mOnClickListener);
        findViewById(R.id.setting_item_vault_menu_delete_vault_folder).setOnClickListener(mOnClickListener);
        findViewById(R.id.setting_item_vault_menu_vault_file_list).setOnClickListener(mOnClickListener);

        // Kept as fields because toggleAutoBackup enables and disables this row and its text
        // later.
        mBackupOverWiFiLayout = findViewById(R.id.setting_item_backup_under_wifi);
        mBackupOverFiFiText = findViewById(R.id.setting_item_backup_under_wifi_text);

        mSpacePoint = findViewById(R.id.tab_more_space_point);
        setSpacePoint();

        mCloudAutoBackup = (IconFontTextView) findViewById(R.id.setting_item_backup_pause_backup_text_btn);
        // Both check boxes start from the stored preferences, not from layout defaults.
        setIconFontCheckState(mCloudAutoBackup, VaultPref.getInstance().isAutoBackupOn());

        mBackupUnderWiFi = (IconFontTextView) findViewById(R.id.setting_item_backup_under_wifi_text_btn);
        setIconFontCheckState(mBackupUnderWiFi, VaultPref.getInstance().isBackupWifiOnly());

        // The Wi-Fi row is enabled only when auto backup is on; setIconFontEnable reads the view's
        // selected flag, so setIconFontCheckState must run on mBackupUnderWiFi before it.
        mBackupOverFiFiText.setEnabled(VaultPref.getInstance().isAutoBackupOn());
        mBackupOverWiFiLayout.setEnabled(VaultPref.getInstance().isAutoBackupOn());
        setIconFontEnable(mBackupUnderWiFi, VaultPref.getInstance().isAutoBackupOn());

        mSpaceUsedTextView = (TextView) findViewById(R.id.setting_item_get_more_space_text_tip);
        // Stays hidden until the first storage refresh calls setStorageUsed.
        mSpaceUsedTextView.setVisibility(View.GONE);
    }

    private void setSpacePoint() {
        if (mSpacePoint!= null) {
            if (VaultPref.getInstance().isSpacePointVisible()) {
                mSpacePoint.setVisibility(View.VISIBLE);
            } else {
                mSpacePoint.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When enabled, redraws the box from its selected flag; when disabled, only the text color
     * changes to caption gray, so the glyph and selected flag remain and re-enabling restores the
     * checked look.
     */
    private void setIconFontEnable(IconFontTextView fontView, boolean autoBackupStatus) {
        if (autoBackupStatus) {
            setIconFontCheckState(fontView, fontView.isSelected());
        } else {
            fontView.setTextColor(getResources().getColor(R.color.gen_text_caption));
        }
    }

    /**
     * The selected flag holds the check state that setIconFontEnable reads back later.
     */
    private void setIconFontCheckState(IconFontTextView fontView, boolean isCheck) {
        fontView.setSelected(isCheck);
        if (isCheck) {
            fontView.setText(R.string.iconfont_checkbox_marked);
            fontView.setTextColor(getResources().getColor(R.color.gen_primarygreen));
        } else {
            fontView.setText(R.string.iconfont_checkbox_blank_outline);
            fontView.setTextColor(getResources().getColor(R.color.gen_symbolgray));
        }
    }

    /**
     * The new value is the opposite of the stored one: for example, Wi-Fi-only off becomes true,
     * is saved, redrawn, and local work is resumed under the new rule.
     */
    final void toggleBackupUnderWifi() {
        boolean status = false;
        if (!VaultPref.getInstance().isBackupWifiOnly()) {
            status = true;
        }
        AppLockReporter.reportInfocRecord(new BackupNetworkReport(status ? 6 : 7), 1);

        VaultPref.getInstance().setBackupWifiOnly(status);
        setIconFontCheckState(mBackupUnderWiFi, status);
        VaultServiceClient.sendResumeLocal();
    }

    /**
     * Turning auto backup on resumes local work and enables the Wi-Fi row; turning it off calls
     * sendScheduleTask with UPLOAD_TASK and greys out the row, leaving the Wi-Fi preference
     * unchanged.
     */
    final void toggleAutoBackup() {
        boolean status = false;
        if (!VaultPref.getInstance().isAutoBackupOn()) {
            status = true;
        }
        AppLockReporter.reportInfocRecord(new BackupNetworkReport(status ? 8 : 9), 1);

        VaultPref.getInstance().setAutoBackupOn(status);
        setIconFontCheckState(mCloudAutoBackup, status);
        if (status) {
            VaultServiceClient.sendResumeLocal();
            mBackupOverWiFiLayout.setEnabled(true);
            mBackupOverFiFiText.setEnabled(true);
            setIconFontEnable(mBackupUnderWiFi, true);
        } else {
            VaultServiceClient.sendScheduleTask(TaskResultCodes.UPLOAD_TASK);
            mBackupOverWiFiLayout.setEnabled(false);
            mBackupOverFiFiText.setEnabled(false);
            setIconFontEnable(mBackupUnderWiFi, false);
        }
    }

    /**
     * The marker is hidden for good through the preference before setRemainVerify is called and
     * the pay web view opens.
     */
    final void toggleMoreSpace() {
        VaultPref.getInstance().setSpacePointVisible(false);
        setSpacePoint();
        setRemainVerify();
        WebEntry.startPayWebView(VaultSettingActivity.this, 0, 27);
    }

    /**
     * Shows the two file-list menu items and adds each fragment once to the root layout, then
     * hides it in a second transaction, so the fragments exist but stay invisible until switchView
     * shows one.
     */
    private void init_debug_view() {
        findViewById(R.id.setting_item_vault_menu_cloud_file_list).setVisibility(View.VISIBLE);
        findViewById(R.id.setting_item_vault_menu_vault_file_list).setVisibility(View.VISIBLE);
        FragmentManager fm = getSupportFragmentManager();
        if (mDebugCloudFileListFragment == null) {
            mDebugCloudFileListFragment = new CloudFileListFragment();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.applock_setting_root_layout, mDebugCloudFileListFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
            fm.beginTransaction().hide(mDebugCloudFileListFragment).commitAllowingStateLoss();
        }
        // Done outside the null check, so each call maps the mode to the same fragment instance
        // again.
        mViewMap.put(VaultViewMode.CloudList, mDebugCloudFileListFragment);

        if (mDebugVaultFileListFragment == null) {
            mDebugVaultFileListFragment = new VaultFileListFragment();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.applock_setting_root_layout, mDebugVaultFileListFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
            fm.beginTransaction().hide(mDebugVaultFileListFragment).commitAllowingStateLoss();
        }
        mViewMap.put(VaultViewMode.FileList, mDebugVaultFileListFragment);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = false;

        // Back in a list mode returns to Normal and consumes the key; in Normal, or for other
        // keys, the superclass decides.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mViewState != VaultViewMode.Normal) {
                switchView(VaultViewMode.Normal);
                ret = true;
            }
        }
        if (!ret) ret = super.onKeyUp(keyCode, event);
        return ret;
    }

    /**
     * Hides the fragment of the old mode and shows the one of the new mode; a mode with no map
     * entry yields null and is skipped. Example: going from FileList to Normal hides the vault
     * file list and shows nothing. Asking for the current mode returns at once.
     */
    final void switchView(VaultViewMode mode) {
        if (mViewState == mode) return;
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = mViewMap.get(mViewState);
        // The state changes before the second lookup, so nextFragment belongs to the new mode.
        mViewState = mode;
        Fragment nextFragment = mViewMap.get(mViewState);

        if (fragment != null) fm.beginTransaction().hide(fragment).commitAllowingStateLoss();
        if (nextFragment != null) fm.beginTransaction().show(nextFragment).commitAllowingStateLoss();
    }

    /**
     * Flips the cloud list between shown and hidden, reloading its list on each show; it expects
     * init_debug_view to have created the fragment first.
     */
    private void showHideCloudFileList() {
        FragmentManager fm = getSupportFragmentManager();
        if (!IsCloudListView) {
            fm.beginTransaction().show(mDebugCloudFileListFragment).commit();
            mDebugCloudFileListFragment.refreshList();
        } else {
            fm.beginTransaction().hide(mDebugCloudFileListFragment).commit();
        }

        IsCloudListView = !IsCloudListView;
    }

    /**
     * Asks the vault service to shut down and closes the screen without waiting for a reply.
     */
    final void wipeCloudData() {
        VaultServiceClient.sendShutdown();
        finish();
    }

    /**
     * Walks an existing directory depth-first, recursing into subdirectories and removing files
     * with deleteDoubleBackup, then deletes the path itself; the result comes only from that last
     * call, and the results for the children are not checked.
     */
    public static boolean deleteDirectory(File path) {
        if(path.exists()) {
            File[] files = path.listFiles();
            if (files == null) {
                return true;
            }
            for(int i = 0; i < files.length; i++) {
                if(files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                }
                else {
                    FileUtil.deleteDoubleBackup(files[i]);
                }
            }
        }
        return FileUtil.deleteDoubleBackup(path);
    }

    /**
     * Reports the result of deleting the vault directory from FileUtil.getVaultDir in a short
     * toast that includes the folder path.
     */
    final void deleteVaultFolder() {
        File folder = new File(FileUtil.getVaultDir());
        if (deleteDirectory(folder)) {
            Toast.makeText(this, folder.toString() + " deleted successfully", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, folder.toString() + " deleted failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on the handler thread and hands its result to setStorageUsed. Example: a quota of
     * 5368709120 bytes with 1073741824 left gives a used value of 4294967296, a usage of 0.8 and 5
     * GB.
     */
    private Runnable mRefreshCloudStorageUsage = new Runnable() {
        @Override
        public void run() {
            BackupManager backupManager = BackupManager.getInstance();
            long total, used;
            total = backupManager.getSpaceQuota();
            // used is the quota minus the space left, so the ratio below is the used share.
            used = total - backupManager.getSpaceLeftSize();
            VaultLog.log(TAG, "used=" + used + " quota=" + total + " " + (float)used/(float)total);
            setStorageUsed((float)used/(float)total, getGB(total));
        }
    };

    TextView mSpaceUsedTextView;
    /**
     * Integer division truncates to whole GiB: 1610612736 bytes gives 1, and anything below
     * 1073741824 gives 0.
     */
    final int getGB(long bytes) {
        return (int) (bytes / 1024 / 1024 / 1024);
    }

    /**
     * Runs through runOnUiThread so callers on any thread can update the view; the ratio is scaled
     * to a percentage, so 0.8 is passed to the format string as 80.0 along with the GB count.
     */
    final void setStorageUsed(final float usage, final int gb) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSpaceUsedTextView.setText(String.format(getResources().getString(R.string.intl_vault_menu_get_more_space_content), usage*100.0f, gb));
                mSpaceUsedTextView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Reacts only to DOWNLOAD_RESTORE_TASK events: begin shows the loading dialog, end hides it,
     * progress 1 hides it and closes the screen, and an error carrying RESTORE_COMPLETED shows the
     * completion dialog.
     */
    ProgressListener mLoadingCloudFileListProgressListener = new ProgressListener() {
        @Override
        public void onProgress(String taskCategory, int progress, int action, Object obj) {
            // Calls equals on the incoming category, so a null category is never accepted here.
            if (taskCategory.equals(TaskResultCodes.DOWNLOAD_RESTORE_TASK) && progress == 1) {
                hideCloudFileListLoadingDialog();
                finish();
            }
        }

        @Override
        public void onProgressBegin(String taskCategory, int progress, int action, Object obj) {
            if (taskCategory.equals(TaskResultCodes.DOWNLOAD_RESTORE_TASK)) {
                showCloudFileListLoadingDialog();
            }
        }

        @Override
        public void onProgressEnd(String taskCategory, TaskStatus status, int progress, int action, Object obj) {
            if (taskCategory.equals(TaskResultCodes.DOWNLOAD_RESTORE_TASK)) {
                hideCloudFileListLoadingDialog();
            }

        }

        @Override
        public void onProgressError(String taskCategory, int code, int progress, Object obj) {
            if (taskCategory.equals(TaskResultCodes.DOWNLOAD_RESTORE_TASK)) {
                hideCloudFileListLoadingDialog();

                // A finished restore arrives through the error callback with the RESTORE_COMPLETED
                // code, so it is checked here and not in onProgressEnd.
                if (TaskResultCodes.RESTORE_COMPLETED == code) {
                    showAllCloudFilesRestoredDialog();
                }
            }
        }
    };

    private VaultDialog mLoadingDialog = null;
    /**
     * Each begin event builds a new dialog and overwrites the field, so
     * hideCloudFileListLoadingDialog dismisses only the most recent one.
     */
    final void showCloudFileListLoadingDialog() {
        mLoadingDialog = new VaultDialog(VaultSettingActivity.this);
        mLoadingDialog.setMessageRes(R.string.intl_antitheft_dialog_deactive_loading);
        mLoadingDialog.setLoadingVisible(true);
        mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        mLoadingDialog.show();
    }

    final void hideCloudFileListLoadingDialog() {
        // Null until the first begin event, so an end or error event that comes earlier does
        // nothing.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Reset by each recover-photos click and set once the dialog is shown, so repeated
     * RESTORE_COMPLETED errors show it only once per request.
     */
    boolean mAllCloudFilesRestoredDialogShowed = false;
    final void showAllCloudFilesRestoredDialog() {
        if (!mAllCloudFilesRestoredDialogShowed) {
            final VaultDialog dialog = new VaultDialog(VaultSettingActivity.this);
            dialog.setTitleRes(R.string.intl_applock_private_photos);
            dialog.setMessageRes(R.string.intl_vault_cloud_recover_done);
            dialog.setOkButtonResStyled(R.string.intl_clean_private_scan_detail_ignore_yes, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }, VaultDialog.BUTTON_TEXT_STYLE_BLUE);
            // So we don't show the dialog for second time.
            mAllCloudFilesRestoredDialogShowed = true;
            dialog.show();
        }
    }

    @Override
    public int[] getBackgroundViewId() {
        // Only the title view is listed as a background view for the SecuredActivity base class.
        return new int[] { R.id.title_layout };
    }
}
