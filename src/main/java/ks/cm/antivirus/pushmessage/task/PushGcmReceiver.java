/*
 * Handles incoming push messages: parses the "msg" JSON extra, records the arrival, and queues a
 * PushTask carrying the raw text for type "push" version "3". It reports either the queued push
 * with the default show code or a parse failure.
 */
package ks.cm.antivirus.pushmessage.task;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import ks.cm.antivirus.gcm.handler.GcmHandler;
import ks.cm.antivirus.pushmessage.PushErrorInfo;
import ks.cm.antivirus.pushmessage.PushReporter;
import ks.cm.antivirus.scheduletask.TaskScheduler;

import org.json.JSONException;
import org.json.JSONObject;

public class PushGcmReceiver implements GcmHandler {
    private static final String TAG = PushGcmReceiver.class.getSimpleName();

    @Override
    public void onRegistered(Context context, String registrationId) {

    }

    @Override
    public void onUnregistered(Context context, String registrationId) {

    }

    @Override
    public void onMessage(Context context, Intent intent) {
        // A message without the msg extra is ignored and nothing is reported.
        String msgText = intent.getStringExtra("msg");
        int push_id = 0;
        String content_id = "";
        if (msgText != null) {
            PushErrorInfo errInfo;
            try {
                final JSONObject json = new JSONObject(msgText);
                // All four keys are required; getString and getInt throw JSONException when one is
                // missing, which leads to the parse-failure report.
                String value = json.getString("type");
                String version = json.getString("version");
                push_id = json.getInt("pushid");
                content_id = json.getString("content_id");
                // Arrival is recorded for every message whose fields parsed, before the type and
                // version check, so pushes of other types are counted but not queued.
                PushArrivalRecorder.record(String.valueOf(push_id), 1);
                if (value.equals("push") && version.equals("3")) {
                    final HashMap<String, Object> params = new HashMap<String, Object>();
                    // origin 1 is read back by PushTask.getOrigin and reported as pushCardType;
                    // data holds the whole message, which PushTask parses again.
                    params.put("origin", 1);
                    params.put("data", msgText);
                    TaskScheduler.getInstance().addTask(PushTask.class.getName(), params, 0L);
                    
                    errInfo = new PushErrorInfo();
                    errInfo.pushId = push_id;
                    errInfo.contentId = content_id;
                    errInfo.pushCardType = 1;
                    errInfo.showCode = PushReporter.SHOW_CODE_DEFAULT;
                    PushReporter.report(errInfo);
                }
            } catch(JSONException ex) {
                // push_id and content_id hold whatever was parsed before the failure, and stay 0
                // and empty when type or version failed first.
                errInfo = new PushErrorInfo();
                errInfo.pushId = push_id;
                errInfo.contentId = content_id;
                errInfo.pushCardType = 1;
                errInfo.errCode = PushReporter.ERR_PARSE_FAILED;
                PushReporter.report(errInfo);
                
                ex.printStackTrace();
            }
        }
    }
}
