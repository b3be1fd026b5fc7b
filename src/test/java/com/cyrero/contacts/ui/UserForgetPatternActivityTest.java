package com.cyrero.contacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cmsecurity.cloudspace.R;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cyrero.sdk.SdkTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.ForgetPatternStub;
import stubserver.StubServer;

/**
 * Job 2 (pending until the activity compiles): the forgotten pattern page is opened for the
 * account's e-mail through the server setting, and the key it gives is checked by the recovery
 * replacement; a wrong key is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class UserForgetPatternActivityTest {

    private int verify(String keyFromPage) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkTestHost.start(); // registers the SDK's context, so its requests use the server setting
        StubServer server = StubServer.get();
        ForgetPatternStub stub = ForgetPatternStub.install(server);
        server.useFor(app);
        CmbSdkPrefs.getInstance().setPhototrimAccountType(3);
        CmbSdkPrefs.getInstance().setPhototrimEmail("ann@mail.example");

        ActivityController<UserForgetPatternActivity> c =
                Robolectric.buildActivity(UserForgetPatternActivity.class, new Intent()).setup();
        UserForgetPatternActivity activity = c.get();
        WebView web = (WebView) activity.findViewById(R.id.forget_pattern_webview);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(server.baseUrl() + "/cloud.vendor.example/"));
        assertTrue(loaded, loaded.contains("email=ann@mail.example"));

        // The page issues its key when it is opened; the test opens it as the WebView would.
        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(loaded).openConnection();
        assertEquals(200, page.getResponseCode());
        String key = keyFromPage != null ? keyFromPage : stub.keyFor("ann@mail.example");

        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "jsbridge://cms/forget/success/key/" + key));
        long until = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(server.requests().toString().contains("/cloud.example/forget/verify"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getIntExtra(
                UserForgetPatternActivity.EXTRA_CREDENTIALS_RESULT, -1);
    }

    @Test
    public void keyFromThePageIsAccepted() throws Exception {
        assertEquals(UserForgetPatternActivity.CREDENTIALS_RESULT_SUCCESS, verify(null));
    }

    @Test
    public void wrongKeyIsRefused() throws Exception {
        assertEquals(UserForgetPatternActivity.CREDENTIALS_RESULT_FAIL, verify("not-the-key"));
    }
}
