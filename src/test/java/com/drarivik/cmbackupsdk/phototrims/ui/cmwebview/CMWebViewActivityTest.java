package com.drarivik.cmbackupsdk.phototrims.ui.cmwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.phototrims.ui.web.WebEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.CloudWebPagesStub;
import stubserver.StubServer;

/**
 * WebEntry.startPayWebView opens CMWebViewActivity on the "?app=pay" page of the cloud
 * site, reached through the server setting.
 */
@RunWith(RobolectricTestRunner.class)
public class CMWebViewActivityTest {

    @Test
    public void payEntryOpensThePayPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackupSdk.appContext = app;
        StubServer server = StubServer.get();
        CloudWebPagesStub.install(server);
        server.useFor(app);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WebEntry.startPayWebView(caller, 3, 2);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(CMWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("?app=pay", intent.getStringExtra("extra_key_app_url"));

        String url = WebEntry.getPayUrl(app, 3, 2);
        assertTrue(url, url.startsWith(server.baseUrl() + "/backup-service.example/"));
        assertTrue(url, url.contains("?app=pay") && url.contains("&icon_id=3") && url.contains("&enterance=2"));
    }
}
