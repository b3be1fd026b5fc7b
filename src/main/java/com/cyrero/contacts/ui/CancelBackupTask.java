/*
 * Cancels all backup tasks off the main thread for the contacts screen. onPreExecute closes the
 * stop warning dialog and shows a loading view, and doInBackground cancels through the backup
 * manager. onPostExecute hides the loading view and sends an action report. It then either returns
 * RESULT_OK to the caller or opens the main screen, as the activity's entry source decides.
 */
package com.cyrero.contacts.ui;

import com.drarivik.cmbackupsdk.phototrims.CustomAsyncTask;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;
import com.drarivik.common.util.log.Logger;
import com.drarivik.common.util.log.LogModule;
import com.cyrero.contacts.report.ContactsActionReport;

class CancelBackupTask extends CustomAsyncTask<Integer,Void,Void> {

    final ContactsActivity activity;
    
    CancelBackupTask(ContactsActivity activity) {
        super();
        this.activity=activity;
    }
    
	@Override
	protected void onPostExecute(Void aVoid) {
		super.onPostExecute(aVoid);
		activity.hideLoading();
		ContactsActionReport.getInstance().setPageSource(
				(byte) 5);
		ContactsActionReport.getInstance().setUserAction(
				(byte) 4);
		ContactsActionReport.getInstance().report();

		if (activity.isOnlyFinish()) {
			activity.setResult(ContactsActivity.RESULT_OK);
			activity.finish();
		} else {
			activity.exitToMainActivity();
		}
	}

	@Override
	protected Void doInBackground(Integer... params) {
		try {
			PhotoBackupManager.getInstance().cancelAllTasks();
		} catch (ServiceNotBoundException e) {
			Logger.log(LogModule.backup, e.getMessage());
			// Blocks this worker thread until the service binds, then tries once more; a second
			// failure is only logged and doInBackground still returns normally.
			PhotoBackupManager.getInstance().waitForEngineService();
			
			// try once more
			try {
				PhotoBackupManager.getInstance().cancelAllTasks();
			}
			catch (ServiceNotBoundException e2) {
				Logger.log(LogModule.backup, e.getMessage() + " , retry failed.");
			}
		}
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.dismissWarnningDialog();
		activity.showLoading("");
	}
}
