package com.drarivik.cmbackupsdk.task.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.drarivik.cmbackupsdk.task.TaskDetail;
import com.drarivik.cmbackupsdk.task.TaskListStatus;

/**
 * Server side of TaskManagerInterface. Transaction codes follow the interface's method order;
 * TaskManagerProxy writes the arguments in the order read here. Booleans cross as 1 or 0.
 */
public abstract class TaskManagerStub extends Binder implements TaskManagerInterface {

	static final String DESCRIPTOR = "com.drarivik.cmbackupsdk.task.binder.TaskManagerInterface";

	static final int T_IS_TASK_LIST_PREPARING = 1, T_IS_BACKGROUND_PREPARING = 2, T_GET_TASK_COUNT = 3,
			T_GET_RUNNING_STATUS = 4,
			T_GET_TASK_DETAILS = 5, T_GET_TASK_DETAIL = 6, T_CANCEL_ALL_TASKS = 7, T_PAUSE_ALL_TASKS = 8,
			T_GET_HISTORY_COUNT = 9, T_GET_HISTORY = 10, T_DELETE_HISTORY = 11, T_GET_REMAINING_SIZE = 12,
			T_IS_BUSY = 13, T_GET_QUEUE_SIZE = 14, T_GET_LIST_STATUS = 15, T_IS_FIRST_TASK_PAUSED = 16,
			T_IS_TASK_RUNNING = 17, T_CREATE_TASK = 18, T_RESUME_ALL_TASKS = 19, T_RETRY_ERROR_TASKS = 20,
			T_GET_TASK_STATE = 21;

	public TaskManagerStub() {
		attachInterface(this, DESCRIPTOR);
	}

	public static TaskManagerInterface asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (iin != null && iin instanceof TaskManagerInterface) {
			return (TaskManagerInterface) iin;
		}
		return new TaskManagerProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		if (code == INTERFACE_TRANSACTION) {
			reply.writeString(DESCRIPTOR);
			return true;
		}
		if (code < T_IS_TASK_LIST_PREPARING || code > T_GET_TASK_STATE) {
			return super.onTransact(code, data, reply, flags);
		}
		data.enforceInterface(DESCRIPTOR);
		Object result;
		switch (code) {
		case T_IS_TASK_LIST_PREPARING:
			result = isTaskListPreparing();
			break;
		case T_IS_BACKGROUND_PREPARING:
			result = isBackgroundPreparing();
			break;
		case T_GET_TASK_COUNT:
			result = getTaskCount(data.readInt() != 0);
			break;
		case T_GET_RUNNING_STATUS:
			result = getRunningStatus();
			break;
		case T_GET_TASK_DETAILS: {
			int start = data.readInt();
			result = getTaskDetails(start, data.readInt());
			break;
		}
		case T_GET_TASK_DETAIL:
			result = getTaskDetail(data.readLong());
			break;
		case T_CANCEL_ALL_TASKS:
			result = cancelAllTasks();
			break;
		case T_PAUSE_ALL_TASKS:
			result = pauseAllTasks();
			break;
		case T_GET_HISTORY_COUNT:
			result = getHistoryCount();
			break;
		case T_GET_HISTORY: {
			int start = data.readInt();
			result = getHistory(start, data.readInt());
			break;
		}
		case T_DELETE_HISTORY:
			result = deleteHistory(data.readArrayList(getClass().getClassLoader()));
			break;
		case T_GET_REMAINING_SIZE:
			result = getRemainingSize();
			break;
		case T_IS_BUSY:
			result = isBusy();
			break;
		case T_GET_QUEUE_SIZE:
			result = getQueueSize();
			break;
		case T_GET_LIST_STATUS:
			result = getListStatus();
			break;
		case T_IS_FIRST_TASK_PAUSED:
			result = isFirstTaskPaused(data.readInt() != 0);
			break;
		case T_IS_TASK_RUNNING:
			result = isTaskRunning(data.readInt());
			break;
		case T_CREATE_TASK: {
			boolean backupMode = data.readInt() != 0;
			int taskType = data.readInt();
			int uploadMode = data.readInt();
			result = createTask(backupMode, taskType, uploadMode, data.readInt() != 0);
			break;
		}
		case T_RESUME_ALL_TASKS:
			result = resumeAllTasks(data.readInt() != 0);
			break;
		case T_RETRY_ERROR_TASKS:
			result = retryErrorTasks(data.readInt() != 0);
			break;
		default:
			result = getTaskState(data.readInt());
			break;
		}
		reply.writeNoException();
		if (result instanceof Boolean) {
			reply.writeInt((Boolean) result ? 1 : 0);
		} else if (result instanceof Integer) {
			reply.writeInt((Integer) result);
		} else if (result instanceof Long) {
			reply.writeLong((Long) result);
		} else if (code == T_GET_TASK_DETAILS || code == T_GET_HISTORY) {
			reply.writeTypedList((java.util.List) result);
		} else {
			// TaskDetail or TaskListStatus: 1 and the object, or 0 for null.
			android.os.Parcelable p = (android.os.Parcelable) result;
			reply.writeInt(p != null ? 1 : 0);
			if (p != null) {
				p.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			}
		}
		return true;
	}
}
