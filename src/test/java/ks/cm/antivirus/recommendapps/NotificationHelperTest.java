package ks.cm.antivirus.recommendapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.drarivik.krcmd.core.QuickRcmdItem;
import com.drarivik.krcmd.env.AppEnv;
import com.drarivik.krcmd.thread.BackgroundHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloudservices.CloudServicesStub;
import stubserver.StubServer;

/**
 * A quick recommendation becomes a text notification that opens the given screen, and its
 * show is reported to the recommendation server through the server setting.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    @Test
    public void recommendationIsPostedAndItsShowReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.get();
        CloudServicesStub.install(server);
        server.useFor(app);
        AppEnv.setContext(app);

        QuickRcmdItem item = new QuickRcmdItem();
        item.title = "<b>Photo vault</b>";
        item.text = "Keep your photos safe";
        item.reportUrl = "https://rcmd.example/api/report?id=7";
        Intent open = new Intent().setClassName(app, "ks.cm.antivirus.recommendapps.NullActivity").putExtra("flag", 0x1005);

        NotificationHelper.showRcmdNotification(app, item, 5007, open);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(nm).getNotification(5007);
        assertNotNull(posted);
        assertEquals(open.getComponent(), shadowOf(posted.contentIntent).getSavedIntent().getComponent());

        // the report goes out on the library's background thread
        long until = System.currentTimeMillis() + 5000;
        boolean reported = false;
        while (!reported && System.currentTimeMillis() < until) {
            shadowOf(BackgroundHandler.handler.getLooper()).idle();
            for (String r : server.requests()) {
                reported |= r.equals("GET /rcmd.example/api/report?id=7&event=show");
            }
            Thread.sleep(20);
        }
        assertTrue(server.requests().toString(), reported);
    }
}
