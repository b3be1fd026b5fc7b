/*
 * Builds TaskManagers: createLocal gives an upload manager with code 1001, createRemote a download
 * manager with 2001, codes TransferWorker also switches on.
 */
package com.drarivik.cyrero.sdk.task;

import android.content.Context;

import com.drarivik.cyrero.sdk.download.task.DownloadTaskManager;
import com.drarivik.cyrero.sdk.transfer.task.block.UploadTaskManager;

public class TaskManagerFactory
{
	public static TaskManager createLocal(Context context)
	{
		return new UploadTaskManager(context, 1001);
	}
  
	public static TaskManager createRemote(Context context)
	{
		return new DownloadTaskManager(context, 2001);
	}
}
