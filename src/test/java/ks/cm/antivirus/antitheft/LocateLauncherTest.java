package ks.cm.antivirus.antitheft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The find-phone web page opens in the browser, from an application context too. */
@RunWith(RobolectricTestRunner.class)
public class LocateLauncherTest {

    @Test
    public void opensTheFindPhonePage() {
        Application app = RuntimeEnvironment.getApplication();
        String url = "https://findphone.example/?accountType=google&email=owner%40mail.example";
        LocateLauncher.start(app, url);

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // through the server setting, which the tests' Application writes before its start
        assertEquals(StubServer.get().baseUrl() + "/findphone.example/?accountType=google&email=owner%40mail.example",
                opened.getDataString());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
