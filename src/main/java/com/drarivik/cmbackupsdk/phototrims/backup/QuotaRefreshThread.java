/*
 * Runs BackupManager.refreshQuota off the caller's thread and logs any exception. It always clears
 * owner.syncThread, so refresh can start another thread.
 */
package com.drarivik.cmbackupsdk.phototrims.backup;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;

class QuotaRefreshThread extends Thread
{
	final BackupManager owner;
	
	QuotaRefreshThread(BackupManager owner)
	{
		super();
		this.owner = owner;
	}
	
	@Override
	public void run() 
	{
		try
		{
			owner.refreshQuota();
		}
		catch (Exception e)
		{
			Logger.error(LogModule.pay, e.getMessage());
		}
		finally
		{
			owner.syncThread = null;
		}
	}
}
