package com.drarivik.cyrero.ui.dialog2;

import android.app.Activity;
import android.view.View;

import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;

/**
 * The notice a signed-in user gets when the photo trim starts on the result page: the photos are
 * backed up first and trimmed afterwards. Nothing is shown for a finishing activity.
 */
public class TrimStartDialog {

    public static void show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final AlertDialog2 dialog = new AlertDialog2(activity);
        dialog.setTitle(CmBackupSdkResourceIds.start_trimming);
        dialog.setMessage(CmBackupSdkResourceIds.photostrim_tag_trimming_result_state_backing_up);
        dialog.setPositiveButton(CmBackupSdkResourceIds.photostrim_tag_phototrim_done_got_it,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, 1);
        dialog.show();
    }
}
