/*
 * Sends one "cmsecurity_cloudvault_unlock" record describing a vault unlock attempt. Callers set
 * fields on the lazily created singleton and call report(), which serializes them with toString in
 * a fixed field order and sends them under getTableName().
 */
package com.cyrero.report;

import com.drarivik.common.kinfoc.KInfocClient;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.report.ReportBase;

public class CloudVaultUnlockReport extends ReportBase {
    private static CloudVaultUnlockReport instance;
    private byte source;
    private byte isSet;

    private byte pageType;

    private byte passwordType;
    private byte isSucceed;

    private byte errReason;

    private int useNum;

    private CloudVaultUnlockReport() {
    }

    /**
     * Synchronized so that two threads calling it first at the same time share one instance.
     */
    public static synchronized CloudVaultUnlockReport getInstance() {
        if (instance == null) {
            instance = new CloudVaultUnlockReport();
        }
        return instance;
    }

    public void setSource(byte source) {
        this.source = source;
    }

    public void setIsSet(byte isSet) {
        this.isSet = isSet;
    }

    public void setPageType(byte pageType) {
        this.pageType = pageType;
    }

    public void setPasswordType(byte passwordType) {
        this.passwordType = passwordType;
    }

    public void setIsSucceed(byte isSucceed) {
        this.isSucceed = isSucceed;
    }

    public void setErrReason(byte errReason) {
        this.errReason = errReason;
    }

    public void setUseNum(int useNum) {
        this.useNum = useNum;
    }

    @Override
    public String getTableName() {
        return "cmsecurity_cloudvault_unlock";
    }

    @Override
    public String toString() {
        // Every field is printed even if it was never set, showing its default 0. Bytes print as
        // signed decimals, so (byte) 200 prints as -56.
        return "source1=" + source + "&is_set=" + isSet
                + "&page_type=" + pageType
                + "&password_type=" + passwordType
                + "&is_succeed=" + isSucceed
                + "&err_reason=" + errReason
                + "&use_num=" + useNum;
    }

    /**
     * Fields are not cleared after sending, so values from one attempt carry into the next unless
     * set again.
     */
    public void report() {
        KInfocClient.getInstance(MobileDubaApplication.getInstance()).sendRecord(getTableName(), toString());
    }
}
