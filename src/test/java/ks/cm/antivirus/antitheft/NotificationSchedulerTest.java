package ks.cm.antivirus.antitheft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.cmsecurity.cloudspace.R;
import com.drarivik.cloudconfig.deepcloudconfig.CloudConfigManager;
import com.drarivik.cloudconfig.env.CloudConfigEnv;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;

import ks.cm.antivirus.antitheft.ui.ProAntitheftMainActivity;
import ks.cm.antivirus.api.ActionRouterActivity;
import ks.cm.antivirus.applock.PatternDrawing;
import ks.cm.antivirus.applock.lockpattern.PatternUtils;
import ks.cm.antivirus.applock.password.AppLockCheckPasswordHostActivity;
import ks.cm.antivirus.main.GlobalPref;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloudservices.CloudServicesStub;
import stubserver.StubServer;

/** The "set up anti-theft" recommendation is queued for a new user and refused once set up. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSchedulerTest {

    @Test
    public void newContactQueuesTheRecommendationOnlyWhileNotSetUp() {
        GlobalPref.getInstance().setAntiThiefGcmEmail("owner@mail.example");
        CmbSdkPrefs.getInstance().setPhototrimLoggedIn(true);
        assertFalse(NotificationScheduler.getInstance().tryScheduleNotification(AntitheftNoticeType.NEW_CONTACT));

        GlobalPref.getInstance().setAntiThiefGcmEmail("");
        GlobalPref.getInstance().setAntitheftLastNotifyTime(0);
        assertTrue(NotificationScheduler.getInstance().tryScheduleNotification(AntitheftNoticeType.NEW_CONTACT));
        // Shown a moment ago: the next one waits three days.
        GlobalPref.getInstance().setAntitheftLastNotifyTime(System.currentTimeMillis());
        assertFalse(NotificationScheduler.getInstance().tryScheduleNotification(AntitheftNoticeType.NEW_PHOTO));
    }

    @Test
    public void aTapOnThePhotoNoticeGoesThroughThePatternToTheAntitheftScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.get();
        CloudServicesStub.install(server).addConfig(9, "cloud_recommend_config", new JSONObject()
                .put("anitheft_notfication_recommend_switch", "1")
                .put("anitheft_notfication_recommend_back_gallery_probability", "100")
                .put("anitheft_notfication_recommend_scan_test_probability", "0"));
        server.useFor(app);
        CloudConfigEnv.init(app);
        CloudConfigEnv.setParams("200001", "cmsecurity", false, true);
        CloudConfigEnv.finishInit();
        CloudConfigManager.getInstance().refresh();
        PatternUtils.savePattern(PatternDrawing.cells(6, 7, 8, 5, 2));
        // Installed and updated two days ago: no longer a first-day user.
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.firstInstallTime = installed.lastUpdateTime = System.currentTimeMillis() - 2 * 24 * 3600 * 1000L;

        NotificationScheduler.getInstance().onNewPhoto();
        NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        Notification notice = AntiTheftTestSupport.await(() -> shadowOf(nm).getNotification(1600));
        assertEquals("Back up photos", notice.actions[0].title.toString());

        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        Robolectric.buildActivity(ActionRouterActivity.class, tap).setup();
        Intent check = shadowOf(app).getNextStartedActivity();
        assertEquals(AppLockCheckPasswordHostActivity.class.getName(), check.getComponent().getClassName());
        Activity gate = Robolectric.buildActivity(AppLockCheckPasswordHostActivity.class, check).setup().get();
        PatternDrawing.draw(gate.findViewById(R.id.lockpattern_pattern_layout), 6, 7, 8, 5, 2);
        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(ProAntitheftMainActivity.class.getName(), next.getComponent().getClassName());
    }
}
