package ks.cm.antivirus.antitheft.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;

import ks.cm.antivirus.antitheft.AntiTheftServiceHolder;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main anti-theft screen shows set-up or results by the mode the preferences give. */
@RunWith(RobolectricTestRunner.class)
public class ProAntitheftMainActivityTest {

    private ProAntitheftMainActivity openFromHost() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // The app reaches the screen through the host actions (action 3 gives launch code 5).
        AntiTheftServiceHolder.getInstance().openActivityForResult(host, 3);
        Intent started = shadowOf((Application) MobileDubaApplication.getInstance()).getNextStartedActivity();
        assertEquals(ProAntitheftMainActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ProAntitheftMainActivity.class, started).setup().get();
    }

    @Test
    public void noAccountShowsTheSetUpAndABoundReadyDeviceTheResults() {
        GlobalPref.getInstance().setAntiThiefGcmEmail("");
        ProAntitheftMainActivity screen = openFromHost();
        assertTrue(screen.mCurFragment instanceof AntiTheftCheckFragment);

        GlobalPref.getInstance().setAntiThiefGcmEmail("owner@mail.example");
        GlobalPref.getInstance().setGcmTheftActive(true);
        CmbSdkPrefs.getInstance().setPhototrimLoggedIn(true);
        CmbSdkPrefs.getInstance().setAutoBackupSwitch(true);
        screen = openFromHost();
        assertTrue(screen.mCurFragment instanceof AntiTheftResultFragment);
    }
}
