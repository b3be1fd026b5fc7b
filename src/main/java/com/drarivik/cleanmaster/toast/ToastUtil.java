/*
 * Static helpers that show a short-duration BackupToast from a string or a string resource, each
 * displayed through show2().
 */
package com.drarivik.cleanmaster.toast;

import android.content.Context;
import android.widget.Toast;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.BackupToast;

public class ToastUtil {
    public static void showToastText(String text){
        // Uses the SDK's stored application context, so callers need no Context.
        BackupToast.makeText(BackupSdk.appContext,text,Toast.LENGTH_SHORT).show2();
    }

    public static void showToastRes(Context context, int id){
        BackupToast.makeTextFromResource(context,id,Toast.LENGTH_SHORT).show2();
    }

    public static void showToastMessage(Context context, String message){
        BackupToast.makeText(context,message,Toast.LENGTH_SHORT).show2();
    }
}
