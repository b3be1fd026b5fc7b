/*
 * Handles clicks inside an ActivateDialog. A click on the activate button first dismisses the
 * owner's dialog and then calls the callback's onActivate. Clicks on any other view are ignored.
 */
package ks.cm.antivirus.antitheft.ui;

import android.view.View;

import com.cmsecurity.cloudspace.R;

class ActivateClickListener implements View.OnClickListener {
    final ActivateDialog owner;
    ActivateCallback callback;

    public ActivateClickListener(ActivateDialog activateDialog, ActivateCallback activateCallback) {
        this.owner = activateDialog;
        this.callback = activateCallback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activate_button:
                owner.dialog.dismiss();
                callback.onActivate();
                break;
            default:
                break;
        }       
    }

}
