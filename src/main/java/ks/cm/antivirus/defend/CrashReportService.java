/*
 * Runs two kinds of background work, one intent at a time on the IntentService worker thread: a
 * probe of whether the browser history content provider answers a query, and a crash report sent
 * as an HTTP GET. start_Report builds the report intent, and onHandleIntent picks the task by
 * action, ignoring other actions and report intents with an empty URL. The probe stores its
 * outcome through BrowserUtils, so once it succeeds, later probe intents return early.
 */
package ks.cm.antivirus.defend;

import android.app.IntentService;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;

import com.drarivik.cyrero.sdk.settings.ServerSetting;

import ks.cm.antivirus.common.utils.BrowserUtils;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.utils.ContentResolverHelper;

public class CrashReportService extends IntentService {
    private static final String TAG = "CrashReportService";
    
    public static final String ACTION_REPORT_CRASH = "com.cleanmaster.security.crash.report";
    public static final String ACTION_CHECK_CHROME_STABILITY = "com.cleanmaster.security.check.chrome.stability";
    
    /**
     * Carries the report URL; a missing or empty value makes the report intent do nothing.
     */
    public static final String EXTRA_URL = "extra_url";

    public CrashReportService() {
        super("CrashReportService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        
        if (ACTION_CHECK_CHROME_STABILITY.equals(intent.getAction())) {
            checkChromeStability();
        } else if (ACTION_REPORT_CRASH.equals(intent.getAction())) {
            String url = intent.getStringExtra(EXTRA_URL);
            if (!TextUtils.isEmpty(url)) {
                reportCrash(url);
            }
        }
    }
    
    private void checkChromeStability() {
        try {
            // Only a stored value of 0 lets the probe run; after a successful query stores 1,
            // every later call returns here.
            if (BrowserUtils.getChromeStability() != 0) {
                return;
            }
            if (!BrowserUtils.isChromeInstalled(CrashReportService.this)) {
                return;
            }
            ContentProviderClient client = null;
            Cursor cursor = null;
            try {
                Uri uri = BrowserUtils.getChromeHistoryUri();
                client = ContentResolverHelper.acquireClient(getContentResolver(), uri);
                // Asking for one _id row, with LIMIT 1 appended through the sort argument, is
                // enough to learn whether the provider answers; if acquiring the client or
                // querying throws, saving 1 is skipped and the next probe intent tries again.
                cursor = client.query(uri,
                                new String[] {
                                    "_id"
                                }, null, null, "_id LIMIT 1");
                BrowserUtils.saveChromeStability(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (client != null) {
                    client.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns true only for a 200 response; any other status, a malformed URL or a network error
     * gives false.
     */
    private boolean reportCrash(String strUrl) {
        HttpURLConnection conn = null;
        boolean isSuccess = false;
        try {
            URL url = new URL(ServerSetting.route(this, strUrl));
            conn = (HttpURLConnection) url.openConnection();
            // Each timeout is 30 000 ms, so a dead server can hold the worker thread about 30 s on
            // connect and 30 s more on the read.
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            
            if (null == conn) {
                return false;
            }
            
            if (null == conn) {
                return false;
            }
            
            switch (conn.getResponseCode()) {
            case HttpURLConnection.HTTP_OK:
                isSuccess = true;
                break;
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return isSuccess;
    }
    
    /**
     * Uses the application instance as context, so it needs no activity or service at hand; the
     * URL goes in unchecked, and an empty one is dropped in onHandleIntent.
     */
    public static void start_Report(String aUrl) {
        Context ctx = MobileDubaApplication.getInstance();
        Intent intent = new Intent();
        intent.setClass(ctx, CrashReportService.class);
        intent.setAction(ACTION_REPORT_CRASH);
        intent.putExtra(EXTRA_URL, aUrl);
        ctx.startService(intent);
    }
}
