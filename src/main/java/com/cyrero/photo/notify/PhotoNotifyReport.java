/*
 * Sends one "cmsecurity_tphoto_notify_operate" record about a photo backup reminder. Callers take
 * the lazily created singleton and set the elapsed seconds, quantity and notice version. They then
 * call report(), which adds the current time in seconds, fixes type1 and size at 0, sends the
 * record and clears the fields.
 */
package com.cyrero.photo.notify;

import com.drarivik.common.kinfoc.KInfocClient;
import com.cyrero.contacts.report.ContactsReport;

import java.util.HashMap;
import java.util.Map;

/**
 * 备份图片提醒的上报类
 */
public class PhotoNotifyReport extends ContactsReport {
    
    private static PhotoNotifyReport instance;
    
    private int elapsedSeconds;

    private int quantity;

    private short noticeVersion;

    private PhotoNotifyReport() {
    }
    
    /**
     * Synchronized so that two threads calling it first at the same time cannot create two
     * instances.
     */
    public synchronized static PhotoNotifyReport getInstance(){
        if(instance == null){
            instance = new PhotoNotifyReport();
        }
        return instance;
    }

    /*
     * 下面是设置函数，设置好参数后，统一report()
     */
    public void setElapsedSeconds(int elapsedSeconds) {
        this.elapsedSeconds = elapsedSeconds;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setNoticeVersion(short noticeVersion) {
        this.noticeVersion = noticeVersion;
    }

    /*
     * reset成初始状态
     */
    public void reset() {
        elapsedSeconds = 0;
        quantity = 0;
        noticeVersion = 0;
    }

    /*
     * 上报
     */
    public void report() {
        Map<String, String> dataset = new HashMap<String, String>();
        dataset.put("uptime2",
                        "" + (System.currentTimeMillis() / 1000));
        dataset.put("time2", "" + elapsedSeconds);
        dataset.put("quantity", "" + quantity);
        dataset.put("notice_version", "" + noticeVersion);
        dataset.put("type1", "0");
        dataset.put("size", "0");
        
        KInfocClient.getInstance(context).reportWithCallback(
                  "cmsecurity_tphoto_notify_operate", buildDataString(dataset), false, null);
        
        // Because fields are cleared after sending, a reminder that skips a setter reports 0 for
        // that field.
        reset();
    }
    
}
