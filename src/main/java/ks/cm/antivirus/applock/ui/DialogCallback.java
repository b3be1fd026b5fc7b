/*
 * Receives the result of a CtaDialog: confirm, cancel, or back key.
 */
package ks.cm.antivirus.applock.ui;

public interface DialogCallback {
    void onConfirm();

    void onCancel();
    
    void onBack();
}
