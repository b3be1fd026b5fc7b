package ks.cm.antivirus.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.cmsecurity.cloudspace.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import ks.cm.antivirus.applock.applockconfig.AppLockPrefKeys;
import ks.cm.antivirus.applock.ui.AppLockOAuthActivity;
import ks.cm.antivirus.main.GlobalPref;
import stubserver.GoogleUserInfoStub;
import stubserver.StubServer;

/**
 * The reset page signs the user in and redirects to cmapplock: with a token; the userinfo
 * e-mail of that token must equal the bound account.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockOAuthActivityTest {

    private static Activity signIn(String boundEmail) throws Exception {
        StubServer server = StubServer.get();
        GoogleUserInfoStub stub = GoogleUserInfoStub.install(server, "tok-1", "owner@example.com");
        server.useFor(RuntimeEnvironment.getApplication());
        GlobalPref.getInstance().putString(AppLockPrefKeys.applockAccount, boundEmail);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppLockOAuthActivity.class);
        intent.putExtra(AppLockOAuthActivity.EXTRA_START_FOR_RESULT, true);
        Activity activity = Robolectric.buildActivity(AppLockOAuthActivity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        assertTrue(Shadows.shadowOf(webView).getLastLoadedUrl()
                .startsWith(server.baseUrl() + "/applock.example/reset/password?email=" + Uri.encode(boundEmail)));
        Shadows.shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, stub.redirectUrl());
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void matchingAccountMayResetThePassword() throws Exception {
        Activity activity = signIn("owner@example.com");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
    }

    @Test
    public void otherAccountIsRefused() throws Exception {
        Activity activity = signIn("someone.else@example.com");
        assertFalse(Shadows.shadowOf(activity).getResultCode() == Activity.RESULT_OK);
    }
}
