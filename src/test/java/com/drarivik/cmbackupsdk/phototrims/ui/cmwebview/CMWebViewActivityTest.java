package com.drarivik.cmbackupsdk.phototrims.ui.cmwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.phototrims.ui.web.WebEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    /** Offline, the page shows the app's own error page, whose link closes the screen. */
    @Test
    public void offlineShowsTheErrorPageThatClosesTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackupSdk.appContext = app;
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WebEntry.startPayWebView(caller, 3, 2);
        CMWebViewActivity page = Robolectric.buildActivity(CMWebViewActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(ViewIds.top_webview_container)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("file:///android_asset/phototrim_error.html", url);

        InputStream in = app.getAssets().open(url.substring("file:///android_asset/".length()));
        String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        Matcher link = Pattern.compile("href=\"(jsbridge://[^\"]+)\"").matcher(html);
        assertTrue(html, link.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
        assertTrue(page.isFinishing());
    }

    /** The pay page gets the token it asks for; a page of another site opened from it does not. */
    @Test
    public void onlyTheCloudPagesGetTheToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackupSdk.appContext = app;
        StubServer server = StubServer.get();
        CloudWebPagesStub.install(server);
        server.useFor(app);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WebEntry.startPayWebView(caller, 3, 2);
        CMWebViewActivity page = Robolectric.buildActivity(CMWebViewActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(ViewIds.top_webview_container)).getChildAt(0);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jsbridge://getTokenAndName");
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("javascript:onGetToken("));

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/help");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jsbridge://getTokenAndName");
        assertEquals("https://www.example.com/help", shadowOf(web).getLastLoadedUrl());
    }
}
