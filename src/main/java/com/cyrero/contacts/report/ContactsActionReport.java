/*
 * Records one contacts-backup user action as a "cmsecurity_backupcontacts_action" record. Callers
 * set the page source and the action on the shared instance, then call report(). report() adds the
 * time, open source and login state, passes the map to buildDataString, sends the result and
 * clears both fields.
 */
package com.cyrero.contacts.report;

import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.common.kinfoc.KInfocClient;

import java.util.HashMap;
import java.util.Map;

/** 联系人备份用户操作行为 */
public class ContactsActionReport extends ContactsReport {
    public static ContactsActionReport instance = new ContactsActionReport();
    private byte pageSource = 0;
    private byte userAction = 0;

    public static ContactsActionReport getInstance(){
        return  instance;
    }

    public void setPageSource(byte pageSource) {
        this.pageSource = pageSource;
    }

    public void setUserAction(byte userAction) {
        this.userAction = userAction;
    }

    public void reset() {
        this.pageSource = 0;
        this.userAction = 0;
    }

    public void report() {
        Map<String, String> dataset = new HashMap<String, String>();
        dataset.put("uptime2", System.currentTimeMillis() / 1000 + "");
        dataset.put("page_sorce", pageSource + "");
        dataset.put("user_action", userAction + "");
        dataset.put("open_source", OpenSourceMapper.getOpenSource() + "");
        // Login is sent as 1 when logged in and 2 otherwise, so this field is never 0.
        dataset.put("is_login",
                (CmbSdkPrefs.getInstance().isPhototrimLoggedIn() ? 1 : 2) + "");
        String dataString = buildDataString(dataset);

        KInfocClient.getInstance(context).reportWithCallback(
                "cmsecurity_backupcontacts_action", dataString, false, null
        );
        // Clearing after sending stops a page source set for one action from reaching a later
        // report that does not set it.
        reset();
    }
}
