/*
 * Key listener for the activation-failed dialog: a back key clears the saved activation, and
 * returning false leaves the event unconsumed, so the dialog's normal back handling still runs.
 */
package ks.cm.antivirus.antitheft.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {

    final AntiTheftCheckFragment owner;

    BackKeyListener(final AntiTheftCheckFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            owner.clearActivation();
            break;
        }
        return false;
    }
}
