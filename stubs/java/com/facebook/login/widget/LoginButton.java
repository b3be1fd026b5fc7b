/*
 * Stand-in for Facebook's Android SDK LoginButton (com.facebook.login.widget). Sign-in stand-in: a
 * tap signs in at once with the asked read permissions and hands an opaque access token to the
 * registered callback, through the CallbackManager as the SDK's login screen result would come;
 * nothing more.
 */
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

public class LoginButton extends Button {
    static final int LOGIN_REQUEST_CODE = 0xface;
    private static final String EXTRA_TOKEN = "com.facebook.login.token";

    private final List<String> mReadPermissions = new ArrayList<String>();
    private CallbackManager mCallbackManager;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getText() == null || getText().length() == 0) {
            setText("Log in with Facebook");
        }
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logIn();
            }
        });
    }

    public void setReadPermissions(List<String> permissions) {
        mReadPermissions.clear();
        for (String p : permissions) {
            for (String one : p.split(",")) {
                if (one.trim().length() > 0) {
                    mReadPermissions.add(one.trim());
                }
            }
        }
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        mCallbackManager = callbackManager;
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
                if (resultCode == Activity.RESULT_OK && token != null) {
                    callback.onSuccess(new LoginResult(new AccessToken(token, new HashSet<String>(mReadPermissions))));
                } else {
                    callback.onCancel();
                }
                return true;
            }
        });
    }

    /** Hides the button's tool tip; this stand-in never shows one, so there is none to hide. */
    public void dismissToolTip() {
    }

    private void logIn() {
        FacebookSdk.getApplicationContext();
        if (mCallbackManager == null) {
            return;
        }
        Intent result = new Intent().putExtra(EXTRA_TOKEN, UUID.randomUUID().toString().replace("-", ""));
        mCallbackManager.onActivityResult(LOGIN_REQUEST_CODE, Activity.RESULT_OK, result);
    }
}
