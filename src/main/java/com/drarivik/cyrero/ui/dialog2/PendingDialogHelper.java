package com.drarivik.cyrero.ui.dialog2;

import android.app.Activity;
import android.content.Intent;

import com.drarivik.backupforantitheft.MobileNetWarning;

/**
 * Shows, on the screen a notification opened, the dialog that the notification stands for: the
 * mobile-data warning that MobileNetWarning.showWarning posted is asked again as a dialog.
 */
public class PendingDialogHelper {

    public static void showIfNeeded(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = activity.getIntent();
        if (MobileNetWarning.getWarningExtra(intent)) {
            // Shown once per intent.
            MobileNetWarning.putWarningExtra(intent, false);
            MobileNetWarning.showWarningDialog(activity, null);
        }
    }
}
