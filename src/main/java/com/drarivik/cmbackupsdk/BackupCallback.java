/*
 * Operations that BackupManager forwards to the host implementation registered through
 * BackupSdk.setActivityCallback.
 */
package com.drarivik.cmbackupsdk;

import android.app.Activity;

public interface BackupCallback {

	public boolean checkAvailable(Activity activity, int operateType);
	
	public void startFlow(Activity activity);

	public String getLabel();

	public void cancel();

}
