/*
 * Callback with one method that receives a selection's new CheckState.
 */
package com.drarivik.cmbackupsdk.phototrims.ui.widget;

public interface CheckStateListener {
    public void onCheckStateChanged(CheckState state);
}
