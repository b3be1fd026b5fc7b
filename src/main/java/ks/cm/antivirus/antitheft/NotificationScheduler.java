/*
 * Decides whether an anti-theft recommendation may be attempted after events such as a new photo,
 * new contact or call hang-up, and hands accepted requests to a RecommendTask on a background
 * executor. It is a lazily created singleton; a new task is started only while recommendTask is
 * null, and the task clears that field when it finishes. RecommendNotifyListener writes the
 * last-shown time and shown count in GlobalPref that the spacing check here reads. The static
 * helpers give the task the contact count and the app's install and update times.
 */
package ks.cm.antivirus.antitheft;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;

import com.cleanmaster.security.threading.CmsExecutors;

import java.io.File;

import ks.cm.antivirus.antitheft.report.NotiShowReport;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;

public class NotificationScheduler {

	private static NotificationScheduler instance;
	private static final String TAG = NotificationScheduler.class.getSimpleName();
	/**
	 * Non-null from submission of a RecommendTask until its run method's finally block sets it
	 * back to null.
	 */
	RecommendTask recommendTask;

	/**
	 * The second null check inside the class lock stops two racing first callers from each
	 * building an instance.
	 */
	public static NotificationScheduler getInstance() {

		if(instance == null) {
			synchronized(NotificationScheduler.class) {
				if(instance == null) {
					instance = new NotificationScheduler();
				}
			}
		}

		return instance;

	}

	private NotificationScheduler(){

	}

	public void onCallLogHangup(){
		tryScheduleNotification(AntitheftNoticeType.CALLLOG_HANDUP);
	}

	public void onNewContact(){
		tryScheduleNotification(AntitheftNoticeType.NEW_CONTACT);
	}

	public void onNewPhoto(){
		tryScheduleNotification(AntitheftNoticeType.NEW_PHOTO);
	}

	/**
	 * Returns true only when a new task was submitted. Anti-theft already set up reports failure
	 * code 1, a notification too recent reports code 3, and a task already pending refuses without
	 * any report.
	 */
	public synchronized boolean tryScheduleNotification(AntitheftNoticeType type){
		if(GlobalPref.getInstance().isAntiThiefReady()){
			NotiShowReport report = new NotiShowReport();
			report.reportFail(type, 1);
			return false;
		}
		// Wait 5 days between notifications once two were shown, otherwise 3 days
		long internal = GlobalPref.getInstance().getNewAntitheftNotificationTimes() >= 2?
			5 * 24 * 3600 * 1000:
			3 * 24 * 3600 * 1000;
		long lastShowTime = GlobalPref.getInstance().getAntitheftLastNotifyTime();

		// Elapsed time must strictly exceed the interval: with fewer than two shown so far the
		// limit is 259,200,000 ms, so a last show four days ago passes, while with two or more it
		// is 432,000,000 ms and the same case fails. A last time of 0 passes on any current clock.
		boolean timeExpired = (System.currentTimeMillis() - lastShowTime) > internal;
		if(!timeExpired){
			NotiShowReport report = new NotiShowReport();
			report.reportFail(type, 3);
			return false;
		} else if(recommendTask == null) {
		    recommendTask = new RecommendTask(this, type);
		    CmsExecutors.getExecutor().execute(recommendTask);
		    return true;
		}

		return false;
	}

	/**
	 * Counts rows in the contacts provider; returns 0 when the query gives no cursor or throws,
	 * and an IllegalStateException on close is ignored.
	 */
	static int countContacts() {
	    int count = 0;

	    Context context = MobileDubaApplication.getInstance().getApplicationContext();
	    Cursor contactCur = null;
	    try {
	        contactCur = context.getContentResolver().query(
	            ContactsContract.Contacts.CONTENT_URI, null, null, null, ContactsContract.Contacts._ID + " ASC");

	        if (null != contactCur) {
	            count = contactCur.getCount();
	        }

	    } catch (Exception exc) {
	        exc.printStackTrace();
	    } finally {
	        if (null != contactCur) {
	            try {
	                contactCur.close();
	            } catch (IllegalStateException e) {
	            }
	        }

	    }
	    return count;
	}

	/**
	 * Reads the package's last update time, falling back to the APK file's modification time when
	 * the value is non-positive or later than now. Returns 0 below API 9 or on any exception.
	 */
	@SuppressLint("NewApi")
    static long  getAppLastUpdateTime(Context curContext){
	    long lastUpdateTime = 0;
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
	        PackageManager pm = MobileDubaApplication.getInstance().getApplicationContext().getPackageManager();
	        long now = System.currentTimeMillis();
	        try {
	            PackageInfo info = pm.getPackageInfo(curContext.getPackageName(), 0);
	            lastUpdateTime = info.lastUpdateTime;
	            if((lastUpdateTime <= 0 || lastUpdateTime > now)){
	                ApplicationInfo ai = pm.getApplicationInfo(curContext.getPackageName(), 0);
	                String sourceDir = ai.sourceDir;
	                File f = new File(sourceDir);
	                lastUpdateTime = f.lastModified();
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	            lastUpdateTime = 0;
	        }
	    }
	    return lastUpdateTime;
	}

	/**
	 * Same lookup and fallback as getAppLastUpdateTime, but for the first install time.
	 */
	@SuppressLint("NewApi")
    static long getAppInstallTime(Context curContext){
	    long installTime = 0;
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
	        PackageManager pm = MobileDubaApplication.getInstance().getApplicationContext().getPackageManager();
	        long now = System.currentTimeMillis();
	        try {
	            PackageInfo info = pm.getPackageInfo(curContext.getPackageName(), 0);
	            installTime = info.firstInstallTime;
	            if((installTime <= 0 || installTime > now)){
	                ApplicationInfo ai = pm.getApplicationInfo(curContext.getPackageName(), 0);
	                String sourceDir = ai.sourceDir;
	                File f = new File(sourceDir);
	                installTime = f.lastModified();
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	            installTime = 0;
	        }

	    }
	    return installTime;
	}

}
