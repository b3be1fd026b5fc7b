/*
 * Plain holder for a storage quota: total space, space left, and an integer type. The no-argument
 * constructor sets the type to 0.
 */
package com.drarivik.user.core.account;

public class QuotaInfo {

    private int type = 0;

    /**
     * 总空间
     */
    private long quota;

    /**
     * 剩余空间
     */
    private long leftSize;


    public QuotaInfo(int type) {
        this.type = type;
    }

    public QuotaInfo() {
        this(0);
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * @描述 总空间
     */
    public long getQuota() {
        return quota;
    }

    /**
     * No range check is done, so any long, negative included, is stored as given.
     */
    public void setQuota(long quota) {
        this.quota = quota;
    }

    public long getLeftSize() {
        return leftSize;
    }

    public void setLeftSize(long leftSize) {
        this.leftSize = leftSize;
    }

}
