package com.drarivik.cmbackupsdk.phototrims.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AccountServerStub;
import stubserver.CloudWebPagesStub;
import stubserver.StubServer;

/**
 * The cloud login screen loads the login page through the server setting.
 */
@RunWith(RobolectricTestRunner.class)
public class UserWebLoginActivityTest {

    @Test
    public void loginPageComesFromTheReplacementServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackupSdk.appContext = app;
        StubServer server = StubServer.get();
        AccountServerStub.install(server);
        CloudWebPagesStub.install(server);
        server.useFor(app);

        UserWebLoginActivity activity = Robolectric.buildActivity(UserWebLoginActivity.class,
                UserWebLoginActivity.buildIntent(app)).setup().get();

        WebView web = (WebView) activity.findViewById(ViewIds.login_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "/cloud.vendor.example/"));
        assertTrue(url, url.endsWith("/m/others/client_login/main.html"));
    }
}
