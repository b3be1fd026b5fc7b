package ks.cm.antivirus.utils;

import android.content.Context;

import com.drarivik.common.kinfoc.KInfocClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports that the defend service was started again after the system had stopped it.
 */
public class RestartEventReporter {
    static final String TABLE = "cmsecurity_service_restart";

    public static void reportRestart(Context context) {
        JSONObject record = new JSONObject();
        try {
            record.put("time", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            return;
        }
        KInfocClient.getInstance(context).sendRecord(TABLE, record.toString());
    }
}
