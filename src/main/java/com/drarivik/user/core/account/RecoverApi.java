/*
 * Sends an account recovery request as a signed form POST and reduces the outcome to one int. The
 * form carries the user, the padded device id, the app id and a millisecond timestamp. A CRC32
 * "vc" is computed over those values plus the app code, and the JSON reply is read with
 * ApiResultParser.
 */
package com.drarivik.user.core.account;

import java.io.IOException;
import android.content.Context;

import com.drarivik.user.core.UserConfig;
import com.drarivik.user.core.common.util.DeviceUtils2;
import com.drarivik.user.core.http.HttpRequester;
import com.drarivik.user.core.b.model.ApiResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class RecoverApi {

    private static final String recoverApplyUrl = HttpRequester.sBaseUrl + "/recover/apply";
    private Context context = null;
    private HttpRequester httpClient = null;

    public RecoverApi(Context context) {
        this.context = context;
        this.httpClient = new HttpRequester();
    }

    /**
     * Returns 0 on success, -15000 minus a server or HTTP error code, and -1 when no client
     * exists. A 200 status with an empty body returns 200 unchanged.
     */
    public int applyRecover(String user) throws IOException {
        int responseCode = -1;
        String uuid = DeviceUtils2.getPaddedDeviceId(context);
        String timestamp = Long.toString(System.currentTimeMillis());

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("user", user));
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("cnl", UserConfig.appId));
        params.add(new BasicNameValuePair("tstamp", timestamp));
        // The values are joined with no separators in this fixed order, and the app code is hashed
        // but never sent as a field. Reordering or adding a value changes the checksum sent.
        String vc = user + uuid + UserConfig.appId + UserConfig.appCode + timestamp;
        long checksum = DeviceUtils2.crc32(vc.getBytes());
        params.add(new BasicNameValuePair("vc", Long.toString(checksum)));
        if (httpClient != null) {
            ResponseBuffer responseBuffer = new ResponseBuffer();
            responseCode = httpClient.postForm(recoverApplyUrl, params, responseBuffer);
            if (responseCode == 200) {
                byte[] responseBody = responseBuffer.getContent();
                if (responseBody != null && responseBody.length > 0) {
                    String str = DeviceUtils2.decodeString(responseBody, "UTF-8");
                    ApiResult result = new ApiResultParser(this).parse(str);
                    responseCode = result.getErrorCode();
                    if (responseCode != 0) {
                        // Example: server error 3 becomes -15003. Because 0 is left as is, success
                        // stays 0.
                        responseCode = -15000 - responseCode;
                    }
                }
            } else {
                // Example: HTTP 404 becomes -15404. Zero or negative results from postForm pass
                // through unchanged.
                if (responseCode > 0) {
                    responseCode = -15000 - responseCode;
                }
            }
        }
        return responseCode;
    }
}
