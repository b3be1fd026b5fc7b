package ks.cm.antivirus.pushmessage;

import android.content.Intent;

import org.json.JSONObject;

import java.util.Map;

import ks.cm.antivirus.notification.NotificationHelper;
import ks.cm.antivirus.notification.NotifyInfo;
import ks.cm.antivirus.pushmessage.task.PushActionHelper;
import ks.cm.antivirus.scheduletask.ScheduledTask;

/**
 * Shows one action of a pushed message ("type" 1 = notification, 2 = push box, shown as a
 * notification as well): its "title" and "content", opening what its "action"/"attach" name
 * (PushActionHelper). Posted under NOTIFY_ID_BASE plus the push id's last three digits.
 */
public class PushDisplayTask extends ScheduledTask {
    static final int NOTIFY_ID_BASE = 4200;

    @Override
    public void run() {
        Map<String, Object> params = snapshot();
        String title = (String) getParam("title");
        String content = (String) getParam("content");
        if (title == null || title.length() == 0) {
            finish(false);
            return;
        }
        Intent intent = PushActionHelper.buildIntent(new JSONObject(params),
                (String) getParam("accomp_color"), (String) getParam("type"));
        NotifyInfo info = new NotifyInfo();
        info.kind = "push";
        info.style = getInt("type", 1);
        info.setIntent(intent);
        int notifyId = NOTIFY_ID_BASE + Math.abs(getInt("pushid", 0) % 1000);
        NotificationHelper.getInstance().show(notifyId, title, title, content, info);
        PushErrorInfo shown = new PushErrorInfo();
        shown.pushId = getInt("pushid", 0);
        Object contentId = getParam("content_id");
        shown.contentId = contentId == null ? "" : String.valueOf(contentId);
        shown.showCode = PushReporter.SHOW_CODE_DEFAULT;
        shown.pushCardType = getInt("type", 1);
        PushReporter.report(shown);
        finish(true);
    }

    private Map<String, Object> snapshot() {
        java.util.HashMap<String, Object> m = new java.util.HashMap<String, Object>();
        for (String key : new String[] {"action", "attach", "title", "content", "type", "pushid", "content_id"}) {
            Object v = getParam(key);
            if (v != null) {
                m.put(key, v);
            }
        }
        return m;
    }
}
