package ks.cm.antivirus.antitheft;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;

import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The "set up anti-theft" recommendation is queued for a new user and refused once set up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileDubaApplication.class)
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
}
