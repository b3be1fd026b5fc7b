package com.drarivik.cmbackupsdk.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import com.drarivik.cyrero.sdk.core.db.item.Picture;
import com.drarivik.cyrero.sdk.core.db.item.PictureObj;

import java.util.List;
import java.util.Map;

/**
 * Remote interface of the core's data manager: picture lists and counts, and paged contacts, SMS
 * and call-log entries. DataManagerStub serves it; IBackupCore.getBinder hands it out.
 */
public interface DataManager extends IInterface {
	public int countPictures(int type, int flag) throws RemoteException;
	public int getFlaggedCount(int type) throws RemoteException;
	public int getUncheckedCount(int type) throws RemoteException;
	public int getCameraCount() throws RemoteException;
	public long getCameraSize() throws RemoteException;
	public int getPictureTotal() throws RemoteException;
	public long getPictureBytesEstimate() throws RemoteException;
	public long getFreeSpace() throws RemoteException;
	public Map queryByIds(long[] ids) throws RemoteException;
	public List<Picture> queryPictures(boolean local, boolean cloud, int start, int count) throws RemoteException;
	public List<Picture> queryPicturesPage(int start, int count) throws RemoteException;
	public List<Picture> queryPicturesByRange(int start, int count) throws RemoteException;
	public List<PictureObj> queryPictureObjs(boolean grouped) throws RemoteException;
	public void clearCache() throws RemoteException;
	public void markPicturesForBackup(long[] ids, boolean checked) throws RemoteException;
	public void markPicturesForRestore(long[] ids, boolean checked) throws RemoteException;
	public void markPicturesForDelete(long[] ids, boolean checked) throws RemoteException;
	/** Pages of 250 from position start; null once start is past the end. */
	public Map getContactEntries(int start, int sort) throws RemoteException;
	public Map getSmsEntries(int start, int sort) throws RemoteException;
	public Map getCallLogEntries(int start, int sort) throws RemoteException;
	public int copyPaths(String[] include, String[] exclude, int type) throws RemoteException;
	public int movePaths(String[] include, String[] exclude, int type) throws RemoteException;
	public int setPolicy(boolean enabled, int type) throws RemoteException;
	public int updatePolicy(boolean enabled, int type) throws RemoteException;
	public int deletePaths(String[] paths, int type) throws RemoteException;
	public int getCheckedCount(int type) throws RemoteException;
}
