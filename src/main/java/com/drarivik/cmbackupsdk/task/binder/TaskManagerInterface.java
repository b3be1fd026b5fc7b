package com.drarivik.cmbackupsdk.task.binder;

import android.os.IInterface;
import android.os.RemoteException;

import com.drarivik.cmbackupsdk.task.TaskDetail;
import com.drarivik.cmbackupsdk.task.TaskHistoryItem;
import com.drarivik.cmbackupsdk.task.TaskListStatus;

import java.util.List;

/**
 * Remote interface of the engine's task queue (TaskManager): the running tasks, their history and
 * the network mode. TaskManagerStub serves it; IBackupEngine.getBinder hands it out.
 */
public interface TaskManagerInterface extends IInterface {
	public boolean isTaskListPreparing() throws RemoteException;
	public boolean isBackgroundPreparing() throws RemoteException;
	public int getTaskCount(boolean retryTask) throws RemoteException;
	public int getRunningStatus() throws RemoteException;
	public List<TaskDetail> getTaskDetails(int startIndex, int max) throws RemoteException;
	public TaskDetail getTaskDetail(long taskId) throws RemoteException;
	public int cancelAllTasks() throws RemoteException;
	public int pauseAllTasks() throws RemoteException;
	public int getHistoryCount() throws RemoteException;
	public List<TaskHistoryItem> getHistory(int start, int maxCount) throws RemoteException;
	/** Deletes the history entries with the given task ids (Longs). */
	public boolean deleteHistory(List taskIds) throws RemoteException;
	public long getRemainingSize() throws RemoteException;
	public boolean isBusy() throws RemoteException;
	public int getQueueSize() throws RemoteException;
	public TaskListStatus getListStatus() throws RemoteException;
	public boolean isFirstTaskPaused(boolean autoPause) throws RemoteException;
	public boolean isTaskRunning(int categoryId) throws RemoteException;
	public int createTask(boolean backupMode, int taskType, int uploadMode, boolean off) throws RemoteException;
	public int resumeAllTasks(boolean off) throws RemoteException;
	public int retryErrorTasks(boolean off) throws RemoteException;
	public int getTaskState(int categoryId) throws RemoteException;
}
