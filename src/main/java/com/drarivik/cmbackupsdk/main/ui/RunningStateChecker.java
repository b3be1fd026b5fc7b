/*
 * Timer task that polls PhotoBackupManager for a running backup or restore, copies the flags into
 * the activity, and posts message 1 to the activity's handler while either is running. Once
 * neither runs, it posts message 2 and stops itself. A finishing activity stops the checker
 * without posting. Since run executes on the Timer's thread, UI work goes through mHandler.
 */
package com.drarivik.cmbackupsdk.main.ui;

import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;

import java.util.TimerTask;

class RunningStateChecker extends TimerTask{
	final SafeBoxMainActivity activity;
	
	RunningStateChecker (SafeBoxMainActivity activity) {
		this.activity = activity;
	}
	
    public void run() {
        if (!activity.isFinishing()) {
        	activity.mIsBackuping = PhotoBackupManager.getInstance().isDoingBackup();
        	activity.mIsRestoreing = PhotoBackupManager.getInstance().isDoingRestore();
        	activity.mIsTaskRunning = activity.mIsBackuping || activity.mIsRestoreing;
            if (activity.mIsTaskRunning){
               activity.mHandler.sendEmptyMessage(1);
            }else{
               activity.mHandler.sendEmptyMessage(2);
               activity.stopRunningStateChecker();
            }
        } else {
            activity.stopRunningStateChecker();
        }
    }
};
