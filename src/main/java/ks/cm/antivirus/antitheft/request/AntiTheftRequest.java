package ks.cm.antivirus.antitheft.request;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import ks.cm.antivirus.antitheft.bean.HandleResultBean;
import ks.cm.antivirus.antitheft.gcm.ReportUploader;

import org.json.JSONObject;

/**
 * One request to the anti-theft server: the fields of the request are posted as a form through
 * ReportUploader, and the JSON answer {"errno":"0","state":{"lock":"lock",...}} is read into a
 * HandleResultBean. The post runs on its own thread; the callback runs on the main thread.
 */
public abstract class AntiTheftRequest {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The request's command ("register", "3001", ...), sent as "cmd". */
    protected abstract String getCmd();

    /** Puts the request's own fields. */
    protected abstract void fillParams(Map<String, String> params);

    public void send(final AntiTheftCallback callback) {
        final Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("cmd", getCmd());
        fillParams(fields);
        // ReportUploader joins the pairs as given, so the values go encoded.
        final Map<String, String> params = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            params.put(e.getKey(), Uri.encode(e.getValue()));
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HandleResultBean result = parse(ReportUploader.postReport(params));
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(getCmd(), result);
                        }
                    });
                }
            }
        }, "antitheft-" + getCmd()).start();
    }

    static HandleResultBean parse(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(response);
            HandleResultBean bean = new HandleResultBean();
            bean.setErrno(json.optString("errno", null));
            Map<String, String> state = new HashMap<String, String>();
            JSONObject stateJson = json.optJSONObject("state");
            if (stateJson != null) {
                Iterator<String> keys = stateJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    state.put(key, stateJson.optString(key));
                }
            }
            bean.setMapState(state);
            return bean;
        } catch (Exception e) {
            return null;
        }
    }

    static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
