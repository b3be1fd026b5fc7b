/*
 * Reports the device's mobile network codes to the server once per logged-in account.
 * uploadPhotoInfoIfNeeded checks the login state and the last reported account name, then runs
 * postCommInfo on a new thread. postCommInfo builds a signed form from preference values and
 * buildOperatorJson, posts it, and treats a JSON reply with error 0 as success. The static
 * uploading flag is shared between the caller and the worker thread.
 */
package com.drarivik.cyrero.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.cleanmaster.security.util.DeviceUtils;
import com.drarivik.cyrero.sdk.user.CodecUtil;
import com.drarivik.user.core.common.util.DeviceUtils2;
import com.drarivik.user.core.account.ResponseBuffer;
import com.drarivik.user.core.http.HttpRequester;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CommInfoUploader {
    /**
     * Set before the worker starts and cleared when it finishes, so repeated calls skip while an
     * upload is running.
     */
    static boolean uploading = false;
    private static final String commInfoURL = HttpRequester.sBaseUrl + "/comm_info/upload";

    public static void uploadPhotoInfoIfNeeded(final Context context) {
        // Nothing happens without a context, during an upload, or when no one is logged in.
        if (context != null && !uploading && CmbSdkPrefs.getInstance().isPhototrimLoggedIn()) {
            final String accountName = CmbSdkPrefs.getInstance().getPhototrimAccountName();
            String curUploadedAccount = CmbSdkPrefs.getInstance().getCmbsdkUserPreReportAccountName();
            // Skips when this account name was already reported successfully.
            if (!TextUtils.equals(accountName, curUploadedAccount)) {
                uploading = true;
                new Thread() {
                    @Override
                    public void run() {
                        if (postCommInfo(context)) {
                            Logger.info(LogModule.alone, "upload p info success");
                            // The account is recorded only on success, so a failed upload is
                            // retried on the next call.
                            CmbSdkPrefs.getInstance().setCmbsdkUserPreReportAccountName(accountName);
                        }
                        // Cleared whether or not the upload succeeded.
                        uploading = false;
                        super.run();
                    }
                }.start();
            }

        }
    }

    /**
     * Returns true only when the server reply parses as JSON and has a non-null integer error
     * equal to 0. An empty reply or a parse failure returns false.
     */
    static boolean postCommInfo(Context context) {
        boolean result = false;
        ResponseBuffer respBuffer = new ResponseBuffer();
        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        String user = CmbSdkPrefs.getInstance().getPhototrimAccountName();
        String token = CmbSdkPrefs.getInstance().getPhototrimToken();
        String uuid = DeviceUtils.getUuid(context);
        String data = buildOperatorJson(context);
        String cnl = "YOUR_CHANNEL_ID";
        String tstamp = Long.toString(System.currentTimeMillis());

        nameValuePairs.add(new BasicNameValuePair("user", user));
        nameValuePairs.add(new BasicNameValuePair("token", token));
        nameValuePairs.add(new BasicNameValuePair("uuid", uuid));
        nameValuePairs.add(new BasicNameValuePair("data", data));
        nameValuePairs.add(new BasicNameValuePair("cnl", cnl));
        nameValuePairs.add(new BasicNameValuePair("tstamp", tstamp));
        // The verification value is a CRC32 over the other fields in order, plus two fixed strings
        // and the timestamp. Any change to a field value or to this order changes vc.
        String vc_str = user + token + uuid + data + "YOUR_CHANNEL_ID" + "YOUR_SIGN_SECRET" + tstamp;
        long verifyCode = DeviceUtils2.crc32(vc_str.getBytes());
        nameValuePairs.add(new BasicNameValuePair("vc", Long.toString(verifyCode)));

        HttpRequester hc = new HttpRequester();
        hc.postForm(commInfoURL, nameValuePairs, respBuffer);

        String szContent = CodecUtil.bytesToString(respBuffer.getContent(), "UTF-8");
        if (TextUtils.isEmpty(szContent)) {
            return result;
        }

        JSONObject json;
        try {
            json = new JSONObject(szContent);
            if (!json.isNull("error") && json.getInt("error") == 0) {
                result = true;
            }
        } catch (JSONException e) {
            if (e != null) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Builds {"ver":1,"mcc":...,"mnc":...} from the network operator string, with "-1" for any
     * code that cannot be read.
     */
    private static final String buildOperatorJson(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final String NOT_SPECIFED = "-1";

        String mcc = NOT_SPECIFED;
        String mnc = NOT_SPECIFED;

        String networkOperator = tm.getNetworkOperator();
        // Takes the first three characters as mcc and the next two as mnc. For example, "310260"
        // gives "310" and "26", and anything shorter than five characters keeps both as "-1".
        if (networkOperator != null && networkOperator.length() >= 5) {
            try {
                mcc = networkOperator.substring(0, 3);
            } catch (Exception e) {
            }
            try {
                mnc = networkOperator.substring(3, 5);
            } catch (Exception e) {
            }
        }

        // Falls back to an empty JSON object if building the JSON fails.
        String ret = "{}";
        JSONObject json = new JSONObject();
        try {
            json.put("ver", 1);
            json.put("mcc", mcc);
            json.put("mnc", mnc);
            ret = json.toString();
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
        }

        return ret;
    }

}
