package ks.cm.antivirus.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.cmsecurity.cloudspace.R;

import com.cyrero.AutoBackupReceiver;
import com.drarivik.common.kinfoc.ShadowKInfocClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import ks.cm.antivirus.antitheft.ui.MoreActivity;
import ks.cm.antivirus.api.ActionRouterActivity;
import ks.cm.antivirus.applock.applockconfig.AppLockPrefs;
import ks.cm.antivirus.applock.applockconfig.AppLockReporter;
import ks.cm.antivirus.applock.password.AppLockCheckPasswordHostActivity;
import ks.cm.antivirus.applock.password.CheckMode;
import ks.cm.antivirus.common.utils.PackageInfoCache;
import ks.cm.antivirus.gcm.GCMIntentService;
import ks.cm.antivirus.main.GlobalPref;

/**
 * The usage records reach the analytics client with their table and fields, and their
 * gates hold them back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowKInfocClient.class)
public class UsageReportsTest {

    @Before
    public void setUp() {
        ShadowKInfocClient.clear();
    }

    private static void waitFor(String table) throws Exception {
        for (int i = 0; i < 500 && ShadowKInfocClient.sentTo(table).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void activityStartSendsTheDayRecordsOnce() throws Exception {
        Robolectric.buildActivity(MoreActivity.class).setup();
        waitFor("cmsecurity_traffic_monitor");
        List<String> main = ShadowKInfocClient.sentTo("cmsecurity_maindata");
        assertEquals(1, main.size());
        assertTrue(main.get(0), main.get(0).matches("model=.*&root=0&imsi=&rom=0&net=\\d&packagechannel=.*"
                + "&gpchannel=UNKONW&upload=1&account=-1&install_source=null&skey=1&permission=5&islock=2"));
        assertEquals("last_scan_time=0&last_level=-1", ShadowKInfocClient.sentTo("cmsecurity_scan_state").get(0));
        // No baseline yet: the first traffic record sends no deltas.
        assertEquals("total_rx=0&total_tx=0&mobile_rx=0&mobile_tx=0",
                ShadowKInfocClient.sentTo("cmsecurity_traffic_monitor").get(0));

        // Already reported today: another screen sends nothing.
        Robolectric.buildActivity(MoreActivity.class).setup();
        assertEquals(1, ShadowKInfocClient.sentTo("cmsecurity_maindata").size());
    }

    @Test
    public void aDayRecordSentEarlyIsNotSentAgainLaterThatDay() {
        long now = System.currentTimeMillis();
        TimeZone zone = TimeZone.getDefault();
        // a zone where it is now 14:xx, so 01:xx is the same day and 13 hours ago
        TimeZone.setDefault(new SimpleTimeZone((int) (14 - now / 3600000L % 24) * 3600000, "afternoon"));
        try {
            Calendar early = Calendar.getInstance();
            early.setTimeInMillis(now);
            early.set(Calendar.HOUR_OF_DAY, 1);
            GlobalPref.getInstance().putLong("ac_report_time", early.getTimeInMillis());

            Robolectric.buildActivity(MoreActivity.class).setup();
            assertTrue(ShadowKInfocClient.sentTo("cmsecurity_maindata").isEmpty());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void trafficRecordNeedsANetwork() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MoreActivity.class).setup();
        for (int i = 0; i < 500 && GlobalPref.getInstance().getLong("pref_key_last_traffic_report_time", 0) == 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(1, ShadowKInfocClient.sentTo("cmsecurity_maindata").size());
        assertTrue(ShadowKInfocClient.sentTo("cmsecurity_traffic_monitor").isEmpty());
    }

    @Test
    public void newUserRecordGoesOutOncePerFeatureOnAFreshInstall() throws Exception {
        String name = RuntimeEnvironment.getApplication().getPackageName();
        PackageInfo info = PackageInfoCache.getInstance().getPackageInfo2(name, 0);
        info.firstInstallTime = info.lastUpdateTime = System.currentTimeMillis();

        // Applying the app locker (action 11) marks its feature bit.
        AppLockReporter.reportAppLockAction(1, 11, 1);
        List<String> sent = ShadowKInfocClient.sentTo("cmsecurity_newuser_class");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).startsWith("newuser_class=2&notitype_show=0&notitype_click=0&network_type="));
        assertEquals(1, ShadowKInfocClient.sentTo("cmsecurity_applock").size());

        NewUserReporter.getInstance().markFunctionBits(FunctionBits.apply_1_app_locker);
        assertEquals(1, ShadowKInfocClient.sentTo("cmsecurity_newuser_class").size());
    }

    @Test
    public void photoNotificationTapSendsItsRecord() throws Exception {
        Intent link = new Intent(ActionRouterActivity.ACTION_LAUNCH)
                .putExtra(ActionRouterActivity.KEY_ACTIVITY, ActionRouterActivity.ACTIVITY_SELECT_BACKUP_PHOTO);
        Robolectric.buildActivity(ActionRouterActivity.class, link).setup();
        String sent = ShadowKInfocClient.sentTo("cmsecurity_tphoto_notify_operate").get(0);
        for (String field : new String[] {"time2=0", "quantity=0", "notice_version=0", "type1=0", "size=0"}) {
            assertTrue(sent, ("&" + sent + "&").contains("&" + field + "&"));
        }
    }

    @Test
    public void unreadablePushMessageSendsAnErrorRecord() throws Exception {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", "not json");
        Robolectric.buildService(GCMIntentService.class, push).create().startCommand(0, 1);
        waitFor("cmsecurity_push_err");
        assertEquals("push_id=0&content_id=&show_code=0&err_code=1000&err_msg=&push_crad_type=1&ver=1",
                ShadowKInfocClient.sentTo("cmsecurity_push_err").get(0));
    }

    @Test
    public void unlockGateSendsItsRecordWhenItCloses() {
        AppLockPrefs.getInstance().setPatternHash("1357");
        AppLockPrefs.getInstance().setPatternEnabled(true);
        Intent gate = new Intent(RuntimeEnvironment.getApplication(), AppLockCheckPasswordHostActivity.class)
                .putExtra(AppLockCheckPasswordHostActivity.EXTRA_PASSWORD_IMPLENTATION, CheckMode.PASSCODE.ordinal());
        ActivityController<AppLockCheckPasswordHostActivity> screen =
                Robolectric.buildActivity(AppLockCheckPasswordHostActivity.class, gate).setup();
        View keypad = screen.get().findViewById(R.id.applock_password_setting);
        for (int id : new int[] {R.id.applock_keypad_1, R.id.applock_keypad_3, R.id.applock_keypad_5, R.id.applock_keypad_7}) {
            keypad.findViewById(id).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        screen.pause().stop();

        String sent = ShadowKInfocClient.sentTo("cmsecurity_cloudvault_unlock").get(0);
        assertTrue(sent, sent.endsWith("&is_succeed=1&err_reason=0&use_num=1"));
    }

    @Test
    public void autoBackupResultSendsTheNotificationRecord() throws Exception {
        Intent result = new Intent(AutoBackupReceiver.ACTION).putExtra("type", 1)
                .putExtra(AutoBackupReceiver.EXTRA_RESULT_CONTACT, 2).putExtra(AutoBackupReceiver.EXTRA_CAUSE, 1);
        RuntimeEnvironment.getApplication().sendBroadcast(result);
        waitFor("cmsecurity_noti2_show");
        String sent = ShadowKInfocClient.sentTo("cmsecurity_noti2_show").get(0);
        for (String field : new String[] {"operation=2", "noti_type=2", "show_number=2,0,0,0", "show_reason=1", "is_times=1", "fail_reason=0"}) {
            assertTrue(sent, ("&" + sent + "&").contains("&" + field + "&"));
        }
    }
}
