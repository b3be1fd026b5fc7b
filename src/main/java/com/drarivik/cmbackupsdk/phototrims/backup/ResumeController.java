/*
 * Decides from PhotoBackupManager's task status whether to restart restore tasks or pause all
 * tasks, and reports whether it acted.
 */
package com.drarivik.cmbackupsdk.phototrims.backup;

import com.cleanmaster.security.util.NetworkUtil;
import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.engine.TaskLauncher;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;

public class ResumeController
{
	private static ResumeController instance = null; 
	
	/**
	 * The manager singleton is captured once, when this controller is created.
	 */
	private PhotoBackupManager manager = PhotoBackupManager.getInstance();
	
	public static ResumeController getInstance()
	{
		if (instance == null)
		{
			instance = new ResumeController();
		}
		return instance;
	}
	
	/**
	 * 恢复自动暂停的任务
	 */
	public boolean resumeAutoPausedTasks()
	{
		boolean result = true;
		// Resumes only when the status code is 2 and the engine reports a running task. Otherwise
		// the method returns false.
		if (manager.getTaskRunningStatusCode() == 2
			&& manager.isEngineTaskRunning(true))
		{
			// 继续还原
			try
			{
				manager.startAllRestoreTasks();
			}
			catch (ServiceNotBoundException se)
			{
				Logger.info(LogModule.backup, se.getMessage());
				// 等待服务绑定后重试一次
				manager.waitForEngineService();
				try
				{
					manager.startAllRestoreTasks();
				}
				catch (ServiceNotBoundException e)
				{
					result = false;
					Logger.info(LogModule.backup, se.getMessage() + " , startAutoPausedTasks failed.");
				}
			}
			
		}
		else
		{
			result = false;
		}
		return result;
	}
	
	/**
	 * 因网络原因自动暂停
	 */
	public boolean resumeOnNetwork()
	{
		boolean result = false;
		int network = NetworkUtil.getNetworkType(BackupSdk.appContext);
		// Pauses every task through TaskLauncher only when the network type is neither 1 nor 0 and
		// the status code is 1. It returns true only in that case.
		if (network != 1 && 
			network != 0 &&
			manager.getTaskRunningStatusCode() == 1)
		{
			// 任务自动暂停
			TaskLauncher.pauseAllTask();
			result = true;
		}
		return result;
	}
}
