/*
 * Callback pair: one method for confirmation and one that receives a selected int.
 */
package com.drarivik.cmbackupsdk.phototrims.ui.widget;

public interface DialogCallback {
    void onConfirmed();

    void onSelected(int n);
}
