/*
 * Background task behind BackupManager.sync. It optionally refreshes user info and then downloads
 * or clears the avatar. The owner's syncing flag stays set until the task finishes or is
 * cancelled, so overlapping syncs are refused.
 */
package com.drarivik.cmbackupsdk.phototrims.backup;

import com.drarivik.cmbackupsdk.phototrims.CustomAsyncTask;

class AvatarSyncTask extends CustomAsyncTask<Boolean, Void, Void>
{
	final BackupManager owner;
	
	AvatarSyncTask(BackupManager owner)
	{
		super();
		this.owner = owner;
	}
	
	@Override
	protected void onCancelledNoResult() 
	{
		super.onCancelledNoResult();
		owner.syncing = false;
	}
	
	@Override
	protected Void doInBackground(Boolean... params)
	{
		owner.syncing = true;
		boolean checkLocalTime = false;
		if (params != null)
		{
			// Only the first argument is read. When it is true, the user-info time is stamped
			// before updateUserInfo runs, so isSpaceStale treats the info as fresh even if the
			// login then fails.
			checkLocalTime = params[0];
		}
		if (checkLocalTime)
		{
			long now = System.currentTimeMillis();
			owner.settings.setPhotoTrimLastUpdateUserInfoTime(now);
			owner.updateUserInfo();
		}
		owner.syncAvatar();
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result)
	{
		super.onPostExecute(result);
		owner.syncing = false;
	}
}
