/*
 * Turns a back key press on its dialog into a negative click report to the activity's
 * DialogCallback, tagged with the request code it was built with.
 */
package com.drarivik.cyrero.prompt;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

class NegativeBackKeyListener implements DialogInterface.OnKeyListener{
    final PromptDialogFragment owner;
    final FragmentActivity activity;
    final int requestCode;
    NegativeBackKeyListener (PromptDialogFragment owner,FragmentActivity activity,int requestCode){
        this.owner = owner;
        this.activity = activity;
        this.requestCode = requestCode;
    }
    @Override
    public boolean onKey(android.content.DialogInterface dialog, int keyCode,
            android.view.KeyEvent event) {
        // Only the key-down of KEYCODE_BACK is handled, so the matching key-up does not report
        // again; returning true marks that press as consumed, so the dialog's default handling of
        // it does not run.
        if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN) {
            DialogCallback callback = (DialogCallback)activity;
            callback.doNegativeClick(requestCode, null);
            return true;
        }
        return false;
    }
    
}
