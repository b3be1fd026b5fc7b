package ks.cm.antivirus.recommendapps;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the screen it belongs to when the system closes its dialogs (home key, recent apps), so a
 * recommendation screen does not linger behind the launcher.
 */
public class DeleteErrorDialogFactory extends BroadcastReceiver {
    private final Activity mActivity;

    public DeleteErrorDialogFactory(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }
}
