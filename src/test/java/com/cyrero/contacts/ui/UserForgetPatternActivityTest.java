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

import ks.cm.antivirus.applock.password.AppLockChangePasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.ForgetPatternStub;
import stubserver.StubServer;

/**
 * The forgotten pattern page is opened for the account's e-mail through the server
 * setting, and the key it gives is checked by the recovery replacement; a wrong key is refused.
 * Opened from the app lock screen, the verified key leads to the change-password screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UserForgetPatternActivityTest {

    private UserForgetPatternActivity verify(Intent launch, String keyFromPage) throws Exception {
        return verify(launch, keyFromPage, "ann@mail.example", "email=ann@mail.example");
    }

    private UserForgetPatternActivity verify(Intent launch, String keyFromPage, String email, String query)
            throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkTestHost.start(); // registers the SDK's context, so its requests use the server setting
        StubServer server = StubServer.get();
        ForgetPatternStub stub = ForgetPatternStub.install(server);
        server.useFor(app);
        CmbSdkPrefs.getInstance().setPhototrimAccountType(3);
        CmbSdkPrefs.getInstance().setPhototrimEmail(email);

        ActivityController<UserForgetPatternActivity> c =
                Robolectric.buildActivity(UserForgetPatternActivity.class, launch).setup();
        UserForgetPatternActivity activity = c.get();
        WebView web = (WebView) activity.findViewById(R.id.forget_pattern_webview);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(server.baseUrl() + "/cloud.vendor.example/"));
        assertTrue(loaded, loaded.contains(query));

        // The page issues its key when it is opened; the test opens it as the WebView would.
        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(loaded).openConnection();
        assertEquals(200, page.getResponseCode());
        String key = keyFromPage != null ? keyFromPage : stub.keyFor(email);

        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "jsbridge://cms/forget/success/key/" + key));
        long until = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(server.requests().toString().contains("/cloud.example/forget/verify"));
        return activity;
    }

    private int result(UserForgetPatternActivity activity) {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getIntExtra(
                UserForgetPatternActivity.EXTRA_CREDENTIALS_RESULT, -1);
    }

    @Test
    public void keyFromThePageIsAccepted() throws Exception {
        assertEquals(UserForgetPatternActivity.CREDENTIALS_RESULT_SUCCESS, result(verify(new Intent(), null)));
    }

    @Test
    public void emailWithAPlusSignGetsItsKeyAccepted() throws Exception {
        assertEquals(UserForgetPatternActivity.CREDENTIALS_RESULT_SUCCESS, result(verify(new Intent(), null,
                "ann+cloud@mail.example", "email=ann%2Bcloud@mail.example")));
    }

    @Test
    public void wrongKeyIsRefused() throws Exception {
        assertEquals(UserForgetPatternActivity.CREDENTIALS_RESULT_FAIL, result(verify(new Intent(), "not-the-key")));
    }

    @Test
    public void verifiedKeyFromAppLockOpensChangePassword() throws Exception {
        UserForgetPatternActivity activity = verify(new Intent()
                .putExtra(UserForgetPatternActivity.EXTRA_START_FORM_APPLOCKSCREEN, true), null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppLockChangePasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("launch_mode", -1));
        assertEquals(1, next.getIntExtra("from_mode", -1));
    }
}
