/*
 * Receives launch intents and forwards each one to the screen or feature it names. With the launch
 * action, a serialized ActionHandler class in the extras is instantiated and run. Otherwise a
 * target-name string picks a branch, which usually cancels its notification, starts the matching
 * screen and finishes this activity. A package name on its own opens that app instead. The public
 * static helpers carry the app-lock, vault, photo, contacts and power-boost paths, and any
 * exception raised while routing in onCreate is caught and printed.
 */
package ks.cm.antivirus.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.cleanmaster.security.util.SecurityCheckUtil;
import com.cmsecurity.cloudspace.R;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.main.ui.AsyncDetailActivity;
import com.drarivik.cmbackupsdk.phototrims.PhotoTrimsActivity;
import com.drarivik.cmbackupsdk.phototrims.RecoverNotifier;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;
import com.cyrero.contacts.ui.ContactsActivity;
import com.cyrero.photo.PhotoTrimHelper;
import com.cyrero.photo.notify.PhotoNotifyReport;

import ks.cm.antivirus.antitheft.AntiTheftServiceHolder;
import ks.cm.antivirus.applock.applockconfig.AppLockPrefs;
import ks.cm.antivirus.applock.lockpattern.PatternUtils;
import ks.cm.antivirus.applock.password.AppLockCheckPasswordHostActivity;
import ks.cm.antivirus.applock.password.CheckMode;
import ks.cm.antivirus.cmsgesture.ui.SavePatternActivity;
import ks.cm.antivirus.common.utils.CmsConfigUtils;
import ks.cm.antivirus.common.utils.NetworkUtils;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.notification.NotificationHelper;
import ks.cm.antivirus.support.BackupController;
import ks.cm.antivirus.support.HostActions;
import ks.cm.antivirus.vault.VaultServiceLocator;

/**
 * Routes launch intents (from notifications and other modules) to the matching screen.
 */

public class ActionRouterActivity extends Activity {
    /**
     * Target name for the branch that cancels notification 4500 and binds the vault service before
     * finishing.
     */
    public static final String ACTIONROUTER_ACTIVITY_SECRETBOX = "SecretBox";

    /**
     * Tag for the warnings logged on launch and for unhandled actions or target names.
     */
    static final String TAG = "ActionRouterActivity";

    /**
     * Keys written by createActionIntent and read back by handleLaunchWithActionClass; both sides
     * must use the same names.
     */
    private static final String KEY_ACTION_CLASS = "ActionClass";
    private static final String KEY_ACTION_ARGS = "ActionArgs";

    /**
     * The same action that createActionIntent sets, so intents built there always enter the launch
     * path in onCreate.
     */
    public static final String ACTION_LAUNCH = "ks.cm.antivirus.launch";
    /**
     * Launches the anti-theft result
     */
    public static final String ACTIVITY_ANTITHE_RESULT = "AntitheResult";
    /**
     * The anti-theft recommendation (1600): handed to the feature, which opens it through the pattern
     */
    public static final String ACTIVITY_ANTITHEFT_RECOMMEND = "AntitheftRecommend";
    /**
     * Launches the backup photo activity
     */
    public static final String ACTIVITY_SELECT_BACKUP_PHOTO = "BackupPhotosEntry";
    /**
     * Auto backup result
     */
    public static final String ACTIVITY_CMBACKUP_AUTO_BACKUP_RESULT = "AutoBackupResultEntry";

    /**
     * Mobile network warning of the backup, opens the async detail activity
     */
    public static final String ACTIVITY_CMBACKUP_MOBILE_NETWORK_WARNING = "activity_cmbackup_mobile_network_warning";

    /**
     * Specify the package name of target activity
     */
    public static final String KEY_PACKAGE = "Package";

    /**
     * Specify the name of target activity
     */
    public static final String KEY_ACTIVITY = "Activity";

    // phototrim backup result
    public static final String ACTIVITY_PHOTO_BACKUP_RESULT = "activity_photo_backup_result";

    // phototrim recover result
    public static final String ACTIVITY_RECOVER_RESULT = "activity_recover_result";

    /**
     * Read as a boolean defaulting to false in the scan-main branch.
     */
    public static final String EXTRA_IS_DIRECT_TO_GP = "extra_is_direct_to_gp";

    public static final String ACTIVITY_FORWARD_TO_SCAN_MAIN = "activity_forward_to_scan_main";

    /**
     * Read as a long defaulting to 0 in the anti-theft result branch and stored in GlobalPref.
     */
    public static final String EXTRA_NOTIFICATION_SEQUENCE = "notification_sequence";

    public static final String ACTIVITY_WIFI_STATE_DISALBE = "activity_wifi_state_disable";
    public static final String ACTIVITY_WIFI_SPEED_TEST = "wifi_speed_test";

    /**
     * Reacts only to message 13001, where it looks at the launch intent's action and target-name
     * extra; every other message code is passed over.
     */
    private Handler mBindHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 13001:
                Intent intent = getIntent();
                if (!TextUtils.isEmpty(intent.getAction())
                        && TextUtils.isEmpty(intent.getStringExtra(ActionRouterActivity.KEY_ACTIVITY))) {
                }
                break;
            default:
                break;
            }
        }

    };


    /**
     * The only action onCreate accepts besides ACTION_LAUNCH; any other non-null action is just
     * logged.
     */
    private static final String ACTION_WIFI_SPEED_WIFI_SPEED_TEST_PORTAL = "com.cleanmaster.security.action.WIFI_SPEED_TEST";

    /**
     * The handler class travels as a Serializable extra, which java.lang.Class is, and args may be
     * null; both are read back under the same keys on arrival.
     */
    public static Intent createActionIntent(Class<? extends ActionHandler> actionClass,
            Bundle args) {
        Intent intent = new Intent();
        intent.setAction(ACTION_LAUNCH);
        intent.putExtra(KEY_ACTION_CLASS, actionClass);
        intent.putExtra(KEY_ACTION_ARGS, args);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Log.w(TAG, "ActionRouterActivity launch");
            final Intent intent = getIntent();

            // The check runs on the whole intent before any extra is read.
            SecurityCheckUtil.checkIntent(intent);
            String action = intent.getAction();
            // A null action skips all routing.
            if (null != action) {
                if (action.equals(ACTION_LAUNCH)) {
                    // An action-class extra takes priority over both the target-name and package
                    // extras.
                    if (intent.hasExtra(KEY_ACTION_CLASS)) {
                        handleLaunchWithActionClass(intent);
                    } else {
                        handleLaunch(intent);
                    }
                } else if (action.equals(ACTION_WIFI_SPEED_WIFI_SPEED_TEST_PORTAL)) {
                    gotoWiFiSpeedTestPortal();
                } else {
                    Log.w(TAG, "No implement action");
                }
            }
        } catch (Exception e) {
            // Any exception thrown while routing stops here with a printed stack trace.
            e.printStackTrace();
        }
    }

    private void gotoWiFiSpeedTestPortal() {

    }

    public static void goToAppLock(Activity currentAct){

    }

    /**
     * Same as the four-argument form, without the slide-animation extra.
     */
    public static void goToAppLock(Activity currentAct,Intent intent,boolean isNeedFlag){
        goToAppLock(currentAct, intent, isNeedFlag, false);
    }

    /**
     * Three outcomes. With the pattern preference off and no pattern saved, SavePatternActivity
     * opens in launch mode 3. With the preference off but a pattern saved, the check host opens in
     * PATTERN mode. With the preference on, the check host opens in PASSCODE mode as the entrance
     * guard. In every case the target intent rides along as an extra for the next screen.
     */
    public static void goToAppLock(Activity act,Intent intent,boolean isNeedFlag,boolean isNeedSlideAnim){
        boolean isPatternOpened = AppLockPrefs.getInstance().isPatternEnabled();
        if (!isPatternOpened) {
            boolean hasPattern = PatternUtils.hasPattern();
            if (!hasPattern) {
                Intent activityIntent = new Intent(act,ks.cm.antivirus.cmsgesture.ui.SavePatternActivity.class);
                activityIntent.putExtra("launch_mode", 3);
                activityIntent.putExtra("title", act.getString(R.string.intl_menu_applock));
                activityIntent.putExtra("intent", intent);
                act.startActivity(activityIntent);
            } else {
                // Errors while building or starting the pattern check screen are caught and
                // dropped.
                try {
                    Intent activityIntent = new Intent(act,AppLockCheckPasswordHostActivity.class);
                    // Base flags are added only in this branch; the other two branches ignore
                    // isNeedFlag.
                    if (isNeedFlag) {
                        activityIntent.addFlags(ks.cm.antivirus.common.utils.IntentFlags.BASE_FLAGS);
                    }
                    activityIntent.putExtra("extra_title", act.getString(R.string.intl_menu_applock));
                    activityIntent.putExtra("extra_intent", intent);
                    activityIntent.putExtra("launch_from_applock", true);
                    // The mode travels as the enum's ordinal, so the receiving screen must read it
                    // back with the same CheckMode order.
                    activityIntent.putExtra("extra_password_implementation", CheckMode.PATTERN.ordinal());
                    // The slide-animation extra goes on the wrapped target intent, not on the
                    // check screen's own intent.
                    if (isNeedSlideAnim) {
                        intent.putExtra("launch_nex_activity_with_slide_anim", true);
                    }
                    act.startActivity(activityIntent);
                } catch (Throwable e) {
                }
            }
        } else {
            Intent activityIntent = new Intent(act,AppLockCheckPasswordHostActivity.class);
            activityIntent.putExtra("launch_mode_app_lock_entrance_guard", true);
            activityIntent.putExtra("extra_title", act.getString(R.string.intl_menu_applock));
            activityIntent.putExtra("extra_intent", intent);
            activityIntent.putExtra("extra_password_implementation", CheckMode.PASSCODE.ordinal());
            if (isNeedSlideAnim) {
                intent.putExtra("launch_nex_activity_with_slide_anim", true);
            }
            act.startActivity(activityIntent);
        }
    }

    /**
     * Does nothing when the locator returns no controller.
     */
    public static void goToVault(Context context) {
        BackupController backupController = VaultServiceLocator.getVaultService();
        if (backupController != null) {
            backupController.bind(context);
        }
    }

    /**
     * 跳转到备份界面
     * @param context
     * @param isSlideAnim 是否关闭当前界面
     */
    public static void goToBackupPhotos(Activity context, boolean isSlideAnim) {
        PhotoTrimHelper.applyCloudConfig();
        Intent intent = PhotoTrimsActivity.buildIntent(context, 18, false);
        context.startActivity(intent);
        // The router passes true, so it closes itself once the photo screen has been started.
        if (isSlideAnim) {
            context.finish();
        }
    }

    /**
     * Copies every extra of the incoming intent onto the new one, then always finishes the calling
     * activity.
     */
    public static void goToAsyncDetailActivity(final Activity activity, Intent intent) {
        Intent serviceIntent = new Intent(activity, AsyncDetailActivity.class);
        if (intent != null) {
            serviceIntent.putExtras(intent.getExtras());
        }
        activity.startActivity(serviceIntent);
        activity.finish();
    }

    /**
     * Gathers photo-notification statistics and sends one report. The stored show-time value in
     * milliseconds is cut to whole seconds, so 90500 becomes 90. The backup-able picture count
     * falls back to 0 when the backup service is not bound, and config value 603 is narrowed to a
     * short as the notice version.
     */
    private static void reportPhotoNotifyInfoc() {
        long elapsedRealtime = CmbSdkPrefs.getInstance().getPhototrimCloseGalleryNotificationShowTime();
        PhotoNotifyReport.getInstance().setElapsedSeconds((int) (elapsedRealtime / 1000));
        long count = 0;
        try {
            count = PhotoBackupManager.getInstance().getDefaultCheckBackupablePicturesCount();
        } catch (ServiceNotBoundException e) {
            // The error is handed to the manager, and count keeps its initial 0.
            PhotoBackupManager.getInstance().handleTaskError(e);
        }
        PhotoNotifyReport.getInstance().setQuantity((int) count);
        long noticeVersion = CmsConfigUtils.getIntValue(603);
        PhotoNotifyReport.getInstance().setNoticeVersion((short) noticeVersion);
        PhotoNotifyReport.getInstance().report();
    }

    /**
     * Resets the stored power-boost state to 0 and closes the activity.
     */
    public static void goToPowerBoost(Activity activity, int entryPoint) {
        GlobalPref.getInstance().setPowerBoostState(0);
        activity.finish();
    }

    public static void goToEnableUsageStatsDialog(Activity activity, int mainActivityRequestCode, int checkingActivityRequestCode) {
    }

    /**
     * Binding is requested with this activity as the context before it finishes.
     */
    public static void gotoSecretBox(Activity activity) {
        goToVault(activity);
        activity.finish();
    }

    /**
     * Hands off to ContactsActivity's start helper with the notification source and finishes the
     * caller, whatever that helper decides.
     */
    public static void goToBackupContact(Activity activity){
        ContactsActivity.startContactsActivityIfWifiAvaible(activity, ContactsActivity.ACTION_FROM_NOTIFICATION);
        activity.finish();
    }

    /**
     * App lock counts as activated once a password is stored.
     */
    private static boolean isAppLockActivated() {
        return AppLockPrefs.getInstance().isPasswordSet();
    }

    /**
     * True only for a non-empty stored phone number; null or "" counts as not activated.
     */
    private static boolean isFindPhoneActivated() {
        String phonenum = GlobalPref.getInstance().getBindPhoneNumber();
        if (TextUtils.isEmpty(phonenum)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only ActionHandler or a subclass passes the check. newInstance then needs an accessible
     * no-arg constructor. An abstract class, or any exception thrown inside the handler, is caught
     * and quietly ends the launch.
     */
    private void handleLaunchWithActionClass(Intent intent) {
        Class<?> actionClass = ( Class<?> ) intent.getSerializableExtra(KEY_ACTION_CLASS);

        // only instantiate handler classes, never arbitrary classes from the intent
        if (actionClass == null || !ActionHandler.class.isAssignableFrom(actionClass)) {
            return;
        }

        try {
            // A missing arguments extra arrives as null and is passed on as is.
            Bundle args = ( Bundle ) intent.getParcelableExtra(KEY_ACTION_ARGS);
            ActionHandler handler = ( ActionHandler ) actionClass.newInstance();

            handler.handleAction(this, args);
        } catch (Exception e) {

        }

        return;
    }

    /**
     * Dispatches on the target-name extra. The branches that hand off to the anti-theft host pass
     * this activity along and do not finish it here. The photo, recovery, vault, contacts,
     * recommendation and scan-main branches finish the router, either directly or through their
     * helper.
     */
    private void handleLaunch(Intent intent) {
        final String activity = intent.getStringExtra(KEY_ACTIVITY);

        if (null != activity) {
            if (activity.equals("Antitheft")) {

                HostActions findPhoneHost = AntiTheftServiceHolder.getInstance();
                // A null host leaves the branch with nothing done.
                if (null != findPhoneHost) {
                    findPhoneHost.showPrompt(this, true);
                }
            } else if (activity.equals(ACTIVITY_SELECT_BACKUP_PHOTO)) {
                // The notification is cancelled first, then the photo screen opens and closes the
                // router, and only after that is the report sent.
                NotificationHelper.getInstance().cancel(1400);
                goToBackupPhotos(this, true);
                reportPhotoNotifyInfoc();
            } else if (activity.equals(ACTIVITY_CMBACKUP_AUTO_BACKUP_RESULT)) {
                // Both 4000 and 4001 are cleared; 4001 is also the id the anti-theft result branch
                // clears.
                NotificationHelper.getInstance().cancel(4000);
                NotificationHelper.getInstance().cancel(4001);
                HostActions findPhoneHost = AntiTheftServiceHolder.getInstance();
                if (null != findPhoneHost) {
                    findPhoneHost.showPromptWithIntent(this, true, intent);
                }
            } else if (activity.equals(ACTIVITY_CMBACKUP_MOBILE_NETWORK_WARNING)) {
                NotificationHelper.getInstance().cancel(4106);
                goToAsyncDetailActivity(this, intent);
            } else if (ACTIVITY_ANTITHE_RESULT.equals(activity)) {
                NotificationHelper.getInstance().cancel(4001);
                // A missing sequence stores 0.
                long sequence = intent.getLongExtra(EXTRA_NOTIFICATION_SEQUENCE, 0);
                GlobalPref.getInstance().setNotificationSequence(sequence);
                HostActions findPhoneHost = AntiTheftServiceHolder.getInstance();
                if (null != findPhoneHost) {
                    findPhoneHost.showPromptWithIntent(this, true, intent);
                }
            } else if (ACTIVITY_ANTITHEFT_RECOMMEND.equals(activity)) {
                NotificationHelper.getInstance().cancel(1600);
                HostActions findPhoneHost = AntiTheftServiceHolder.getInstance();
                if (null != findPhoneHost) {
                    findPhoneHost.dispatchIntent(this, intent);
                }
                // Unlike the other host branches, this one finishes the router itself after
                // dispatching, whether or not a host was found.
                finish();
            } else if (ACTIVITY_PHOTO_BACKUP_RESULT.equals(activity)) {
                NotificationHelper.getInstance().cancel(4104);
                gotoPhotoTrimsActivity(intent);
            } else if (ACTIVITY_RECOVER_RESULT.equals(activity)) {
                NotificationHelper.getInstance().cancel(4105);
                gotoAsyncDetailActivity(intent);
            } else if (activity.equals("PowerBoostEntry")) {
                NotificationHelper.getInstance().cancel(1300);
            } else if (activity.equals(ACTIONROUTER_ACTIVITY_SECRETBOX)) {
                NotificationHelper.getInstance().cancel(4500);
                gotoSecretBox(this);
            } else if (activity.equals(ACTIVITY_WIFI_STATE_DISALBE)) {
            } else if (activity.equals("BackupContacts")) {
                final boolean isBackupButtonClick = intent.getBooleanExtra(
                        "click_button_action", false);
                NotificationHelper.getInstance().cancel(1201);
                goToBackupContact(this);
            } else if (activity.equals(ACTIVITY_FORWARD_TO_SCAN_MAIN)) {
                NotificationHelper.getInstance().cancel(2000);
                final boolean isDirectToGp = intent.getBooleanExtra(EXTRA_IS_DIRECT_TO_GP, false);
                finish();
            } else if (activity.equals(ACTIVITY_WIFI_SPEED_TEST)){

            } else {
                Log.w(TAG, "No implement activity");
            }
        } else {
            // With no target name, a package-name extra opens that package's launch intent and the
            // router finishes; with neither extra, nothing happens.
            final String packageName = intent.getStringExtra(KEY_PACKAGE);

            if (null != packageName) {
                NetworkUtils.startActivity(this, this.getPackageManager()
                        .getLaunchIntentForPackage(packageName));
                finish();
                return;
            }
        }
    }

    /**
     * Picks the AsyncDetailActivity action from the recover notifier's kind: 1 gives 5, 12 gives
     * 6, 2 gives 7, 3 gives 8, and any other kind gives 0. Every status except 1 counts as still
     * processing, so kind 2 with status 0 opens action 7 in the processing state.
     */
    private void gotoAsyncDetailActivity(Intent intent) {
        RecoverNotifier recoverNotifier = RecoverNotifier.getInstance();
        int status = recoverNotifier.getStatus();
        boolean isProcessing = status != 1;
        int kind = recoverNotifier.getKind();
        int action = 0;
        if (kind == 1) {
            action = 5;
        }
        if (kind == 12) {
            action = 6;
        }
        if (kind == 2) {
            action = 7;
        }
        if (kind == 3) {
            action = 8;
        }
        Intent mIntent = AsyncDetailActivity.buildIntent(ActionRouterActivity.this, action, isProcessing);
        if (intent != null) {
            mIntent.putExtras(intent.getExtras());
        }
        startActivity(mIntent);
        finish();
    }

    /**
     * Builds the photo screen intent with 15 and false, copies the incoming extras over it, starts
     * it and finishes the router.
     */
    private void gotoPhotoTrimsActivity(Intent intent) {
        Intent mIntent = PhotoTrimsActivity.buildIntent(this, 15, false);
        if (intent != null) {
            mIntent.putExtras(intent.getExtras());
        }
        startActivity(mIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 8 with RESULT_OK starts the contacts screen with source byte 1. Any other result
        // of 8, and every result of 9, goes through exitToMainActivity. Both codes finish the
        // router, and all other request codes are ignored.
        switch (requestCode) {
            case 8:
                if (resultCode == RESULT_OK) {
                    // 用户同意运行
                    // 只处理备份通讯录
                    final byte source = (byte) 1;
                    ContactsActivity.startContactsActivityIfWifiAvaible(this, source);
                } else {
                    exitToMainActivity();
                }
                finish();
                break;
            case 9:
                exitToMainActivity();
                finish();
                break;
            default:
                break;
        }
    }

    private void exitToMainActivity() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Activation here is mirrored by deactivation in onPause, so the app-events logger calls
        // stay paired.
        com.facebook.appevents.AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.facebook.appevents.AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears mBindHandler from the photo backup manager as the activity is destroyed.
        PhotoBackupManager.getInstance().clearHandler(mBindHandler);
    }

}
