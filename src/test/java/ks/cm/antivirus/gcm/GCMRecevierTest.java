package ks.cm.antivirus.gcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 5: a push message reaches the app's GCM service with its extras. */
@RunWith(RobolectricTestRunner.class)
public class GCMRecevierTest {
    private static final String DEFEND = "ks.cm.antivirus.defend.DefendService";

    @Test
    public void pushMessageGoesToTheGcmIntentService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle(); // the application's own start
        shadowOf(app).clearStartedServices();
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(app.getPackageName()).putExtra("cmd", "locate");
        app.sendOrderedBroadcast(push, null);
        shadowOf(Looper.getMainLooper()).idle();

        // The application's start may still start its own services from a background thread.
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && started.getComponent().getClassName().equals(DEFEND)) {
            started = shadowOf(app).getNextStartedService();
        }
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        assertEquals("locate", started.getStringExtra("cmd"));
    }
}
