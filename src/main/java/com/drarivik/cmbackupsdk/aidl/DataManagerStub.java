package com.drarivik.cmbackupsdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side of DataManager. Transaction codes follow the interface's method order, and
 * DataManagerProxy writes the arguments in the order read here. Lists and maps travel with
 * writeList / writeMap and are read with this class's loader.
 */
public abstract class DataManagerStub extends Binder implements DataManager {

	static final String DESCRIPTOR = "com.drarivik.cmbackupsdk.aidl.DataManager";

	static final int T_COUNT_PICTURES = 1, T_GET_FLAGGED_COUNT = 2, T_GET_UNCHECKED_COUNT = 3,
			T_GET_CAMERA_COUNT = 4, T_GET_CAMERA_SIZE = 5, T_GET_PICTURE_TOTAL = 6,
			T_GET_PICTURE_BYTES_ESTIMATE = 7, T_GET_FREE_SPACE = 8,
			T_QUERY_BY_IDS = 9, T_QUERY_PICTURES = 10, T_QUERY_PICTURES_PAGE = 11,
			T_QUERY_PICTURES_BY_RANGE = 12, T_QUERY_PICTURE_OBJS = 13, T_CLEAR_CACHE = 14,
			T_MARK_PICTURES_FOR_BACKUP = 15, T_MARK_PICTURES_FOR_RESTORE = 16,
			T_MARK_PICTURES_FOR_DELETE = 17, T_GET_CONTACT_ENTRIES = 18,
			T_GET_SMS_ENTRIES = 19, T_GET_CALL_LOG_ENTRIES = 20, T_COPY_PATHS = 21, T_MOVE_PATHS = 22,
			T_SET_POLICY = 23, T_UPDATE_POLICY = 24, T_DELETE_PATHS = 25, T_GET_CHECKED_COUNT = 26;

	public DataManagerStub() {
		attachInterface(this, DESCRIPTOR);
	}

	public static DataManager asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (iin != null && iin instanceof DataManager) {
			return (DataManager) iin;
		}
		return new DataManagerProxy(obj);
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
		if (code < T_COUNT_PICTURES || code > T_GET_CHECKED_COUNT) {
			return super.onTransact(code, data, reply, flags);
		}
		data.enforceInterface(DESCRIPTOR);
		ClassLoader loader = getClass().getClassLoader();
		Object result;
		switch (code) {
		case T_COUNT_PICTURES: {
			int type = data.readInt();
			result = countPictures(type, data.readInt());
			break;
		}
		case T_GET_FLAGGED_COUNT:
			result = getFlaggedCount(data.readInt());
			break;
		case T_GET_UNCHECKED_COUNT:
			result = getUncheckedCount(data.readInt());
			break;
		case T_GET_CAMERA_COUNT:
			result = getCameraCount();
			break;
		case T_GET_CAMERA_SIZE:
			result = getCameraSize();
			break;
		case T_GET_PICTURE_TOTAL:
			result = getPictureTotal();
			break;
		case T_GET_PICTURE_BYTES_ESTIMATE:
			result = getPictureBytesEstimate();
			break;
		case T_GET_FREE_SPACE:
			result = getFreeSpace();
			break;
		case T_QUERY_BY_IDS:
			result = queryByIds(data.createLongArray());
			break;
		case T_QUERY_PICTURES: {
			boolean local = data.readInt() != 0;
			boolean cloud = data.readInt() != 0;
			int start = data.readInt();
			result = queryPictures(local, cloud, start, data.readInt());
			break;
		}
		case T_QUERY_PICTURES_PAGE: {
			int start = data.readInt();
			result = queryPicturesPage(start, data.readInt());
			break;
		}
		case T_QUERY_PICTURES_BY_RANGE: {
			int start = data.readInt();
			result = queryPicturesByRange(start, data.readInt());
			break;
		}
		case T_QUERY_PICTURE_OBJS:
			result = queryPictureObjs(data.readInt() != 0);
			break;
		case T_CLEAR_CACHE:
			clearCache();
			result = null;
			break;
		case T_MARK_PICTURES_FOR_BACKUP:
		case T_MARK_PICTURES_FOR_RESTORE:
		case T_MARK_PICTURES_FOR_DELETE: {
			long[] ids = data.createLongArray();
			boolean checked = data.readInt() != 0;
			if (code == T_MARK_PICTURES_FOR_BACKUP) {
				markPicturesForBackup(ids, checked);
			} else if (code == T_MARK_PICTURES_FOR_RESTORE) {
				markPicturesForRestore(ids, checked);
			} else {
				markPicturesForDelete(ids, checked);
			}
			result = null;
			break;
		}
		case T_GET_CONTACT_ENTRIES:
		case T_GET_SMS_ENTRIES:
		case T_GET_CALL_LOG_ENTRIES: {
			int start = data.readInt();
			int sort = data.readInt();
			result = code == T_GET_CONTACT_ENTRIES ? getContactEntries(start, sort)
					: code == T_GET_SMS_ENTRIES ? getSmsEntries(start, sort) : getCallLogEntries(start, sort);
			break;
		}
		case T_COPY_PATHS:
		case T_MOVE_PATHS: {
			String[] include = data.createStringArray();
			String[] exclude = data.createStringArray();
			int type = data.readInt();
			result = code == T_COPY_PATHS ? copyPaths(include, exclude, type) : movePaths(include, exclude, type);
			break;
		}
		case T_SET_POLICY:
		case T_UPDATE_POLICY: {
			boolean enabled = data.readInt() != 0;
			int type = data.readInt();
			result = code == T_SET_POLICY ? setPolicy(enabled, type) : updatePolicy(enabled, type);
			break;
		}
		case T_DELETE_PATHS: {
			String[] paths = data.createStringArray();
			result = deletePaths(paths, data.readInt());
			break;
		}
		default:
			result = getCheckedCount(data.readInt());
			break;
		}
		reply.writeNoException();
		if (result instanceof Integer) {
			reply.writeInt((Integer) result);
		} else if (result instanceof Long) {
			reply.writeLong((Long) result);
		} else if (code == T_QUERY_BY_IDS || code >= T_GET_CONTACT_ENTRIES && code <= T_GET_CALL_LOG_ENTRIES) {
			reply.writeMap((java.util.Map) result);
		} else if (code >= T_QUERY_PICTURES && code <= T_QUERY_PICTURE_OBJS) {
			reply.writeList((java.util.List) result);
		}
		return true;
	}
}
