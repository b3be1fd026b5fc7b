/*
 * Wraps the Facebook login button for a screen. createCallbackManager must run before
 * bindLoginButton, which registers a FacebookLoginCallback on that manager. The host activity must
 * then pass its results to onActivityResult so the callback fires. login simulates a tap on the
 * bound button. The SDK-facing methods do nothing when isSupported is false.
 */
package com.drarivik.cmbackupsdk.phototrims;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.phototrims.report.ThirdPartyErrorReport;

import java.util.Arrays;

public class FacebookLoginHelper {
    /**
     * Package-visible so both Facebook callbacks can post their results through it; when it is
     * null, no messages are sent.
     */
    LoginHandler handler = null;

    /**
     * Static, so a version set through one helper is compared against the mode of every instance.
     */
    private static int loginVersion = 0;
    private static int requestCounter = 0;
    private LoginButton facebookButton = null;
    private CallbackManager callbackManager = null;
    private int loginMode = 0;

    public FacebookLoginHelper(LoginHandler handler)
    {
        this.handler = handler;
    }
    /**
     * Synchronized, so concurrent callers each get a distinct id, counting up from 1.
     */
    public static synchronized int nextRequestId() {
        return ++requestCounter;
    }

    public void createCallbackManager() {
        if (isSupported()) {
            this.callbackManager = CallbackManager.Factory.create();
        }
    }

    public void setLoginVersion(int newVersion) {
        loginVersion = newVersion;
    }

    public void setLoginMode(int newMode) {
        loginMode = newMode;
    }

    public void onStop() {
        if (!isSupported()) {
            return;
        }

        if (this.facebookButton != null) {
            this.facebookButton.dismissToolTip();
        }
    }

    public void bindLoginButton(View layout) {
        if (isSupported()) {
            this.facebookButton =
                    (LoginButton) layout.findViewById(ViewIds.login_button_facebook);

            // set the permissions
            this.facebookButton
                    .setReadPermissions(Arrays.asList("public_profile", "user_friends", "email"));

            // Callback registration
            this.facebookButton.registerCallback(this.callbackManager, new FacebookLoginCallback(this));
        }
    }

    /**
     * Starts the Facebook sign-in as a tap on the bound login button would; the result arrives
     * through the callback that bindLoginButton registered.
     */
    public void login() {
        if (isSupported() && this.facebookButton != null) {
            this.facebookButton.performClick();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (isSupported()) {
            // callbackManager is only set by createCallbackManager, so that method must have run
            // before results arrive here.
            this.callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The loginType byte names the provider in the report: the Facebook callback passes 1, and the
     * Google helper uses 2.
     */
    void logLoginEvent(byte loginType, String className, String msg) {
        ThirdPartyErrorReport thirdPartyErrorReport = new ThirdPartyErrorReport();
        thirdPartyErrorReport.setUptimeNow();
        thirdPartyErrorReport.setThirdParty(loginType);
        thirdPartyErrorReport.setName(className);
        thirdPartyErrorReport.setMessage(msg);
        thirdPartyErrorReport.report();
    }

    /**
     * True when the static version no longer equals this instance's mode, for example version 2
     * against mode 1; the error callback then stays silent.
     */
    final boolean isLoginVersionChanged() {
        if (loginVersion != loginMode) {
            return true;
        }

        return false;
    }

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }
}
