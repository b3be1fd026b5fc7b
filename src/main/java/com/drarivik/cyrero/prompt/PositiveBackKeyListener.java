/*
 * Turns a back key press on its dialog into a positive click report to the activity's
 * DialogCallback, then dismisses the owning fragment; every key event, handled or not, is returned
 * as not consumed.
 */
package com.drarivik.cyrero.prompt;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

class PositiveBackKeyListener implements DialogInterface.OnKeyListener{
    final PromptDialogFragment owner;
    final FragmentActivity activity;
    final int requestCode;
    PositiveBackKeyListener (PromptDialogFragment owner,FragmentActivity activity,int requestCode){
        this.owner = owner;
        this.activity = activity;
        this.requestCode = requestCode;
    }
    @Override
    public boolean onKey(android.content.DialogInterface dialog, int keyCode,
            android.view.KeyEvent event) {
        // Only the key-down of KEYCODE_BACK is handled; the callback hears of it before the
        // dismiss, and the event is still returned as not consumed.
        if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN) {
            DialogCallback callback = (DialogCallback)activity;
            callback.doPositiveClick(requestCode, null);
           // Any exception from owner.dismiss() is swallowed, so the positive report already made
           // stands.
           try{
               owner.dismiss();
           }catch(Exception e){
               
           }
        }
        return false;
    }
    
}
