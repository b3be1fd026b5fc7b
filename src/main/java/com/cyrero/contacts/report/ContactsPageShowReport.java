/*
 * Sends a "cmsecurity_backupcontacts_show" record each time a contacts backup page is shown,
 * noting whether that page was seen before. report() first updates a per-page seen list in
 * GlobalPref through checkAndMarkPageShown, then builds and sends the record and clears its
 * fields. The list is a comma string with one slot for each page number from 1 to 9.
 */
package com.cyrero.contacts.report;

import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.common.kinfoc.KInfocClient;

import java.util.HashMap;
import java.util.Map;

import ks.cm.antivirus.main.GlobalPref;

public class ContactsPageShowReport extends ContactsReport {
    public static ContactsPageShowReport instance = new ContactsPageShowReport();
    private int pageShow = 0;
    private byte isNew = 0;

    public static ContactsPageShowReport getInstance() {
        return instance;
    }

    public void setPageShow(int pageShow) {
        this.pageShow = pageShow;
    }

    public void reset() {
        this.pageShow = 0;
        this.isNew = 0;
    }

    public void report() {
        // is_new is 2 for a page already marked. It is 1 for a first showing or for a page number
        // outside 1 to 9.
        isNew = (byte) (checkAndMarkPageShown(pageShow) ? 2 : 1);
        Map<String, String> dataset = new HashMap<String, String>();
        dataset.put("uptime2", "" + System.currentTimeMillis() / 1000);
        dataset.put("page_show", "" + pageShow);
        dataset.put("is_new", "" + isNew);
        dataset.put("open_source", "" + OpenSourceMapper.getOpenSource());
        dataset.put("is_login",
                "" + (CmbSdkPrefs.getInstance().isPhototrimLoggedIn() ? 1 : 2)
        );
        String dataString = buildDataString(dataset);
        KInfocClient.getInstance(context).reportWithCallback(
                "cmsecurity_backupcontacts_show", dataString, false,
                null
        );
        reset();
    }

    // 记录页面已展示，返回此前是否展示过
    private boolean checkAndMarkPageShown(int pageShow) {
        boolean res = false;

        // A page number outside 1 to 9 leaves the stored list untouched and returns false.
        if (pageShow > 0 && pageShow <= 9) {
            GlobalPref pref = GlobalPref.getInstance();
            String reportData = pref.getBackupContactsReportData();
            String newReportData = "";
            String[] arrReportData = reportData.split(",");
            int shownCount = 0;
            try {
                // A missing slot or a non-numeric value, as with an empty stored string, throws
                // and leaves shownCount at 0, so the page counts as unseen.
                shownCount = Integer.valueOf(arrReportData[pageShow - 1]);
            } catch (Exception e) {
            }
            res = shownCount > 0;

            // With nine or more slots the string is patched in place. This assumes each slot is
            // one character followed by a comma, so page n sits at index (n - 1) * 2. For page 3,
            // index 4 of "0,0,0,0,0,0,0,0,0," becomes "1".
            if (arrReportData != null && arrReportData.length >= 9) {
                for (int i = 0; i < reportData.length(); i++) {
                    if (i != (pageShow - 1) * 2) {
                        newReportData += reportData.charAt(i);
                    } else {
                        newReportData += "1";
                    }
                }
            } else {
                // With fewer slots the list is rebuilt to nine entries. Existing values are kept,
                // missing ones become 0, this page becomes 1, and each entry is followed by a
                // comma.
                for (int i = 0; i < 9; i++) {
                    if ((i + 1) != pageShow) {
                        if (arrReportData != null
                                && arrReportData.length > i) {
                            newReportData += arrReportData[i] + ",";
                        } else {
                            newReportData += "0,";
                        }
                    } else {
                        newReportData += "1,";
                    }
                }
            }
            pref.setBackupContactsReportData(newReportData);
        }

        return res;
    }
}
