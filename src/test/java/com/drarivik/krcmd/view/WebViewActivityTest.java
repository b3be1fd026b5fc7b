package com.drarivik.krcmd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.drarivik.krcmd.env.AppEnv;
import com.drarivik.krcmd.thread.BackgroundHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cloudservices.CloudServicesStub;
import stubserver.StubServer;

/**
 * A recommendation's detail page opens in WebViewActivity; the page's "dorcmd" call opens
 * the store page and sends the report address to the recommendation server.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void detailPageOpensTheStoreAndReports() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.get();
        CloudServicesStub.install(server);
        server.useFor(app);
        AppEnv.setContext(app);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.startRcmdDetailWebview(host, "https://rcmd.example/detail?id=9",
                "market://details?id=com.example.app", "https://rcmd.example/api/report?id=9");
        Intent started = shadowOf(host).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        assertFalse(page.isFinishing());

        new RcmdJsBridge(page).dorcmd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        Intent store = shadowOf(page).getNextStartedActivity();
        assertNotNull(store);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.app"), store.getData());

        long until = System.currentTimeMillis() + 5000;
        boolean reported = false;
        while (!reported && System.currentTimeMillis() < until) {
            shadowOf(BackgroundHandler.handler.getLooper()).idle();
            reported = server.requests().contains("GET /rcmd.example/api/report?id=9");
            Thread.sleep(20);
        }
        assertTrue(server.requests().toString(), reported);
    }
}
