/*
 * Handles the server's reply to a deactivation request from the advanced settings screen. It first
 * closes the progress dialog. On success it wipes local data, cancels photo backup tasks, clears
 * the GCM "registered on server" mark and opens the main anti-theft screen. On failure it shows
 * the failure dialog. Both UI steps go through runOnUiThread, so they run on the main thread
 * whichever thread delivers onResult.
 */
package ks.cm.antivirus.antitheft.ui;

import com.google.android.gcm.GCMRegistrar;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import ks.cm.antivirus.antitheft.bean.HandleResultBean;
import ks.cm.antivirus.antitheft.request.AntiTheftCallback;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Advance setting activity's deactive finish callback
 *
 */
class AdvanceDeactiveListener implements AntiTheftCallback {
    private final AntitheftAdvanceSettingActivity activity;

    AdvanceDeactiveListener(final AntitheftAdvanceSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String cmd, HandleResultBean result) {
        // The dialog is dismissed only if it is showing, and the field is then nulled so a later
        // check on the activity sees no dialog.
        if (this.activity.mDeactiveProcessDialog != null
                && this.activity.mDeactiveProcessDialog
                        .isShowing()) {
            this.activity.mDeactiveProcessDialog.dismiss();
            this.activity.mDeactiveProcessDialog = null;
        }

        // A null result counts as a failure, so the else branch covers both a missing reply and an
        // explicit failure.
        boolean isSuccess = result != null && result.isSuccess();
        if (isSuccess) {
            this.activity.cleanLocalData();
			
			try
			{
			 // If the backup service is not bound, the code waits for the engine service and
			 // retries once. A second failure is only logged, so deactivation continues either
			 // way.
			 PhotoBackupManager.getInstance().cancelAllTasks();
			}
			catch(ServiceNotBoundException e)
			{
			    Logger.log(LogModule.backup, e.getMessage());
			    
			    PhotoBackupManager.getInstance().waitForEngineService();
			    try
			    {
			        PhotoBackupManager.getInstance().cancelAllTasks();
			    }
			    catch(ServiceNotBoundException retryE)
			    {
			        Logger.log(LogModule.backup, retryE.getMessage() + " , retry failed.");
			    }
			}

            // Marks this device as no longer registered on the server in the GCM registrar's
            // stored state.
            GCMRegistrar.setRegisteredOnServer(MobileDubaApplication.getInstance(),
                    false);

            this.activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ProAntitheftMainActivity.startProAntitheftActivity(
                            AdvanceDeactiveListener.this.activity, false,
                            true, true, false, 0);
                }
            });

        } else {

            this.activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
					AdvanceDeactiveListener.this.activity.showDeactiveFailedDialog();
                }
            });

        }

    }
}
