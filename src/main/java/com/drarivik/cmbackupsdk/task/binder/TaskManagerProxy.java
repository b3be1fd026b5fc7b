package com.drarivik.cmbackupsdk.task.binder;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.drarivik.cmbackupsdk.task.TaskDetail;
import com.drarivik.cmbackupsdk.task.TaskHistoryItem;
import com.drarivik.cmbackupsdk.task.TaskListStatus;

import java.util.List;

/** Client side of TaskManagerInterface; the write order matches TaskManagerStub's reads. */
class TaskManagerProxy implements TaskManagerInterface {
	private final IBinder remote;

	TaskManagerProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	/** Writes Integer, Boolean and Long arguments and returns the reply, header read. */
	private Parcel call(int code, Object... args) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(TaskManagerStub.DESCRIPTOR);
			for (Object arg : args) {
				if (arg instanceof Boolean) {
					data.writeInt((Boolean) arg ? 1 : 0);
				} else if (arg instanceof Long) {
					data.writeLong((Long) arg);
				} else {
					data.writeInt((Integer) arg);
				}
			}
			remote.transact(code, data, reply, 0);
			reply.readException();
			return reply;
		} catch (RemoteException | RuntimeException e) {
			reply.recycle();
			throw e;
		} finally {
			data.recycle();
		}
	}

	private int callInt(int code, Object... args) throws RemoteException {
		Parcel reply = call(code, args);
		try {
			return reply.readInt();
		} finally {
			reply.recycle();
		}
	}

	private boolean callBoolean(int code, Object... args) throws RemoteException {
		return callInt(code, args) != 0;
	}

	@Override
	public boolean isTaskListPreparing() throws RemoteException {
		return callBoolean(TaskManagerStub.T_IS_TASK_LIST_PREPARING);
	}

	@Override
	public boolean isBackgroundPreparing() throws RemoteException {
		return callBoolean(TaskManagerStub.T_IS_BACKGROUND_PREPARING);
	}

	@Override
	public int getTaskCount(boolean retryTask) throws RemoteException {
		return callInt(TaskManagerStub.T_GET_TASK_COUNT, retryTask);
	}

	@Override
	public int getRunningStatus() throws RemoteException {
		return callInt(TaskManagerStub.T_GET_RUNNING_STATUS);
	}

	@Override
	public List<TaskDetail> getTaskDetails(int startIndex, int max) throws RemoteException {
		Parcel reply = call(TaskManagerStub.T_GET_TASK_DETAILS, startIndex, max);
		try {
			return reply.createTypedArrayList(TaskDetail.CREATOR);
		} finally {
			reply.recycle();
		}
	}

	@Override
	public TaskDetail getTaskDetail(long taskId) throws RemoteException {
		Parcel reply = call(TaskManagerStub.T_GET_TASK_DETAIL, taskId);
		try {
			return reply.readInt() != 0 ? TaskDetail.CREATOR.createFromParcel(reply) : null;
		} finally {
			reply.recycle();
		}
	}

	@Override
	public int cancelAllTasks() throws RemoteException {
		return callInt(TaskManagerStub.T_CANCEL_ALL_TASKS);
	}

	@Override
	public int pauseAllTasks() throws RemoteException {
		return callInt(TaskManagerStub.T_PAUSE_ALL_TASKS);
	}

	@Override
	public int getHistoryCount() throws RemoteException {
		return callInt(TaskManagerStub.T_GET_HISTORY_COUNT);
	}

	@Override
	public List<TaskHistoryItem> getHistory(int start, int maxCount) throws RemoteException {
		Parcel reply = call(TaskManagerStub.T_GET_HISTORY, start, maxCount);
		try {
			return reply.createTypedArrayList(TaskHistoryItem.CREATOR);
		} finally {
			reply.recycle();
		}
	}

	@Override
	public boolean deleteHistory(List taskIds) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(TaskManagerStub.DESCRIPTOR);
			data.writeList(taskIds);
			remote.transact(TaskManagerStub.T_DELETE_HISTORY, data, reply, 0);
			reply.readException();
			return reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public long getRemainingSize() throws RemoteException {
		Parcel reply = call(TaskManagerStub.T_GET_REMAINING_SIZE);
		try {
			return reply.readLong();
		} finally {
			reply.recycle();
		}
	}

	@Override
	public boolean isBusy() throws RemoteException {
		return callBoolean(TaskManagerStub.T_IS_BUSY);
	}

	@Override
	public int getQueueSize() throws RemoteException {
		return callInt(TaskManagerStub.T_GET_QUEUE_SIZE);
	}

	@Override
	public TaskListStatus getListStatus() throws RemoteException {
		Parcel reply = call(TaskManagerStub.T_GET_LIST_STATUS);
		try {
			return reply.readInt() != 0 ? TaskListStatus.CREATOR.createFromParcel(reply) : null;
		} finally {
			reply.recycle();
		}
	}

	@Override
	public boolean isFirstTaskPaused(boolean autoPause) throws RemoteException {
		return callBoolean(TaskManagerStub.T_IS_FIRST_TASK_PAUSED, autoPause);
	}

	@Override
	public boolean isTaskRunning(int categoryId) throws RemoteException {
		return callBoolean(TaskManagerStub.T_IS_TASK_RUNNING, categoryId);
	}

	@Override
	public int createTask(boolean backupMode, int taskType, int uploadMode, boolean off) throws RemoteException {
		return callInt(TaskManagerStub.T_CREATE_TASK, backupMode, taskType, uploadMode, off);
	}

	@Override
	public int resumeAllTasks(boolean off) throws RemoteException {
		return callInt(TaskManagerStub.T_RESUME_ALL_TASKS, off);
	}

	@Override
	public int retryErrorTasks(boolean off) throws RemoteException {
		return callInt(TaskManagerStub.T_RETRY_ERROR_TASKS, off);
	}

	@Override
	public int getTaskState(int categoryId) throws RemoteException {
		return callInt(TaskManagerStub.T_GET_TASK_STATE, categoryId);
	}
}
