/*
 * Reports whether an open time recorded in CmbSdkPrefs falls within the last 24 hours, together
 * with the sequence of page ids visited, both kept in prefs between reports. recordOpenTime and
 * recordPageOrder write the prefs as events happen; fillValues reads them into columns and then
 * clears the stored page order.
 */
package com.drarivik.cmbackupsdk.notify;

import com.drarivik.cleanmaster.report.table.ReportTable;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;

public class UserOperationBehaviorStat extends ReportTable{

    public UserOperationBehaviorStat() {
        super("cmsecurity_user_operation_behavior");
    }
    
    @Override
    public void reset() {
        super.reset();
        set("uptime2", 0);
        set("is_open", 0);
        set("pageorder", "");
    }
    
    @Override
    protected void fillValues() {
        super.fillValues();
        set("uptime2", System.currentTimeMillis());
        set("is_open", (byte) (isOpenedWithinDay() ? 1 : 0));
        set("pageorder", CmbSdkPrefs.getInstance().getKeyPhotoTrimPageOrder());
        
        // Cleared after reading so the next report carries only pages recorded after this one;
        // calling fillValues twice leaves the second with an empty pageorder.
        CmbSdkPrefs.getInstance().setKeyPhotoTrimPageOrder("");
    }
    
    public static boolean isOpenedWithinDay() {
        long nTime = CmbSdkPrefs.getInstance().getKeyPhotoTrimOpenAntiTheftTime();
        // 24*60*60*1000 is 86,400,000 ms, which fits in int; an open time 86,400,000 ms or less
        // ago counts as within the day.
        return System.currentTimeMillis() - nTime <= 24*60*60*1000;
    }
    
    public static void recordOpenTime() {
        CmbSdkPrefs.getInstance().setKeyPhotoTrimOpenAntiTheftTime(System.currentTimeMillis());
    }
    
    public static void recordPageOrder(byte pageid) {
        CmbSdkPrefs pref =CmbSdkPrefs.getInstance();
        
        String order = pref.getKeyPhotoTrimPageOrder();
        pref.setKeyPhotoTrimPageOrder(appendAndTrim(pageid, order));
    }
    
    // Appends the page id and drops the oldest entry once the record grows too long
    private static String appendAndTrim(byte pageid, String order) {
        order += Integer.valueOf(pageid) + "|";
        
        final int TRIM_THRESHOLD = 120;
        if (order.length() >= TRIM_THRESHOLD) {
            int index = order.indexOf("|") + 1;
            order = order.substring(index);
        }
        
        return order;
    }
}
