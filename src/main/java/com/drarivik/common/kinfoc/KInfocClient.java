/*
 * Holds one lazily created, process-wide reporting client. reportEvent turns a ReportBase into its
 * table name and its toString text and hands both to sendRecord. The timer methods pass settings
 * on to mTimer only when that timer exists. reportWithCallback answers its callback with true
 * whenever bCallback is set and a callback is given, without looking at the data.
 */
package com.drarivik.common.kinfoc;

import android.content.Context;

import ks.cm.antivirus.applock.applockconfig.BooleanCallback;
import ks.cm.antivirus.report.ReportBase;

public class KInfocClient {
    
    private Context mContext = null;    //上下文    
    private String mUserId = null;    
    private String mSessionId = null;    
    private String mServerUrl = null;
    private int mReportLevel = 0;      //发送道服务器的等级
    private KInfocTimer mTimer = null;    
    private KInfocEvent mEvent = null;
    
    private final Object mLock = new Object();
 
    private static boolean sStarted = false;     //该service是否已经启动
    private static boolean sEnabled = false;     //是否允许启动该service
    private static Object sClassLock = new Object();
    
    private static volatile KInfocClient sInstance = null;
    
    public int getReportLevel() {
        return mReportLevel;
    }
    
    /**
     * Double-checked locking: the volatile sInstance lets later calls skip the lock, and the
     * second null check inside the lock stops two threads that both saw null from each building a
     * client. Once the instance exists, the context passed on later calls is ignored.
     */
    public static KInfocClient getInstance(Context context) {
        if (sInstance == null) {
            synchronized (KInfocClient.class) {
                if (sInstance == null) {
                    sInstance = new KInfocClient(context);
                }
            }
        }

        return sInstance;
    }
    
    /**
     * Does nothing while mTimer is null, so the delay is not kept for a timer that appears later.
     */
    public void setTimerDelay(long delay) {
        if (mTimer != null) {
            mTimer.setDelay(delay);
        }
    }
    
    /**
     * Does nothing while mTimer is null.
     */
    public void startTimer() {
        if (mTimer != null) {
            mTimer.start();
        }
    }
    
    KInfocClient (Context context) {

    }
    
    private native byte[] getData(String userId, String sessionId, String serverUrl, int reportLevel, String optJson);
    
    /**
     * A null event is dropped without reporting anything.
     */
    public void reportEvent(ReportBase event) {
        if (event != null) {
            String dataSource = event.getTableName();
            sendRecord(dataSource, event.toString());
        }
    }
    
    public void sendRecord(String dataSource, String optJson) {

    }
    
    public void reportWithCallback(String dataSource, String eventJson, boolean bCallback, BooleanCallback callback) {
        if(bCallback && callback != null) {
            callback.onResult(true);
        }
    }
        
}
