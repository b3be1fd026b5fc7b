/*
 * Holds the total, success and failed counts a task fills in after a backup or restore run.
 */
package com.drarivik.cyrero.sdk.core;

public interface SyncResult {
    int getTotal();

    void setTotal(int total);
    
    int getSuccess();

    void setSuccess(int success);
    
    int getFailed();

    void setFailed(int failed);
}
