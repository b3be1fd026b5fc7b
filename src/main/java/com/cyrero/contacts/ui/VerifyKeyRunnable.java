/*
 * Verifies a username and key with the server and reports the outcome to UserForgetPatternActivity
 * as an empty message on its mHandler. It posts both values as a form and retries transient
 * failures, then reads the JSON field ret from the body: 0 sends message 0, and any other value or
 * unparsable JSON sends 1. A request that never succeeds sends 4.
 */
package com.cyrero.contacts.ui;

import com.drarivik.cyrero.sdk.http.HttpRequester;
import com.drarivik.cyrero.sdk.http.request.ResponseHolder;
import com.drarivik.cyrero.sdk.user.CodecUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class VerifyKeyRunnable implements Runnable {
    final UserForgetPatternActivity activity;
    private String username;
    private String verifyKey;

    VerifyKeyRunnable(final UserForgetPatternActivity act,
            final String user, final String key) {
        activity = act;
        username = user;
        verifyKey = key;
    }

    @Override
    public void run() {
        byte[] resultBytes = null;
        ResponseHolder response = new ResponseHolder();
        HttpRequester requester = new HttpRequester();
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("user", username));
        params.add(new BasicNameValuePair("key", verifyKey));
        int retries = 0;
        int retCode;

        // Example: -7 then 0 stops after two attempts with the body of the second; -7 three times
        // stops at the limit and sends 4.
        do {
            ++retries;
            retCode = requester.postForm("https://cloud.example/forget/verify",
                    params, response, -1);
            if (retCode == 0) {
                // Bytes are read only on code 0, which also ends the loop, so they always come
                // from the last attempt.
                resultBytes = response.getBytes();
            }
        } while (shouldRetry(retries, retCode));

        if (retCode == 0) {
            // A successful request with an empty or missing body sends no message at all.
            if (resultBytes != null && resultBytes.length > 0) {
                String result = CodecUtil.bytesToString(resultBytes, "UTF-8");

                int ret;
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    ret = jsonObj.getInt("ret");
                } catch (JSONException e) {
                    e.printStackTrace();
                    ret = 1;
                }

                if (ret == 0) {
                    activity.mHandler.sendEmptyMessage(0);
                } else {
                    activity.mHandler.sendEmptyMessage(1);
                }
            }
        } else {
            activity.mHandler.sendEmptyMessage(4);
        }
    }

    // Retries at most three attempts, and only for the codes -6, -7 and -8.
    private boolean shouldRetry(int retries, int retCode) {
        boolean retry = false;
        if (retries < 3) {
            switch (retCode) {
                case -8:
                case -7:
                case -6:
                    retry = true;
                    break;
                default:
                    break;
            }
        }
        return retry;
    }
}
