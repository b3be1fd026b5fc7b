/*
 * Runs one push through a state machine kept in the scheduled task's params. A new push is checked
 * for duplicates or a recall and stored as a timeline card; then main.json and a per-language
 * res.json are downloaded from the push host, presentation is scheduled, and the actions are
 * handed to display tasks. Each step saves its results and the next State, then schedules the task
 * again, so run always dispatches on the saved State. Every stage reports its status or failure
 * through PushReporter, and download failures are retried a limited number of times.
 */
package ks.cm.antivirus.pushmessage.task;

import android.net.Uri;
import android.util.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import ks.cm.antivirus.common.utils.NetworkUtils;
import ks.cm.antivirus.language.AppLanguageInfo;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.pushmessage.DisplayConditionChecker;
import ks.cm.antivirus.pushmessage.PushDisplayTask;
import ks.cm.antivirus.pushmessage.PushErrorInfo;
import ks.cm.antivirus.pushmessage.PushReporter;
import ks.cm.antivirus.pushmessage.callback.PushMessageCallback;
import ks.cm.antivirus.scan.result.timeline.data.TimelineCard;
import ks.cm.antivirus.scan.result.timeline.data.TimelineCardCache;
import ks.cm.antivirus.scan.result.timeline.data.TimelineCardDao;
import ks.cm.antivirus.scan.result.timeline.data.TimelineCardIndex;
import ks.cm.antivirus.scheduletask.ScheduledTask;
import ks.cm.antivirus.scheduletask.TaskScheduler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushTask extends ScheduledTask {
    static final String TAG = PushTask.class.getSimpleName();
    
    /**
     * Cached parse of the stored main.json, filled lazily by getParsedMainJson.
     */
    private JSONObject mainJson = null;
    private JSONObject resJson = null;
    protected Random random = new Random();
    
    // States: -1 new push, 0 fetch main.json, 1 fetch res.json, 2/3 schedule presentation, 4 dispatch actions
    @Override
    public void run() {
        // State is -1 when the task was just created by the message receiver; any other unlisted
        // state does nothing.
        int state = getInt("State", -1);
        if (state == -1) {
            // Exceptions escaping processNewPush are swallowed, so a failed first step does not
            // propagate out of run.
            try {
                processNewPush();
            } catch(Exception ex) {
                
            }
        } else if (state == 0) {
            downloadMainJson();
        } else if (state == 1) {
            downloadResJson();
        } else if (state == 2 || state == 3) {
            presentPush();
        } else if (state == 4) {
            dispatchActions();
        }
    }
    
    public String getMainJson() {
        return (String) getParam("main.json");
    }
    
    public void setMainJson(String json) {
        putParam("main.json", json);
    }
    
    public void setResJson(String json) {
        putParam("res.json", json);
    }
    
    public void setRetryCount(int retryCount) {
        putParam("retryCount", retryCount);
    }
    
    public int getRetryCount() {
        return getInt("retryCount", 0);
    }
    
    public void setState(int state) {
        putParam("State", state);
    }
    
    public String getRootUrl() {
        return (String) getParam("rootUrl");
    }
    
    public void setRootUrl(String url) {
        putParam("rootUrl", url);
    }
    
    /**
     * Parses the stored main.json once per instance. If the param is missing or invalid it returns
     * null and tries again on the next call; setMainJson does not clear this cache.
     */
    protected JSONObject getParsedMainJson() {
        if (mainJson != null)
            return mainJson;
        
        String mainJsonStr = getMainJson();
        try {
            mainJson = new JSONObject(mainJsonStr);
        } catch(Throwable ex) {
            
        }
        return mainJson;
    }
    
    /**
     * Defaults to 1, the origin the message receiver puts into the params.
     */
    protected int getOrigin() {
        return getInt("origin", 1);
    }
    
    /**
     * Falls back to 0 when no main.json can be parsed, just as getContentId falls back to null.
     */
    protected int getPushId() {
        JSONObject json = getParsedMainJson();
        if (json != null) {
            return json.optInt("pushid", 0);
        }
        return 0;
    }
    
    protected String getContentId() {
        JSONObject json = getParsedMainJson();
        if (json != null) {
            return json.optString("content_id");
        }
        return null;
    }
    
    protected String buildUrl(String pathSegment1, String pathSegment2) {
        Uri uri = new Uri.Builder().encodedPath(pathSegment1)
                .appendPath(pathSegment2).build();
        return uri.toString();
    }
    
    /**
     * Status reports leave errCode at 0 and reportError leaves showCode at 0; both tag the row
     * with getOrigin().
     */
    protected void reportShow(int push_id, String content_id, int show_code) {
        PushErrorInfo errInfo = new PushErrorInfo();
        errInfo.pushId = push_id;
        errInfo.contentId = content_id;
        errInfo.showCode = show_code;
        errInfo.pushCardType = getOrigin();
        
        PushReporter.report(errInfo);
    }
    
    protected void reportError(int push_id, String content_id, int err_code) {
        PushErrorInfo errInfo = new PushErrorInfo();
        errInfo.pushId = push_id;
        errInfo.contentId = content_id;
        errInfo.errCode = err_code;
        errInfo.pushCardType = getOrigin();
        
        PushReporter.report(errInfo);
    }
    
    void processNewPush() {
        // State 0 is stored first so the scheduleNext call at the end runs downloadMainJson next;
        // the early exits finish the task instead.
        setState(0);
        int push_id = 0;
        String content_id = null;
        JSONObject json;
        try {
            String dataText = (String) getParam("data");
            json = new JSONObject(dataText);
            push_id = json.getInt("pushid");
            content_id = (String) json.get("content_id");
            json.optString("need_tags", "");
            json.optString("reject_tags", "");
        } catch(Exception ex) {
            ex.printStackTrace();
            
            reportError(push_id, content_id, PushReporter.ERR_PARSE_FAILED);
            
            abortTask(ex);
            return;
        }
        
        // A known push id counts as a duplicate even for a recall message, because this check
        // comes before the action check.
        if (TimelineCardDao.getInstance().findByPushId(push_id) != null) {
            reportError(push_id, content_id, PushReporter.ERR_DUPLICATE);
            
            finish(true);
            return;
        }
        
        String action = json.optString("action", "add");
        // A recall is handled before the content id check because it targets content that already
        // has a card.
        if (action.equals("remove")) {
            recallPush(push_id, content_id);
            return;
        }
        
        if (TimelineCardDao.getInstance().findByContentId(content_id) != null) {
            reportError(push_id, content_id, PushReporter.ERR_DUPLICATE_CONTENT);
            
            finish(true);
            return;
        }
        
        // Status 0 marks a freshly added card; recallPush later sets it to 2.
        TimelineCard cardData = new TimelineCard();
        cardData.setPushId(push_id);
        cardData.setContentId(content_id);
        cardData.setStatus(0L);
        TimelineCardDao.getInstance().insert(cardData);
        
        scheduleNext(0L);
        
        reportShow(push_id, content_id, PushReporter.STATUS_ADDED);
    }
    
    void downloadMainJson() {
        String content_id = null;
        int push_id = 0;
        String rootUrl = null;
        try {
            String dataText = (String) getParam("data");
            JSONObject json = new JSONObject(dataText);
            String host = (String) json.get("host");
            content_id = (String) json.get("content_id");
            push_id = json.getInt("pushid");
            rootUrl = buildUrl(host, content_id);
            setRootUrl(rootUrl);
        } catch(Exception ex) {
            ex.printStackTrace();
            
            reportError(push_id, content_id, PushReporter.ERR_MAIN_JSON_FAILED);
            
            abortTask(ex);
            return;
        }
        
        String url = buildUrl(rootUrl, "main.json");
        final int finalPushId = push_id;
        final String finalContentId = content_id;
        // DeleteCallback receives this task, the context and the callback, and request(url) starts
        // the fetch, whose text comes back through onSuccess or ends in onFailure.
        new DeleteCallback(this, context, new PushMessageCallback() {
            @Override
            public void onSuccess(Object obj) {
                DeleteCallback call = ((DeleteCallback) obj);
                String text = call.getResult();
                int durationInSeconds = 10;
                String value;
                try {
                    JSONObject json = new JSONObject(text);
                    // The message's push id is written into main.json so later stages can read it
                    // from there; random_delay_duration defaults to 10 seconds.
                    json.put("pushid", finalPushId);
                    durationInSeconds = json.optInt("random_delay_duration", durationInSeconds);
                    value = json.toString();
                    String curContentId = json.getString("content_id");
                    
                    // A main.json whose content_id differs from the message's counts as a failure
                    // and is retried.
                    if (!finalContentId.equals(curContentId)) {
                        Log.w(TAG, "ContentId of main.json doesn't match GCM content_id. " 
                                + "(content_id = " + finalContentId + ", main.json content_id = " + curContentId);
                        
                        reportError(finalPushId, finalContentId, PushReporter.ERR_CONTENT_MISMATCH);
                        
                        retryOrFinish();
                        return;
                    }
                } catch(JSONException ex) {
                    ex.printStackTrace();
                    
                    reportError(finalPushId, finalContentId, PushReporter.ERR_MAIN_JSON_FAILED);
                    
                    retryOrFinish();
                    return;
                }
                // State 1, the main.json with the push id added, and a reset retry count are
                // committed before moving on, so a later run resumes at the res.json download.
                setState(1);
                setMainJson(value);
                
                setRetryCount(0);
                
                try {
                    commit();
                    
                    // A delay of zero or less downloads res.json at once in this run. Otherwise
                    // the next run is spread randomly: a delay of 10 gives 0 to 9 whole seconds
                    // from now, since nextInt(10) returns 0 through 9.
                    if (durationInSeconds <= 0) {
                        downloadResJson();
                    } else {
                        long startTimeInMs = (long) (random.nextInt(durationInSeconds) * 1000) + new Date().getTime();
                        scheduleNext(startTimeInMs);
                    }
                } catch(Exception ex) {
                    ex.printStackTrace();
                    
                    reportError(finalPushId, finalContentId, PushReporter.ERR_MAIN_JSON_FAILED);
                    
                    retryOrFinish();
                    return;
                }
            }
            
            @Override
            public void onFailure(Object obj) {
                reportError(finalPushId, finalContentId, PushReporter.ERR_DOWNLOAD_FAILED);
                
                retryOrFinish();
            }
        }).request(url);
    }
    
    void downloadResJson() {
        // Needs the root URL saved by downloadMainJson; without it the task finishes.
        JSONObject json = getParsedMainJson();
        String rootUrl = getRootUrl();
        if (rootUrl == null) {
            abortTask(null);
            return;
        }
        String languageCode = selectLanguage(json);
        final String baseUrl = buildUrl(rootUrl, languageCode);
        String resUrl = buildUrl(baseUrl, "res.json");
        final JSONObject mainJsonObject = json;
        new DeleteCallback(this, context, new PushMessageCallback() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    DeleteCallback call = ((DeleteCallback) obj);
                    String text = call.getResult();
                    setResJson(text);
                    JSONObject resJsonObject = new JSONObject(text);
                    // applyResources receives the main object, the raw res.json and the folder
                    // URL. The main object is then serialized and stored as main.json together
                    // with state 2 and a reset retry count.
                    DialogHandler.applyResources(mainJsonObject, resJsonObject, baseUrl);
                    setState(2);
                    
                    String value = mainJsonObject.toString();
                    setMainJson(value);
                    
                    setRetryCount(0);
                    
                    commit();
                } catch(Exception ex) {
                    ex.printStackTrace();
                    
                    reportError(getPushId(), getContentId(), PushReporter.ERR_RES_FAILED);
                    
                    retryOrFinish();
                    return;
                }
                
                // Presentation follows in the same run once the commit has succeeded.
                presentPush();
            }
            
            @Override
            public void onFailure(Object obj) {
                reportError(getPushId(), getContentId(), PushReporter.ERR_DOWNLOAD_FAILED);
                
                retryOrFinish();
            }
        }).request(resUrl);
    }
    
    void presentPush() {
        JSONObject json = getParsedMainJson();
        // State 4 is stored before scheduling, so the run started with present_time as its start
        // time dispatches the actions. A main.json that cannot be parsed makes json null and ends
        // in ERR_PRESENT_FAILED.
        setState(4);
        try {
            long timePresent = json.optLong("present_time", 0);
            scheduleNext(timePresent);
            
            reportShow(getPushId(), getContentId(), PushReporter.STATUS_PRESENT_SCHEDULED);
        } catch(Exception ex) {
            ex.printStackTrace();
            
            reportError(getPushId(), getContentId(), PushReporter.ERR_PRESENT_FAILED);
            
            abortTask(ex);
            return;
        }
    }
    
    void dispatchActions() {
        JSONObject json = getParsedMainJson();
        JSONArray array = null;
        long time_present = 0;
        long time_expired = 0;
        JSONArray display_if_installed_list = null;
        String display_if_installed_condition = null;
        JSONArray display_if_not_installed_list = null;
        String display_if_not_installed_condition = null;
        int push_id = -1;
        String content_id = null;
        boolean is_tags_satisfied = false;
        boolean already_expired = false;
        try {
            // pushid, content_id and actions are required, and a failure here aborts the whole
            // task. Missing times read as 0, so an expired_present_time of 0 never marks the push
            // expired.
            push_id = json.getInt("pushid");
            content_id = json.getString("content_id");
            array = json.getJSONArray("actions");
            time_present = json.optLong("present_time");
            time_expired = json.optLong("expired_present_time");
            display_if_installed_list = json.optJSONArray("display_if_installed");
            display_if_installed_condition = json.optString("display_if_installed_condition", null);
            display_if_not_installed_list = json.optJSONArray("display_if_not_installed");
            display_if_not_installed_condition = json.optString("display_if_not_installed_condition", null);
            // The installed and not-installed package lists with their conditions decide
            // is_tags_satisfied, which gates the notification and pushbox actions.
            is_tags_satisfied = DisplayConditionChecker.check(display_if_installed_list, display_if_installed_condition, 
                    display_if_not_installed_list, display_if_not_installed_condition);
            long now = new Date().getTime();
            if (time_expired > 0 && now > time_expired)
                already_expired = true;
        } catch(Exception ex) {
            ex.printStackTrace();
            
            reportError(push_id, content_id, PushReporter.ERR_ACTIONS_FAILED);
            
            abortTask(ex);
            return;
        }
        
        JSONObject actionItem = null;
        try {
            for (int i = 0; i < array.length(); i++) {
                // Each action must have a type and a data object; if either is missing, the throw
                // reaches the outer catch, which stops the loop and aborts with
                // ERR_ACTIONS_FAILED.
                actionItem = (JSONObject) array.get(i);
                String action = actionItem.getString("type");
                JSONObject data = actionItem.getJSONObject("data");
                // Push-level fields are copied into each action's data so the display task
                // receives them together with the action's own keys.
                data.put("pushid", push_id);
                data.put("content_id", content_id);
                data.put("present_time", time_present);
                data.put("origin", getOrigin());
                data.put("display_if_installed", display_if_installed_list);
                data.put("display_if_installed_condition", display_if_installed_condition);
                data.put("display_if_not_installed", display_if_not_installed_list);
                data.put("display_if_not_installed_condition", display_if_not_installed_condition);
                try {
                    // Notification and pushbox run only when the push has not expired and its
                    // conditions hold, while timeline actions always run and get the expired flag.
                    // An exception from one action is swallowed so the rest still run; other types
                    // are skipped.
                    if (action.equals("notification") && already_expired == false && is_tags_satisfied) {
                        dispatchNotification(data);
                    } else if (action.equals("pushbox") && already_expired == false && is_tags_satisfied) {
                        dispatchPushbox(data);
                    } else if (action.equals("timeline")) {
                        dispatchTimeline(data, already_expired);
                    }
                } catch(Exception ex) {}
            }
            
            // The task finishes once the loop ends, whether or not any action was dispatched.
            finish(true);
            
            reportShow(push_id, content_id, PushReporter.STATUS_ACTIONS_DONE);
        } catch(Exception ex) {
            ex.printStackTrace();
            
            reportError(push_id, content_id, PushReporter.ERR_ACTIONS_FAILED);
            
            abortTask(ex);
        }
    }
    
    void recallPush(int push_id, String content_id) {

        // A recall for content that has no card is only logged, and the task finishes.
        TimelineCard data = TimelineCardDao.getInstance().findByContentId(content_id);
        if (data == null) {
            Log.w(TAG, "Ignore the push message which try to recall the unfound message with content_id = " + content_id);
        } else {
            try {
                // The content is dropped from the index and the cache, and its card is kept with
                // status 2 rather than deleted. Any failure here goes to retryOrFinish instead of
                // finishing.
                TimelineCardIndex.getInstance().remove(content_id);
                TimelineCardCache.getInstance().remove(content_id);
            
                data.setStatus(2L);
                TimelineCardDao.getInstance().update(data);
                
                reportShow(push_id, content_id, PushReporter.STATUS_RECALLED);
            } catch(Exception ex) {
                reportError(push_id, content_id, PushReporter.ERR_RECALL_FAILED);
                
                ex.printStackTrace();
                retryOrFinish();
                return;
            }
        }
        
        finish(true);
    }
    
    void dispatchNotification(JSONObject action) {
        if (action == null)
            return;
        // Type "1" marks a notification and "2" a pushbox for PushDisplayTask, which is queued
        // with delay 0L.
        HashMap<String, Object> params = buildParams(action, "1");
        TaskScheduler.getInstance().addTask(PushDisplayTask.class.getName(), params, 0L);
    }
    
    void dispatchPushbox(JSONObject action) {
        if (action == null)
            return;
        HashMap<String, Object> params = buildParams(action, "2");
        TaskScheduler.getInstance().addTask(PushDisplayTask.class.getName(), params, 0L);
    }
    
    /**
     * Flattens every key of the action data into a string with optString, so nested arrays and
     * objects become their JSON text. It then sets type and a count of 1, which overwrite any keys
     * of the same name.
     */
    private HashMap<String, Object> buildParams(JSONObject action, String type) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (action != null) {
            final Iterator<String> keys = action.keys();
            if (keys != null) {
                while(keys.hasNext()) {
                    String key = keys.next();
                    String value = action.optString(key, "");
                    params.put(key, value);
                }
            }
        }
        params.put("type", type);
        params.put("count", 1);
        
        return params;
    }
    
    void dispatchTimeline(JSONObject action, boolean expired) {
        
    }
    
    /**
     * The count applies per stage because each successful step resets it to 0. Failures 1 to 3
     * reschedule the task, and the fourth makes retryCount 4 and cancels it.
     */
    void retryOrFinish() {
        try {
            int retryCount = getRetryCount();
            retryCount += 1;
            if (retryCount > 3) {
                cancel();
            } else {
                setRetryCount(retryCount);
                scheduleNext(0L);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * The exception is not used; the task just finishes.
     */
    void abortTask(Exception ex) {
        finish(true);
    }
    
    /**
     * Picks the language folder for res.json: the app's current language if "lang" lists it, else
     * the default language if listed and different, else main.json's default_lang. E.g. lang
     * ["fr","en"] with current "de" and default "en" gives "en". A missing "lang" or default_lang
     * yields null.
     */
    protected String selectLanguage(JSONObject action) {
        JSONArray array = null;
        String result = null;
        if (action == null)
            return null;
        try {
            array = action.getJSONArray("lang");
            AppLanguageInfo info = NetworkUtils.getAppLanguageInfo(MobileDubaApplication.getInstance());
            String systemLang = info.getCurrentLanguage();
            int length = array.length();
            boolean find = false;
            for (int j = 0; j < length; j++) {
                String lang = array.getString(j);
                if (lang.equals(systemLang)) {
                    result = lang;
                    find = true;
                    break;
                }
            }
            String english = info.getDefaultLanguage();
            
            if (find == false && !english.equals(systemLang)) {
                for (int j = 0; j < length; j++) {
                    String lang = array.getString(j);
                    if (lang.equals(english)) {
                        result = lang;
                        find = true;
                        break;
                    }
                }
            }
            if (find == false) {
                result = action.getString("default_lang");
            }
            return result;
        } catch(JSONException ex) {}
        return result;
    }
}
