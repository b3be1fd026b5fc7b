/*
 * Fetches an OAuth2 token for the helper's chosen account on a worker thread and reports the
 * outcome. Each caught exception is sent as a third-party error report. A recoverable auth error
 * is also handed to the helper so the user can resolve it, and no result message is sent yet,
 * because the resolution's activity result starts a new fetch. Otherwise a token with a known
 * email is posted, and anything else posts -11013.
 */
package com.drarivik.cmbackupsdk.phototrims;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;

import java.io.IOException;

class GoogleTokenFetchTask implements Runnable {
    final GoogleLoginHelper owner;

    GoogleTokenFetchTask(GoogleLoginHelper owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String token = null;
        // set only when the user can recover the error
        boolean googleError = false;
        try {
            token =
                    GoogleAuthUtil.getToken(owner.activity, owner.accountEmail,
                            "oauth2:https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/userinfo.email");
        } catch (UserRecoverableAuthException e) {
            // UserRecoverableAuthException is a subclass of GoogleAuthException, so it has to be
            // caught first to get its own handling.
            googleError = true;
            owner.logGoogleEvent(GoogleLoginHelper.getExceptionName(e),
                    GoogleLoginHelper.getExceptionMessage(e));
            owner.handleException(e);
        } catch (GoogleAuthException e) {
            if (e != null) {
                owner.logGoogleEvent(GoogleLoginHelper.getExceptionName(e),
                        GoogleLoginHelper.getExceptionMessage(e));
                Logger.debug(LogModule.login, "GoogleAuthException "
                        + e.getMessage());
            }
        } catch (IOException e) {
            if (e != null) {
                owner.logGoogleEvent(GoogleLoginHelper.getExceptionName(e),
                        GoogleLoginHelper.getExceptionMessage(e));
                Logger.debug(LogModule.login, "IOException "
                        + e.getMessage());
            }
        } catch (Exception e) {
            if (e != null) {
                owner.logGoogleEvent(GoogleLoginHelper.getExceptionName(e),
                        GoogleLoginHelper.getExceptionMessage(e));
                Logger.debug(LogModule.login, "Exception "
                        + e.getMessage());
            }
        }

        if (!googleError) {
            if (token != null && owner.accountEmail != null) {
                Logger.debug(LogModule.login, "get token success");
                owner.sendToken(token);
            } else {
                // For example, a GoogleAuthException leaves the token null, so this logs
                // isTokenNull = true and posts -11013.
                boolean isTokenNull = token == null ? true : false;
                boolean isEmailNull = owner.accountEmail == null ? true : false;
                Logger.debug(LogModule.login, "isTokenNull = " + isTokenNull + " isEmailNull = " + isEmailNull);
                owner.sendErrorCode(-11013);
            }
        }
    }
}
