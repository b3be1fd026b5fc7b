/*
 * Button callbacks from RestoreConfirmDialog: cancel, or confirm.
 */
package ks.cm.antivirus.ui;

public interface RestoreConfirmListener {
    void onCancelClicked();
    void onConfirmClicked();
}
