/*
 * Receives the result from the Facebook login button and turns it into handler messages. A success
 * with a token starts an asynchronous Graph "me" request, whose callback posts the user data. A
 * missing token or an error posts message 11002 with a login_err_code. Errors are neither reported
 * nor posted when the helper's login version and mode differ. A cancel only logs and posts
 * nothing.
 */
package com.drarivik.cmbackupsdk.phototrims;

import android.os.Bundle;
import android.os.Message;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;

class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    /**
     * Gives access to the helper's handler and to its reporting and version check methods.
     */
    final FacebookLoginHelper owner;

    FacebookLoginCallback(FacebookLoginHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        Logger.debug(LogModule.login, "onSuccess()");

        AccessToken accessToken = loginResult.getAccessToken();
        // A null AccessToken and a null token string both lead to the -11013 error path.
        String access_token = accessToken == null ? null : accessToken.getToken();
        if (access_token == null) {
            Logger.error(LogModule.login, "acctoken == null");
            if (owner.handler != null) {
                Bundle b = new Bundle();
                b.putInt("login_err_code", -11013);
                Message msg = owner.handler.obtainMessage(11002);
                msg.setData(b);
                owner.handler.sendMessage(msg);
            }
        } else {
            // 获取用户资料，这里使用Graph API
            GraphRequest request =
                    GraphRequest.newMeRequest(accessToken, new FacebookUserInfoCallback(this, access_token));

            Bundle params = new Bundle();
            // Only name and email are requested, and the user info callback reads both fields.
            params.putString("fields", "name,email");
            request.setParameters(params);
            request.executeAsync();
        }
    }

    @Override
    public void onCancel() {
        Logger.debug(LogModule.login, "onCancel()");
    }

    @Override
    public void onError(FacebookException error) {
        // When loginVersion differs from loginMode, the error is neither reported nor sent to the
        // handler.
        if (!owner.isLoginVersionChanged()) {
            if (error != null) {
                String className = error.getClass().getSimpleName();
                className = className == null ? "" : className;
                Logger.debug(LogModule.login, "className = " + className + " message = "+ error.getMessage());
                owner.logLoginEvent((byte) 1, className, error.getMessage());
            } else {
                Logger.debug(LogModule.login, " error == null");
            }

            if (owner.handler != null) {
                Bundle b = new Bundle();
                int errorCode;

                // A FacebookOperationCanceledException gives -11011 and a
                // FacebookAuthorizationException gives -11013. Any other error gives -11012, and
                // so does a null error, because instanceof is false for null.
                if (error instanceof com.facebook.FacebookOperationCanceledException) {
                    errorCode = -11011;
                } else if (error instanceof com.facebook.FacebookAuthorizationException) {
                    errorCode = -11013;
                } else {
                    errorCode = -11012;
                }
                b.putInt("login_err_code", errorCode);
                Message msg = owner.handler.obtainMessage(11002);
                msg.setData(b);
                owner.handler.sendMessage(msg);
            }
        }
    }
}
