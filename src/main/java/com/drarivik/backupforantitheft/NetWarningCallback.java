/*
 * Receives which mobile-network dialog button was pressed and the checkbox state.
 */
package com.drarivik.backupforantitheft;

public interface NetWarningCallback {
    void onCancelled(boolean isCheckboxChecked);

    void onBackup(boolean isCheckboxChecked);
}
