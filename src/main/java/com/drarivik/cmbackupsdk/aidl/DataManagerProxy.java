package com.drarivik.cmbackupsdk.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.drarivik.cyrero.sdk.core.db.item.Picture;
import com.drarivik.cyrero.sdk.core.db.item.PictureObj;

import java.util.List;
import java.util.Map;

/** Client side of DataManager; the write order matches DataManagerStub's reads. */
class DataManagerProxy implements DataManager {
	private final IBinder remote;

	DataManagerProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	/** Writes the arguments (Integer, Boolean, long[], String[]) and returns the reply, header read. */
	private Parcel call(int code, Object... args) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DataManagerStub.DESCRIPTOR);
			for (Object arg : args) {
				if (arg instanceof Integer) {
					data.writeInt((Integer) arg);
				} else if (arg instanceof Boolean) {
					data.writeInt((Boolean) arg ? 1 : 0);
				} else if (arg instanceof long[]) {
					data.writeLongArray((long[]) arg);
				} else {
					data.writeStringArray((String[]) arg);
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

	private long callLong(int code) throws RemoteException {
		Parcel reply = call(code);
		try {
			return reply.readLong();
		} finally {
			reply.recycle();
		}
	}

	private Map callMap(int code, Object... args) throws RemoteException {
		Parcel reply = call(code, args);
		try {
			return reply.readHashMap(DataManagerProxy.class.getClassLoader());
		} finally {
			reply.recycle();
		}
	}

	private List callList(int code, Object... args) throws RemoteException {
		Parcel reply = call(code, args);
		try {
			return reply.readArrayList(Picture.class.getClassLoader());
		} finally {
			reply.recycle();
		}
	}

	@Override
	public int countPictures(int type, int flag) throws RemoteException {
		return callInt(DataManagerStub.T_COUNT_PICTURES, type, flag);
	}

	@Override
	public int getFlaggedCount(int type) throws RemoteException {
		return callInt(DataManagerStub.T_GET_FLAGGED_COUNT, type);
	}

	@Override
	public int getUncheckedCount(int type) throws RemoteException {
		return callInt(DataManagerStub.T_GET_UNCHECKED_COUNT, type);
	}

	@Override
	public int getCameraCount() throws RemoteException {
		return callInt(DataManagerStub.T_GET_CAMERA_COUNT);
	}

	@Override
	public long getCameraSize() throws RemoteException {
		return callLong(DataManagerStub.T_GET_CAMERA_SIZE);
	}

	@Override
	public int getPictureTotal() throws RemoteException {
		return callInt(DataManagerStub.T_GET_PICTURE_TOTAL);
	}

	@Override
	public long getPictureBytesEstimate() throws RemoteException {
		return callLong(DataManagerStub.T_GET_PICTURE_BYTES_ESTIMATE);
	}

	@Override
	public long getFreeSpace() throws RemoteException {
		return callLong(DataManagerStub.T_GET_FREE_SPACE);
	}

	@Override
	public Map queryByIds(long[] ids) throws RemoteException {
		return callMap(DataManagerStub.T_QUERY_BY_IDS, (Object) ids);
	}

	@Override
	public List<Picture> queryPictures(boolean local, boolean cloud, int start, int count) throws RemoteException {
		return callList(DataManagerStub.T_QUERY_PICTURES, local, cloud, start, count);
	}

	@Override
	public List<Picture> queryPicturesPage(int start, int count) throws RemoteException {
		return callList(DataManagerStub.T_QUERY_PICTURES_PAGE, start, count);
	}

	@Override
	public List<Picture> queryPicturesByRange(int start, int count) throws RemoteException {
		return callList(DataManagerStub.T_QUERY_PICTURES_BY_RANGE, start, count);
	}

	@Override
	public List<PictureObj> queryPictureObjs(boolean grouped) throws RemoteException {
		return callList(DataManagerStub.T_QUERY_PICTURE_OBJS, grouped);
	}

	@Override
	public void clearCache() throws RemoteException {
		call(DataManagerStub.T_CLEAR_CACHE).recycle();
	}

	@Override
	public void markPicturesForBackup(long[] ids, boolean checked) throws RemoteException {
		call(DataManagerStub.T_MARK_PICTURES_FOR_BACKUP, ids, checked).recycle();
	}

	@Override
	public void markPicturesForRestore(long[] ids, boolean checked) throws RemoteException {
		call(DataManagerStub.T_MARK_PICTURES_FOR_RESTORE, ids, checked).recycle();
	}

	@Override
	public void markPicturesForDelete(long[] ids, boolean checked) throws RemoteException {
		call(DataManagerStub.T_MARK_PICTURES_FOR_DELETE, ids, checked).recycle();
	}

	@Override
	public Map getContactEntries(int start, int sort) throws RemoteException {
		return callMap(DataManagerStub.T_GET_CONTACT_ENTRIES, start, sort);
	}

	@Override
	public Map getSmsEntries(int start, int sort) throws RemoteException {
		return callMap(DataManagerStub.T_GET_SMS_ENTRIES, start, sort);
	}

	@Override
	public Map getCallLogEntries(int start, int sort) throws RemoteException {
		return callMap(DataManagerStub.T_GET_CALL_LOG_ENTRIES, start, sort);
	}

	@Override
	public int copyPaths(String[] include, String[] exclude, int type) throws RemoteException {
		return callInt(DataManagerStub.T_COPY_PATHS, include, exclude, type);
	}

	@Override
	public int movePaths(String[] include, String[] exclude, int type) throws RemoteException {
		return callInt(DataManagerStub.T_MOVE_PATHS, include, exclude, type);
	}

	@Override
	public int setPolicy(boolean enabled, int type) throws RemoteException {
		return callInt(DataManagerStub.T_SET_POLICY, enabled, type);
	}

	@Override
	public int updatePolicy(boolean enabled, int type) throws RemoteException {
		return callInt(DataManagerStub.T_UPDATE_POLICY, enabled, type);
	}

	@Override
	public int deletePaths(String[] paths, int type) throws RemoteException {
		return callInt(DataManagerStub.T_DELETE_PATHS, paths, type);
	}

	@Override
	public int getCheckedCount(int type) throws RemoteException {
		return callInt(DataManagerStub.T_GET_CHECKED_COUNT, type);
	}
}
