/*
 * Reports a press of the button it is attached to as a positive click to the activity's
 * DialogCallback, tagged with the request code it was built with.
 */
package com.drarivik.cyrero.prompt;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

class ResetSmsPositiveClickListener implements DialogInterface.OnClickListener{
    final PromptDialogFragment owner;
    final FragmentActivity activity;
    final int requestCode;
    ResetSmsPositiveClickListener (PromptDialogFragment owner,FragmentActivity activity,int requestCode){
        this.owner = owner;
        this.activity = activity;
        this.requestCode = requestCode;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Casting needs the activity to implement DialogCallback, else ClassCastException; dialog
        // and which play no part in the report.
        DialogCallback callback = (DialogCallback)activity;
        callback.doPositiveClick(requestCode, null);
    }
}
