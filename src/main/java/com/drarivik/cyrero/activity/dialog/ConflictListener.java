/*
 * Receives the conflict dialog's choice: continue loading, or cancel.
 */
package com.drarivik.cyrero.activity.dialog;

public interface ConflictListener {
    public void onLoadStart();
    public void onLoadCancel();//用户点击取消
}
