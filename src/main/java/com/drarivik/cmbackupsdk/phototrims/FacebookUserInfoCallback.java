/*
 * Handles the Graph "me" response. It builds a picture URL from the access token through
 * ServerSetting.route and reads name and email from the JSON. It posts message 11001 with all four
 * values only when a name was read. A missing or null response object is only logged, so no error
 * code reaches the handler on this path.
 */
package com.drarivik.cmbackupsdk.phototrims;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.drarivik.cyrero.sdk.settings.ServerSetting;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class FacebookUserInfoCallback implements GraphRequest.GraphJSONObjectCallback {
    final FacebookLoginCallback owner;
    final String accessToken;

    FacebookUserInfoCallback(FacebookLoginCallback callback, String access_token)
    {
        owner = callback;
        accessToken = access_token;
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        Logger.debug(LogModule.antitheft, "request graph user info completed");

        String userName = "";
        String userFace = ServerSetting.route(
                "https://graph.facebook.com/me/picture?access_token=" + accessToken
                        + "&type=large");
        String email = "";

        // getString throws when a field is absent, so a found name with a missing email keeps the
        // name and leaves email empty. A null object raises the NullPointerException caught below.
        try {
            userName = object.getString("name");
            email = object.getString("email");
            Logger.debug(LogModule.antitheft, "get user info succeeded");
        } catch (JSONException e) {
            Logger.error(LogModule.antitheft,
                    "Can't get field from JSON object: " + e.getMessage());
        } catch (NullPointerException e) {
            Logger.error(LogModule.antitheft,
                    "Can't get field from JSON object: " + e.getMessage());
        }

        if (!TextUtils.isEmpty(userName)) {
            // success
            Logger.debug(LogModule.login, "facebook oauth success");
            // The handler is reached through the login callback's helper.
            if (owner.owner.handler != null) {
                Bundle b = new Bundle();
                b.putString("facebook_username", userName);
                b.putString("facebook_accesstoken", accessToken);
                b.putString("facebook_user_face", userFace);
                b.putString("facebook_email", email);

                Message msg = owner.owner.handler.obtainMessage(11001);
                msg.setData(b);
                owner.owner.handler.sendMessage(msg);
            }
        } else {
            Logger.debug(LogModule.login, "userName == null");
        }
    }
}
