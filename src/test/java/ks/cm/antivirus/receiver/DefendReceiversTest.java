package ks.cm.antivirus.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ks.cm.antivirus.antitheft.AntiTheftTestSupport;
import ks.cm.antivirus.antitheft.sms.SmsCtrlTest;
import ks.cm.antivirus.antitheft.ui.ScreamRemoteActivity;
import ks.cm.antivirus.applock.lockpattern.PatternStorage;
import ks.cm.antivirus.defend.DefendService;

/**
 * The defend process's receivers start the defend service again on each broadcast, and
 * the SMS receiver hands the message on to anti-theft.
 */
@RunWith(RobolectricTestRunner.class)
public class DefendReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void userPresentRestartsTheDefendService() {
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(defendServiceStartedByReceiver());
    }

    @Test
    public void smsCommandGoesOnToAntiTheft() throws Exception {
        new AntiTheftTestSupport();
        PatternStorage.getInstance().setLockPattern("0123456abcdefg"); // its SMS key is "aceg"
        CmbSdkPrefs.getInstance().setPhototrimLoggedIn(true);
        app.sendOrderedBroadcast(SmsCtrlTest.sms("+15550001", "YELL#aceg"), null);

        Intent started = AntiTheftTestSupport.await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(ScreamRemoteActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(defendServiceStartedByReceiver());
    }

    private boolean defendServiceStartedByReceiver() {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
            if (DefendService.class.getName().equals(i.getComponent().getClassName())
                    && i.getIntExtra(DefendService.EXTRA_SERVICE_CALLER, 0) == DefendService.CALLER_DEFEND_SERVICE_CTRL) {
                return true;
            }
        }
        return false;
    }
}
