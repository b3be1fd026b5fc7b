/*
 * Implements the host's HostActions hooks for the anti-theft feature by routing each call to the
 * anti-theft screens, event reports, account registration or SMS handling. showPrompt and
 * dispatchIntent first check AntiTheftUtils.isSupported and show an information dialog or do
 * nothing when it fails; the other launch methods start ProAntitheftMainActivity directly after
 * translating the host's action codes into its launch codes. getLabel reads the kind string that
 * RecommendNotifyListener writes into a NotifyInfo, so both sides must use AntitheftNoticeType
 * names. The class holds no state; asynchronous work goes to callback objects that receive this
 * instance.
 */
package ks.cm.antivirus.antitheft;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cmsecurity.cloudspace.R;
import com.drarivik.cmbackupsdk.control.ServiceStateHelper;
import com.cyrero.notify.NotificationHelper;

import ks.cm.antivirus.antitheft.gcm.AccountRegistrar;
import ks.cm.antivirus.antitheft.report.ReportFactory;
import ks.cm.antivirus.antitheft.request.RemoteConfigRequest;
import ks.cm.antivirus.antitheft.sms.SmsCtrl;
import ks.cm.antivirus.antitheft.ui.AntitheftController;
import ks.cm.antivirus.antitheft.ui.ProAntitheftMainActivity;
import ks.cm.antivirus.applock.lockpattern.PatternStorage;
import ks.cm.antivirus.applock.lockpattern.PatternUtils;
import ks.cm.antivirus.applock.password.AppLockCheckPasswordHostActivity;
import ks.cm.antivirus.applock.password.CheckMode;
import ks.cm.antivirus.cmsgesture.ui.SavePatternActivity;
import ks.cm.antivirus.common.utils.NetworkUtils;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.main.ShowDialog;
import ks.cm.antivirus.notification.NotifyInfo;
import ks.cm.antivirus.provider.BackupHostProvider;
import ks.cm.antivirus.support.HostActions;
import ks.cm.antivirus.support.Starter;

public class AntitheftFeature implements HostActions {

    private static final String TAG = AntitheftFeature.class.getSimpleName();

    public AntitheftFeature() {

    }

    /**
     * showPrompt always passes action 0, which matches no case in the switch, so the screen is
     * started with launch code 0.
     */
    @Override
    public void showPrompt(final Activity activity, final boolean finishOwnActivity) {
        showAntitheftDialog(activity, finishOwnActivity, 0);
    }

    /**
     * On unsupported devices this shows a one-button dialog and does not finish the caller itself;
     * instead finishOwnActivity and the activity are handed to the OK button's listener. On
     * supported devices the screen is started for a result and the caller is finished here if
     * asked.
     */
    private void showAntitheftDialog(final Activity activity, final boolean finishOwnActivity,
            int action) {
        if (!AntiTheftUtils.isSupported(activity)) {
            //Display a dialog to inform user that the required service is not available
            LayoutInflater inflater = LayoutInflater.from(activity);
            View root = inflater.inflate(R.layout.intl_dialog_noneed_update_layout, null);
            View v = root.findViewById(R.id.version_content);
            // Hides the version section of the reused layout so only the title and message remain
            // visible.
            v.setVisibility(View.GONE);
            TextView title = (TextView) root.findViewById(R.id.dialogTitle);
            title.setText(activity.getString(R.string.intl_menu_anti_theft));
            TextView content = (TextView) root.findViewById(R.id.version_tip);
            content.setTextColor(activity.getResources().getColor(R.color.black));
            content.setTextSize(17.0f);
            content.setText(activity.getString(R.string.intl_antitheft_no_gcm_service_diaolog_content));
                final ShowDialog d = new ShowDialog(activity, R.style.dialog,
                        root);
            Button btnOk = (Button) root.findViewById(R.id.dialog_btn_ok);
            btnOk.setOnClickListener(new DismissAndFinishListener(this, d, finishOwnActivity, activity));
            d.show();
        } else {
            // Action 1 maps to launch code 1 and action 2 to 11; any other action, including the 0
            // from showPrompt, keeps 0.
            int intentAction = 0;
            switch (action) {
            case 1: {
                intentAction = 1;
                break;
            }
            case 2: {
                intentAction = 11;
                break;
            }
            }
            ProAntitheftMainActivity.startProAntitheftActivityForResult(activity, false
                    , false, false, false, intentAction);
            if (finishOwnActivity) {
                activity.finish();
            }
        }
    }

    /**
     * BACK_GALLERY or NEW_PHOTO give the gallery button text and TEST_PHONE the test-phone text;
     * every other kind, including unknown strings, falls back to the contacts text. kind must be
     * non-null, since equals is called on it.
     */
    @Override
    public String getLabel(NotifyInfo notifyInfo) {
        Context context = MobileDubaApplication.getInstance();

        if (notifyInfo.kind.equals(AntitheftNoticeType.BACK_GALLERY.name())
                || notifyInfo.kind.equals(AntitheftNoticeType.NEW_PHOTO.name()) ) {
            return context.getString(R.string.intl_anti_theft_back_gallery_noti_button);
        } else if(notifyInfo.kind.equals(AntitheftNoticeType.TEST_PHONE.name())) {
            return context.getString(R.string.intl_anti_theft_test_phone_noti_button);
        }

        return context.getString(R.string.intl_anti_theft_back_contacts_noti_button);

    }

    /**
     * Maps action 3 to launch code 5, 4 to 4 and 5 to 6 and starts the screen without expecting a
     * result; any other action starts nothing. closeActivityWithResult uses the same mapping with
     * the for-result start.
     */
    @Override
    public void openActivityForResult(Activity activity, int action) {
        switch (action) {
        case 3:
            ProAntitheftMainActivity.startProAntitheftActivity(activity, true, false, false,
                    false, 5);
            break;
        case 4:
        {
            ProAntitheftMainActivity.startProAntitheftActivity(activity, true, false, false,
                false, 4);
            break;
        }
        case 5:
            ProAntitheftMainActivity.startProAntitheftActivity(activity, true, false, false,
                false, 6);
            break;
        }
    }

    @Override
    public void closeActivityWithResult(Activity activity, int action) {
        switch (action) {
        case 3:
            ProAntitheftMainActivity.startProAntitheftActivityForResult(activity, true, false, false,
                    false, 5);
            break;
        case 4:
        {
            ProAntitheftMainActivity.startProAntitheftActivityForResult(activity, true, false, false,
                false, 4);
            break;
        }
        case 5:
            ProAntitheftMainActivity.startProAntitheftActivityForResult(activity, true, false, false,
                false, 6);
            break;
        }
    }

    /**
     * Records statistics for a tapped backup notification, then opens the main screen with every
     * extra of data copied onto the new intent; data must be non-null.
     */
    @Override
    public void showPromptWithIntent(final Activity activity, final boolean finishOwnActivity,
            final Intent data) {
        boolean clickButton = data.getBooleanExtra("click_button_action", false);
        // A tap on the notification's button is recorded as action 4, any other tap as 3.
        int action = clickButton ? 4 : 3;
        int backupType = 0;
        // Notification type 2 becomes backup type 1 and type 1 becomes 2; anything else stays 0.
        // Example: type 1 without a button tap records action 3 and backup type 2, and the
        // screen's fourth flag is false because it is true only for type 2.
        int type = data.getIntExtra("anti_theft_backup_noti_type", 0);
        if (type == 2) {
            backupType = 1;
        } else if(type == 1){
            backupType = 2;
        }

        SparseArray<Integer> notifyCounts = NotificationHelper
                .readNotifyCounts(data.getExtras());
        NotificationHelper.recordNotifyStats(action, backupType, data
                .getIntExtra("anti_theft_backup_noti_title_cloud_version",
                        0), NotificationHelper
                .toReportType(data.getIntExtra("anti_theft_backup_noti_cause", 0)), notifyCounts);

        Intent intent = ProAntitheftMainActivity.buildProAntitheftActivityIntent(activity, true,
                false, false, type == 2, 3);
        intent.putExtras(data.getExtras());
        activity.startActivity(intent);
        if (finishOwnActivity) {
            activity.finish();
        }
    }

    @Override
    public boolean isAvailable(Context context) {
        return AntiTheftUtils.isSupported(context);
    }

    /**
     * start, stop and pause each send one fixed event code through a new ReportFactory reporter
     * and do nothing else.
     */
    @Override
    public void start() {
        ReportFactory.create().report(22);
    }

    @Override
    public void stop() {
        ReportFactory.create().report(20);
    }

    @Override
    public void pause() {
        ReportFactory.create().report(21);
    }

    /**
     * The saved lock pattern is sent in a remote config request, and AntiTheftResultCallback
     * receives both this feature and that same pattern string.
     */
    @Override
    public void resume() {
        String pattern = PatternStorage.getInstance().getLockPattern();
        new RemoteConfigRequest(pattern).send(new AntiTheftResultCallback(this, pattern));
    }

    @Override
    public void report(String uid) {
        AccountRegistrar.registerAccount(uid);
    }

    /**
     * Destruction installs a new ServiceStateCallback bound to this feature as the
     * ServiceStateHelper listener rather than removing one.
     */
    @Override
    public void onDestroy() {
        ServiceStateHelper.setListener(new ServiceStateCallback(this));
    }

    /**
     * Opens anti-theft behind a pattern gate: with no saved pattern it launches
     * SavePatternActivity in launch mode 3, otherwise AppLockCheckPasswordHostActivity in
     * pattern-check mode. Both get the feature title and an intent for ProAntitheftMainActivity,
     * under the keys each screen reads ("title"/"intent" versus "extra_title"/"extra_intent").
     */
    @Override
    public void dispatchIntent(Context context, Intent intent) {
        if (!AntiTheftUtils.isSupported(context)) {
            return;
        }
        if (!PatternUtils.hasPattern()) {
            Intent patternIntent = new Intent(context, SavePatternActivity.class);
            Intent i = new Intent(context, ProAntitheftMainActivity.class);
            patternIntent.putExtra("launch_mode", 3);
            patternIntent.putExtra("title",
                    context.getString(R.string.intl_menu_anti_theft));
            patternIntent.putExtra("intent", i);
            NetworkUtils.startActivity(context, patternIntent);
        } else {
            Intent patternIntent = new Intent(context, AppLockCheckPasswordHostActivity.class);
            patternIntent.putExtra("extra_password_implementation",
                    CheckMode.PATTERN.ordinal());
            Intent i = new Intent(context, ProAntitheftMainActivity.class);
            patternIntent.putExtra("extra_title",
                    context.getString(R.string.intl_menu_anti_theft));
            patternIntent.putExtra("extra_intent", i);
            NetworkUtils.startActivity(context, patternIntent);
            if (NetworkUtils.isMobileNetwork() && !NetworkUtils.isWifiConnected()) {
            }
        }
    }

    /**
     * Incoming SMS intents are passed to SmsCtrl only once anti-theft is ready; before that they
     * are ignored.
     */
    @Override
    public void registerReceiver(Intent intent, BroadcastReceiver receiver) {
        if (GlobalPref.getInstance().isAntiThiefReady()) {
            SmsCtrl.getInstance().handleIncoming(intent, receiver);
        }
    }

    /**
     * BackupHostProvider may return null, in which case no connection is attempted.
     */
    @Override
    public void refresh() {
        Starter starter = BackupHostProvider.getInstance();
        if (starter != null) {
            starter.connect(MobileDubaApplication.getInstance(), new AntiTheftRequestCallback(this));
        }
    }

    @Override
    public void clearKey(String key) {
        AccountRegistrar.changeAccount(key);
    }

    /**
     * The name is handled by CommandRunnable on the main thread whichever thread calls this, and
     * front-of-queue posting lets it run before messages already waiting there.
     */
    @Override
    public void setName(String name) {

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postAtFrontOfQueue(new CommandRunnable(this, name));
    }

    @Override
    public void initialize(Context context) {
        AntitheftController.takeIntruderPhoto(context);

    }
}
