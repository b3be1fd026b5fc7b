package ks.cm.antivirus.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.drarivik.cloudspace.CloudSpaceLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher hands the account extras on to the first screen and closes itself. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherForwardsTheAccountToTheLoginScreen() {
        Intent launch = new Intent(Intent.ACTION_MAIN)
                .putExtra("cloudpsace_account_type", 2)
                .putExtra("cloudpsace_account_name", "Ann")
                .putExtra("cloudpsace_account_email", "ann@example.com");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        assertTrue(MobileDubaApplication.getInstance() != null);
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(CloudSpaceLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("cloudpsace_account_type", 0));
        assertEquals("Ann", next.getStringExtra("cloudpsace_account_name"));
        assertEquals("ann@example.com", next.getStringExtra("cloudpsace_account_email"));
    }
}
