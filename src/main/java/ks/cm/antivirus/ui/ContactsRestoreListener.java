/*
 * Button callbacks from ContactsRestoreDialog: later, or restore now.
 */
package ks.cm.antivirus.ui;

public interface ContactsRestoreListener {
    void onLaterClicked();
    void onRestoreClicked();
}
