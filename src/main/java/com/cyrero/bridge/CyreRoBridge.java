/*
 * Connects the backup SDK to host-app services. init checks the process name and stores the
 * context and crash handler in BackupSdk. It then registers anonymous adapters that forward SDK
 * requests to host classes: notifications, toasts, fonts, config lookups, app-lock checks,
 * log-file collection and activity routing. The dialog listener and web callback are installed
 * before BackupSdk.init, and the other setters run after it. startCoreService reads the context
 * that init stores, so init has to run before it. clearVaultFiles is reached through the activity
 * handler's cancel.
 */
package com.cyrero.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;

import com.cmsecurity.cloudspace.R;

import com.drarivik.cleanmaster.ui.dialog.TokenErrorDialogHelper;
import com.drarivik.cleanmaster.ui.dialog.VaultMessageDialog;
import com.drarivik.cmbackupsdk.BackupCallback;
import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.FeatureChecker;
import com.drarivik.cmbackupsdk.NotificationListener;
import com.drarivik.cmbackupsdk.ProcessRole;
import com.drarivik.cmbackupsdk.ToastHandler;
import com.drarivik.cmbackupsdk.phototrims.backup.Cancellable;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.ui.web.CallbackHolder;
import com.drarivik.cmbackupsdk.phototrims.ui.web.WebCallback;
import com.drarivik.cmbackupsdk.service.CyreRoCoreService;
import com.drarivik.common.kinfoc.KInfocClient;
import com.drarivik.font.FontProvider;
import com.drarivik.cyrero.activity.callback.ActivityEventListener;
import com.drarivik.cyrero.feedback.BackupFileSource;
import com.cyrero.contacts.ui.ContactsActivity;

import ks.cm.antivirus.antitheft.AntiTheftServiceHolder;
import ks.cm.antivirus.api.ActionRouterActivity;
import ks.cm.antivirus.applock.password.AppLockChangePasswordActivity;
import ks.cm.antivirus.support.BackupController;
import ks.cm.antivirus.support.HostActions;
import ks.cm.antivirus.config.CloudConfigReader;
import ks.cm.antivirus.common.utils.AppUtils;
import ks.cm.antivirus.common.utils.CmsConfigUtils;
import ks.cm.antivirus.common.utils.FontUtils;
import ks.cm.antivirus.common.utils.NetworkUtils;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.main.MyCrashHandler;
import ks.cm.antivirus.main.RuntimeCheck;
import ks.cm.antivirus.notification.NotificationHelper;
import ks.cm.antivirus.notification.NotifyInfo;
import ks.cm.antivirus.remotedata.RemoteDataManager;
import ks.cm.antivirus.ui.BackupToastView;
import ks.cm.antivirus.vault.VaultServiceLocator;
import ks.cm.antivirus.vault.util.FileUtil;
import ks.cm.antivirus.vault.util.VaultContentProvider;
import ks.cm.antivirus.vault.util.VaultPref;

import java.io.File;
import java.util.ArrayList;

/** Wires the backup SDK to the host application's services. */
public class CyreRoBridge {
    /**
     * appContext is assigned here before anything else in the SDK is set up, and startCoreService
     * later reads that same field.
     */
    public static final void init(Context context, String targetProcess) {
        ProcessRole.checkProcessName(targetProcess);
        BackupSdk.appContext = context;
        BackupSdk.exceptionHandler = MyCrashHandler.getInstance();
        VaultMessageDialog.setListener(createKInfocListener(context));
        CallbackHolder.setCallback(createUiCallback());
        BackupSdk.init();
        BackupSdk.setActivityCallback(createActivityHandler());
        BackupSdk.setActivityEventListener(createActivityRouter());
        BackupSdk.setCancellable(createPhotoTrimCallback());
        BackupSdk.setFontProvider(createAboutCallback());
        BackupSdk.setToastHandler(createToastCallback());
        BackupSdk.registerObserver(createEventCallback());
        BackupSdk.setSelectionChecker(createEventFilter());
        BackupSdk.setDownloadHandler(createPathProvider());
    }

    /**
     * Supplies the vault service's log files to the SDK. It returns null when no vault service is
     * registered, so consumers must handle null.
     */
    private static BackupFileSource createPathProvider() {
        return new BackupFileSource() {
            @Override
            public ArrayList<File> getFiles() {
                BackupController service = VaultServiceLocator.getVaultService();
                return service != null ? service.collectLogFiles() : null;
            }
        };
    }

    /**
     * Shared with the activity handler's checkAvailable. The request code passes through
     * unchanged, and the result is whatever AppUtils reports for starting the password check.
     */
    static boolean checkAppLock(Activity activity, int requestCode) {
        return AppUtils.startBackupPasswordCheck(activity, requestCode);
    }

    /**
     * Adapts the dialog's report callback to KInfocClient. The client is looked up with the
     * context captured at init time, and no completion callback is passed.
     */
    private static TokenErrorDialogHelper createKInfocListener(final Context context) {
        TokenErrorDialogHelper listener = null;
        if (null == listener) {
            listener = new TokenErrorDialogHelper() {
                @Override
                public void report(boolean forBilling, String tableName, String content) {
                    KInfocClient.getInstance(context).reportWithCallback(tableName, content, forBilling, null);
                }
            };
        }
        return listener;
    }

    /**
     * Forwards web page visibility to RemoteDataManager. Config and text lookups go to
     * CloudConfigReader and CmsConfigUtils, with default values passed through unchanged.
     */
    private static WebCallback createUiCallback() {
        return new WebCallback() {
            @Override
            public void onShow() {
                RemoteDataManager.getInstance().onPageShow(null);
            }

            @Override
            public void onHide() {
                RemoteDataManager.getInstance().onPageHide(null);
            }

            @Override
            public String getConfigString(String key, String section, String defaultVal) {
                return CloudConfigReader.getString(key, section, defaultVal);
            }

            @Override
            public int getConfigInt(String key, String section, int defaultVal) {
                return CloudConfigReader.getInt(key, section, defaultVal);
            }

            @Override
            public String formatText(int resId, int a, String suffix, Object... extras) {
                return CmsConfigUtils.formatText(resId, a, suffix, extras);
            }
        };
    }

    private static BackupCallback createActivityHandler() {
        return new BackupCallback() {
            @Override
            public boolean checkAvailable(Activity activity, int requestCode) {
                return checkAppLock(activity, requestCode);
            }

            @Override
            public void startFlow(Activity activity) {
                // Opens the password-change screen through the app-lock router, then applies a
                // slide-in transition.
                Intent intent = new Intent(activity, AppLockChangePasswordActivity.class);
                NetworkUtils.prepareIntent(activity, intent);
                ActionRouterActivity.goToAppLock(activity, intent, false, true);
                activity.overridePendingTransition(R.anim.intl_slide_in_from_right,
                        R.anim.intl_activity_close_exit);
            }

            @Override
            public String getLabel() {
                // Fills the version format string with the app's version code.
                return String.format(MobileDubaApplication.getInstance().getResources()
                                .getString(R.string.intl_about_text_version),
                        AppUtils.getVersionCode(MobileDubaApplication.getInstance()));
            }

            @Override
            public void cancel() {
                // Deletes the vault content-provider rows and the Vault database. Any exception is
                // swallowed, so the preference reset and file cleanup below still run.
                try {
                    MobileDubaApplication.getInstance().getContentResolver()
                            .delete(VaultContentProvider.FILE_URI, null, null);
                    MobileDubaApplication.getInstance().deleteDatabase("Vault");
                } catch (Exception e) {
                }
                VaultPref.getInstance().reset();
                // Deletion happens on a background thread, so cancel returns before the files are
                // gone.
                clearVaultFiles();
            }
        };
    }

    private static ActivityEventListener createActivityRouter(){
        return new ActivityEventListener(){
            @Override
            public void onConflictActionWithCode(Activity activity, int actionCode,
                    int errorCode) {
                // A result is delivered only when the anti-theft holder has an instance; otherwise
                // nothing happens. errorCode is not used.
                HostActions actions = AntiTheftServiceHolder.getInstance();
                if(null!=actions){
                    actions.closeActivityWithResult(activity, actionCode);
                }
            }

            @Override
            public void onConflictAction(Activity activity, int actionCode) {
                final Intent intent = new Intent();
                // Codes 1 and 2 open the contacts screen with flags 5 and 6. Every other code is
                // routed to the anti-theft host actions, when they exist. The new Intent is passed
                // along, but startContacts does not use it.
                switch(actionCode){
                    case 1:
                        startContacts(activity, intent, (byte) 5);
                        break;
                    case 2:
                        startContacts(activity, intent, (byte) 6);
                        break;
                    default:
                        HostActions actions = AntiTheftServiceHolder.getInstance();
                        if(null!=actions){
                            actions.openActivityForResult(activity, actionCode);
                        }
                        break;
                }
            }
        };
    }

    /**
     * Does nothing for a null activity. Only the flag reaches ContactsActivity; the intent
     * parameter is ignored.
     */
    static void startContacts(Activity activity, Intent intent, byte flag) {
        if(null!=activity){
            ContactsActivity.startContactsActivityIfWifiAvaible(activity, flag);
        }
    }
    public static void startCoreService() {
        // Runs only on API 9 or newer; below that, neither the core service nor the photo-manager
        // binding starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            CyreRoCoreService.startCoreService(BackupSdk.appContext);
            PhotoBackupManager.getInstance().bindCoreService();
        }
    }
    private static Cancellable createPhotoTrimCallback() {
        return new Cancellable() {
            @Override
            public boolean isStopped() {
                // The SDK's stop check reports true whenever the current process is the main
                // process.
                return RuntimeCheck.isMainProcess();
            }
        };
    }

    private static ToastHandler createToastCallback() {
        return new ToastHandler() {
            @Override
            public void show(Context ctx,CharSequence text, int duration) {
                BackupToastView.makeText(ctx, text, duration).show();
            }
        };
    }

    private static NotificationListener createEventCallback() {
        return new NotificationListener() {
            @Override
            public void onNotificationPosted(int codeFromEvent, CharSequence tickerText,
                    CharSequence title, CharSequence text, Intent onClickIntent) {
                // SDK event codes are translated through EventCodeMapper. A code missing from its
                // table maps to 0, because SparseIntArray.get returns 0 for absent keys. For
                // example, code 2 posts id 4104, while code 9 posts id 0.
                NotifyInfo info = new NotifyInfo();
                info.setIntent(onClickIntent);
                int id = EventCodeMapper.toReportId(codeFromEvent);
                NotificationHelper.getInstance().show(
                        id, title, tickerText, text, info);

            }

            @Override
            public void onNotificationCancelled(int codeFromEvent) {
                // Uses the same mapping as posting, so a notification is cancelled under the id it
                // was shown with.
                int id = EventCodeMapper.toReportId(codeFromEvent);
                NotificationHelper.getInstance().cancel(id);
            }
        };
    }
    private static FontProvider createAboutCallback(){
        return new FontProvider(){

            @Override
            public Typeface createTypeface(Context ctx,String name) {
                // Typefaces come from FontUtils; the name strings below are built from a
                // feedback-mail title template.
                return FontUtils.loadTypeface(ctx,name);
            }

            @Override
            public String getFontName() {
                // The template's arguments, in order, are: the version code, the SDK level string,
                // the device model, and the saved anti-theft email (or an empty string when none
                // is stored).
                return  String.format(MobileDubaApplication.getInstance()
                        .getString(
                                R.string.intl_antitheft_feedback_mail_title_new),
                        AppUtils.getVersionCode(MobileDubaApplication.getInstance()),
                        Build.VERSION.SDK,
                        Build.MODEL,
                        TextUtils.isEmpty(GlobalPref.getInstance().getAntiThiefGcmEmail()) ? ""
                                :GlobalPref.getInstance().getAntiThiefGcmEmail()
                );
            }
            @Override
            public String getFontVariant(){
                return "support@vendor.example";
            }

        };

    }

    private static FeatureChecker createEventFilter(){
        return new FeatureChecker(){
            @Override
            public boolean isFeatureEnabled(int featureId) {
                // Every feature id falls to the default branch, so this returns false for all ids.
                switch (featureId){
                default:
                    return false;
                }
            }
        };
    }

    /**
     * Empties the vault, temporary-vault and restored-photo directories on a new thread. Only
     * direct children are deleted, and the delete results are ignored. A non-empty subdirectory
     * stays in place, because File.delete fails on it.
     */
    static void clearVaultFiles() {

        new Thread() {

            @Override
            public void run() {
                File fVaultPath = new File(FileUtil.getVaultDir());
                if (fVaultPath.exists()) {
                    File[] files = fVaultPath.listFiles();
                    // listFiles returns null on an I/O error or when the path is not a directory.
                    // In that case the loop runs over an empty array instead.
                    for (File f : files != null ? files : new File[0]) {
                        if (f != null && f.exists()) {
                            f.delete();
                        }
                    }
                }

                File fTmpVaultPath = new File(FileUtil.tempVaultPath);
                if (fTmpVaultPath.exists()) {
                    File[] files = fTmpVaultPath.listFiles();
                    for (File f : files != null ? files : new File[0]) {
                        if (f != null && f.exists()) {
                            f.delete();
                        }
                    }
                }

                File fRestorePath = new File(FileUtil.restoredPhotoPath);
                if (fRestorePath.exists()) {
                    File[] files = fRestorePath.listFiles();
                    for (File f : files != null ? files : new File[0]) {
                        if (f != null && f.exists()) {
                            f.delete();
                        }
                    }
                }
            }

        }.start();

    }
}
