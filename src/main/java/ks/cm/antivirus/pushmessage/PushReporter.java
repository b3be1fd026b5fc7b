/*
 * Defines the numeric codes used in push reports, with failures from 1000 and statuses from 2000.
 * It sends a PushErrorInfo as one record through KInfocClient, using the info's table name as the
 * event and its toString text as the body.
 */
package ks.cm.antivirus.pushmessage;

import android.util.Log;

import com.drarivik.common.kinfoc.KInfocClient;

import ks.cm.antivirus.common.utils.NetworkUtils;
import ks.cm.antivirus.main.MobileDubaApplication;

public class PushReporter {
    public static int ERR_PARSE_FAILED = 1000;
    public static int ERR_MAIN_JSON_FAILED = 1001;
    public static int ERR_RES_FAILED = 1002;
    public static int ERR_PRESENT_FAILED = 1003;
    public static int ERR_ACTIONS_FAILED = 1004;
    public static int ERR_DOWNLOAD_FAILED = 1005;
    public static int ERR_DUPLICATE = 1006;
    public static int ERR_DUPLICATE_CONTENT = 1007;
    public static int ERR_CONTENT_MISMATCH = 1008;
    public static int ERR_RECALL_FAILED = 1009;
    
    public static int SHOW_CODE_DEFAULT = 2000;
    
    public static int STATUS_ADDED = 2001;
    public static int STATUS_PRESENT_SCHEDULED = 2002;
    public static int STATUS_ACTIONS_DONE = 2003;
    public static int STATUS_RECALLED = 2010;
    
    public static void report(PushErrorInfo errInfo) {
        KInfocClient client;
        // Nothing is sent for a null info or when NetworkUtils.isLoggable(Log.ERROR) is false; the
        // client is looked up on each call from the application instance.
        if (errInfo != null && NetworkUtils.isLoggable(Log.ERROR)) {
            String event = errInfo.getTableName();
            String msg = errInfo.toString();
            client = KInfocClient.getInstance(MobileDubaApplication.getInstance());
            client.sendRecord(event, msg);
        }
    }
}
