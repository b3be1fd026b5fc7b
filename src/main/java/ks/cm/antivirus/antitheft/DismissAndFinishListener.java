/*
 * Click handler that dismisses its dialog and, only when finishActivity is true, also finishes the
 * given activity. When the flag is false, the activity is never touched.
 */
package ks.cm.antivirus.antitheft;

import android.app.Activity;
import android.view.View;

import ks.cm.antivirus.main.ShowDialog;

   class DismissAndFinishListener implements View.OnClickListener {
        final AntitheftFeature owner;
        final ShowDialog dialog;
        final boolean finishActivity;
        final Activity activity;

        DismissAndFinishListener(final AntitheftFeature owner, final ShowDialog dialog, final boolean finishActivity, final Activity activity) {
            this.owner = owner;
            this.dialog = dialog;
            this.finishActivity = finishActivity;
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            if (finishActivity) {
                activity.finish();
            }
        }
    }
