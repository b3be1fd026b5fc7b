package com.drarivik.cmbackupsdk.phototrims.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.user.core.sdk.account.AccountServiceImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.AccountServerStub;
import stubserver.CloudWebPagesStub;
import stubserver.FacebookGraphStub;
import stubserver.StubServer;

/**
 * The cloud login screen loads the login page through the server setting.
 */
@RunWith(RobolectricTestRunner.class)
public class UserWebLoginActivityTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BackupSdk.appContext = app;
        server = StubServer.get();
        AccountServerStub.install(server);
        CloudWebPagesStub.install(server);
        FacebookGraphStub.install(server, "8", "Eve", "eve@mail.example");
        server.useFor(app);
    }

    @Test
    public void loginPageComesFromTheReplacementServer() throws Exception {
        UserWebLoginActivity activity = Robolectric.buildActivity(UserWebLoginActivity.class,
                UserWebLoginActivity.buildIntent(app)).setup().get();

        WebView web = (WebView) activity.findViewById(ViewIds.login_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "/cloud.vendor.example/"));
        assertTrue(url, url.endsWith("/m/others/client_login/main.html"));
    }

    /**
     * The Google and Facebook shortcuts (anti-theft's sign-in offers) skip the page: the Google
     * one opens the Google account sign-in, the Facebook one signs in with Facebook.
     */
    @Test
    public void googleAndFacebookShortcutsStartTheirSignIn() throws Exception {
        CmbSdkPrefs.getInstance().setPhototrimLoggedIn(false);

        UserWebLoginActivity google = Robolectric.buildActivity(UserWebLoginActivity.class,
                UserWebLoginActivity.buildGooglePlusIntent(app)).setup().get();
        ShadowActivity.IntentForResult signIn = shadowOf(google).getNextStartedActivityForResult();
        assertEquals(UserLoginWithGoogleAccountActivity.class.getName(), signIn.intent.getComponent().getClassName());
        assertEquals(10, signIn.requestCode);

        UserWebLoginActivity facebook = Robolectric.buildActivity(UserWebLoginActivity.class,
                UserWebLoginActivity.buildFacebookIntent(app)).setup().get();
        for (int i = 0; i < 500 && !facebook.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(facebook).getResultCode());
        assertEquals("eve@mail.example", CmbSdkPrefs.getInstance().getLoginFacebookEmail());
    }

    /** The page encodes each value, so a password with "&" and "=" reaches the sign-in whole. */
    @Test
    public void passwordWithAmpersandAndEqualsSignSignsIn() throws Exception {
        CmbSdkPrefs.getInstance().setPhototrimLoggedIn(false);
        assertEquals(0, AccountServiceImpl.getInstance(app).register("ann@mail.example", "p&ss=w0rd", ""));

        UserWebLoginActivity activity = Robolectric.buildActivity(UserWebLoginActivity.class,
                UserWebLoginActivity.buildIntent(app)).setup().get();
        WebView web = (WebView) activity.findViewById(ViewIds.login_webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "jsbridge://login?email=ann%40mail.example&password=p%26ss%3Dw0rd");
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
