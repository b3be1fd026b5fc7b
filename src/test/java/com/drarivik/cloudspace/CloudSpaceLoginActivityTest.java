package com.drarivik.cloudspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.main.ui.SafeBoxMainActivity;
import com.drarivik.cmbackupsdk.phototrims.ui.UserWebLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountServerStub;
import stubserver.CloudWebPagesStub;
import stubserver.FacebookGraphStub;
import stubserver.StubServer;

/**
 * The first screen without an account opens the cloud login page; its Facebook choice signs
 * in on the account server and the safe box opens; with the account stored the screen goes to the
 * safe box at once.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSpaceLoginActivityTest {
    private Application app;
    private AccountServerStub accounts;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BackupSdk.appContext = app;
        StubServer server = StubServer.get();
        accounts = AccountServerStub.install(server);
        CloudWebPagesStub.install(server);
        FacebookGraphStub.install(server, "7", "Ann", "ann@mail.example");
        server.useFor(app);
        // No account stored (other tests in this JVM may have left one in the SDK's preferences).
        CmbSdkPrefs.getInstance().setPhototrimLoggedIn(false);
    }

    @Test
    public void signInWithFacebookThenSafeBox() throws Exception {
        Activity login = Robolectric.buildActivity(CloudSpaceLoginActivity.class).setup().get();
        ShadowActivity.IntentForResult web = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(UserWebLoginActivity.class.getName(), web.intent.getComponent().getClassName());

        UserWebLoginActivity page = Robolectric.buildActivity(UserWebLoginActivity.class, web.intent).setup().get();
        WebView webView = (WebView) page.findViewById(ViewIds.login_webview);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "jsbridge://continueWithFacebook");
        for (int i = 0; i < 500 && !page.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(CmbSdkPrefs.getInstance().isPhototrimLoggedIn());
        assertEquals("ann@mail.example", CmbSdkPrefs.getInstance().getLoginFacebookEmail());

        shadowOf(login).receiveResult(web.intent, Activity.RESULT_OK, null);
        assertEquals(SafeBoxMainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // With the account stored, the first screen goes to the safe box at once.
        Activity again = Robolectric.buildActivity(CloudSpaceLoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(SafeBoxMainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedSignInKeepsTheLoginPageAndSaysWhy() throws Exception {
        accounts.addAccount("bob@mail.example", "right", 0);
        Activity login = Robolectric.buildActivity(CloudSpaceLoginActivity.class).setup().get();
        Intent web = shadowOf(login).getNextStartedActivityForResult().intent;
        UserWebLoginActivity page = Robolectric.buildActivity(UserWebLoginActivity.class, web).setup().get();
        WebView webView = (WebView) page.findViewById(ViewIds.login_webview);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "jsbridge://login?email=bob%40mail.example&password=wrong");
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals(page.getString(CmBackupSdkResourceIds.user_login_password_error), toast.getText().toString());
        assertFalse(page.isFinishing());
        assertFalse(login.isFinishing());
        assertFalse(CmbSdkPrefs.getInstance().isPhototrimLoggedIn());
    }

    @Test
    public void choosingTheCmsAccountKeepsTheScreenForTheWebLogin() throws Exception {
        CmbSdkPrefs.getInstance().setPhototrimLoggedIn(true);
        CmbSdkPrefs.getInstance().setPhototrimAccountName("bob@mail.example");
        CmbSdkPrefs.getInstance().setPhototrimAccountType(0);
        Intent start = new Intent(app, CloudSpaceLoginActivity.class)
                .putExtra(CloudSpaceLoginActivity.EXTRA_ACCOUNT_TYPE, 2)
                .putExtra(CloudSpaceLoginActivity.EXTRA_ACCOUNT_NAME, "ann")
                .putExtra(CloudSpaceLoginActivity.EXTRA_ACCOUNT_EMAIL, "ann@mail.example");
        Activity login = Robolectric.buildActivity(CloudSpaceLoginActivity.class, start).setup().get();
        // The selector preselects the CMS account (row 0); its button confirms it.
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        LinearLayout root = (LinearLayout) content.getChildAt(0);
        ((Button) root.getChildAt(root.getChildCount() - 1)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());
        Intent web = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(UserWebLoginActivity.class.getName(), web.getComponent().getClassName());
        shadowOf(login).receiveResult(web, Activity.RESULT_OK, null);
        assertEquals(SafeBoxMainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
