package ks.cm.antivirus.recommendapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cmsecurity.cloudspace.R;
import com.drarivik.krcmd.thread.BackgroundHandler;
import com.drarivik.krcmd.view.WebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloudservices.CloudServicesStub;
import ks.cm.antivirus.main.MobileDubaApplication;
import stubserver.StubServer;

/**
 * Job 6: the app's start forces the quick-config update; the two items the recommendation server
 * holds are posted as notifications, and a click goes through NullActivity to the item's page and
 * reports the click.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickRcmdStartTest {

    @Test
    public void startPostsTheQuickConfigItemsAndAClickOpensThePage() throws Exception {
        MobileDubaApplication app = (MobileDubaApplication) RuntimeEnvironment.getApplication();
        StubServer server = StubServer.get();
        CloudServicesStub.install(server)
                .addRecommendation(new JSONObject().put("actionType", 3).put("title", "Photo vault")
                        .put("text", "Hide your photos").put("webUrl", "https://vault.example/page")
                        .put("reportUrl", "https://rcmd.example/api/report?id=1"))
                .addRecommendation(new JSONObject().put("actionType", 2).put("title", "App lock")
                        .put("text", "Lock your apps").put("gpUrl", "market://details?id=com.example.lock")
                        .put("detailUrl", "https://rcmd.example/detail?id=2")
                        .put("reportUrl", "https://rcmd.example/api/report?id=2"));
        server.useFor(app);
        app.onCreate();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        long until = System.currentTimeMillis() + 10000;
        while (shadowOf(nm).getAllNotifications().size() < 2 && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        Notification vault = shadowOf(nm).getNotification(5000);
        assertEquals("Photo vault", text(vault, R.id.rcmd_title));
        assertEquals("Hide your photos", text(vault, R.id.rcmd_text));
        Notification lock = shadowOf(nm).getNotification(5001);
        assertEquals("App lock", text(lock, R.id.rcmd_title));
        assertEquals("Lock your apps", text(lock, R.id.rcmd_text));

        // the click opens NullActivity, which opens the detail page and reports the click
        Intent click = shadowOf(lock.contentIntent).getSavedIntent();
        NullActivity nullActivity = Robolectric.buildActivity(NullActivity.class, click).setup().get();
        assertTrue(nullActivity.isFinishing());
        Intent page = shadowOf(nullActivity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("app_web_url").startsWith("https://rcmd.example/detail?id=2&language="));
        assertEquals("market://details?id=com.example.lock", page.getStringExtra(WebViewActivity.RCMD_GP_URL));

        until = System.currentTimeMillis() + 5000;
        while (!server.requests().contains("GET /rcmd.example/api/report?id=2&event=click")
                && System.currentTimeMillis() < until) {
            shadowOf(BackgroundHandler.handler.getLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(server.requests().toString(), server.requests().contains("GET /rcmd.example/api/report?id=2&event=click"));
    }

    private static String text(Notification notice, int id) {
        assertNotNull(notice);
        View view = notice.contentView.apply(RuntimeEnvironment.getApplication(), null);
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
