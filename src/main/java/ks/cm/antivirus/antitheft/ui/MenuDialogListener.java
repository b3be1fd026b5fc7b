/*
 * Buttons of the contacts restore prompt from showBackupPromptDialog. Both dismiss it, and restore
 * also starts restoring through the presenter when one exists.
 */
package ks.cm.antivirus.antitheft.ui;

import ks.cm.antivirus.ui.ContactsRestoreDialog;
import ks.cm.antivirus.ui.ContactsRestoreListener;

class MenuDialogListener implements ContactsRestoreListener {
    final AntiTheftResultFragment mFragment;
    final ContactsRestoreDialog mDialog;
    MenuDialogListener(AntiTheftResultFragment fragment, ContactsRestoreDialog dialog) {
        mFragment = fragment;
        mDialog = dialog;
    }

    @Override
    public void onLaterClicked() {
        mDialog.dismiss();
    }

    @Override
    public void onRestoreClicked() {
        mDialog.dismiss();
        if (null != mFragment.mPresenter) {
            mFragment.mPresenter.startRestore();
        }
    }

}
