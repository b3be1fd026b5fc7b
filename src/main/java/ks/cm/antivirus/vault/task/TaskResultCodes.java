/*
 * Holds the task names the scheduler uses and the integer result codes tasks report. Each name is
 * a fully qualified class name: the same string schedule passes to TaskScheduler.addTask and
 * VaultBaseTask stores as taskName. The static helpers key class lookup, visibility, dialog
 * layout, message and retry policy on that string.
 */
package ks.cm.antivirus.vault.task;

import android.text.TextUtils;

import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.main.MobileDubaApplication;

import ks.cm.antivirus.vault.cloud.task.CleanupTask;
import ks.cm.antivirus.vault.cloud.task.DownloadAndRestoreTask;
import ks.cm.antivirus.vault.cloud.task.InitCloudTask;
import ks.cm.antivirus.vault.cloud.task.ResumeVaultFilesToLocalTask;
import ks.cm.antivirus.vault.cloud.task.UploadTask;

public class TaskResultCodes {
	/**
	 * Built from Class.getName, so each equals the runtime class name a task instance reports.
	 */
	public static final String INIT_CLOUD_TASK = InitCloudTask.class.getName();
	public static final String MOVE_PHOTOS_TO_VAULT_TASK = MovePhotosToVaultTask.class.getName();
	public static final String MOVE_OUT_PHOTOS_TASK = MoveOutPhotosTask.class.getName();
	public static final String DELETE_PHOTOS_TASK = DeletePhotosTask.class.getName();
	public static final String CLOUD_AVAILABILITY_TASK = CloudAvailability.class.getName();
	public static final String UPLOAD_TASK =  UploadTask.class.getName();
	public static final String CLEANUP_TASK = CleanupTask.class.getName();
	public static final String DOWNLOAD_RESTORE_TASK = DownloadAndRestoreTask.class.getName();
	public static final String RESUME_LOCAL_TASK = ResumeVaultFilesToLocalTask.class.getName();
	/** The task type of a progress built without one. */
	public static final String DEFAULT_TASK_TYPE = "";
	
	/**
	 * Success is 1, and the codes from NO_SPACE on are positive too, so callers must compare
	 * against SUCCESS rather than test the sign.
	 */
	public static int SUCCESS = 1;// mean Task Success	
	public static int ENCRYPT_FAILED = -1;
	public static int DECRYPT_FAILED = -2;
	public static int INVALID_ARGUMENT = -3;
	public static int FILE_NOT_FOUND = -4;
	public static int DELETE_FAILED = -5;
	public static int DB_UPDATE_FAILED = -6;
	public static int UNKNOWN_ERROR = -7;	
	public static int IO_ERROR = -8;
	public static int NO_SPACE = 9;
	public static int SIZE_LIMIT_EXCEEDED = 10;
	public static int KEY_ERROR = 11;
	public static int CANCELLED = 12;
	public static int UNSUPPORTED = 13; 
	/** Sent by CloudRestoreService as an error-state code when every cloud file is restored. */
	public static int RESTORE_COMPLETED = 14;
	/** A cloud restore that failed because the user is not logged in. */
	public static int ERROR_CLOUD_LOGIN = 15;

	/**
	 * Compares with equals on the argument, so taskName must be non-null. Names outside the eight
	 * listed branches yield null.
	 */
	public static Class<?> getTaskClass(String taskName){
		if (taskName.equals(INIT_CLOUD_TASK)) {
			return InitCloudTask.class;
		} else if (taskName.equals(MOVE_PHOTOS_TO_VAULT_TASK)) {
			return MovePhotosToVaultTask.class;
		} else if (taskName.equals(MOVE_OUT_PHOTOS_TASK)) {
			return MoveOutPhotosTask.class;
		} else if (taskName.equals(DELETE_PHOTOS_TASK)) {
			return DeletePhotosTask.class;
		} else if (taskName.equals(CLOUD_AVAILABILITY_TASK)) {
			return CloudAvailability.class;
		} else if (taskName.equals(UPLOAD_TASK)) {
			return UploadTask.class;
		} else if (taskName.equals(CLEANUP_TASK)) {
			return CleanupTask.class;
		} else if (taskName.equals(DOWNLOAD_RESTORE_TASK)) {
			return DownloadAndRestoreTask.class;
		}
		return null;
	}
	
	/**
	 * The equals calls run on the constants, so null counts as visible. Only the resume-local,
	 * init-cloud and cloud-availability tasks are hidden.
	 */
	public static boolean isUserVisibleTask(String taskName){
		return (!(RESUME_LOCAL_TASK.equals(taskName)
					|| INIT_CLOUD_TASK.equals(taskName)
							|| CLOUD_AVAILABILITY_TASK.equals(taskName)));
	}
	
	/**
	 * The loading dialog's full layout (the lock animation) is for moving photos in only.
	 */
	public static boolean getLoadingType(String taskName){
		return MOVE_PHOTOS_TO_VAULT_TASK.equals(taskName);
	}

	/**
	 * The progress dialog's message for a task: moving in, recovering from the cloud, or moving.
	 */
	public static String getTaskMessage(String taskName){
		// For example, DELETE_PHOTOS_TASK falls to the last branch and gets
		// intl_vault_moving_photos. The string is resolved through the application instance on
		// each call.
		int res;
		if (MOVE_PHOTOS_TO_VAULT_TASK.equals(taskName)) {
			res = R.string.intl_vault_moving_and_encode_photos;
		} else if (DOWNLOAD_RESTORE_TASK.equals(taskName)) {
			res = R.string.intl_vault_menu_recover_photos;
		} else {
			res = R.string.intl_vault_moving_photos;
		}
		return MobileDubaApplication.getInstance().getString(res);
	}

	public static boolean isRetryable(String taskName){
		// Null or empty names are never retryable. Of the named tasks, moving photos in or out is
		// not retryable either.
		if (!TextUtils.isEmpty(taskName)){
			if (DELETE_PHOTOS_TASK.equals(taskName)
					|| UPLOAD_TASK.equals(taskName)
					|| CLOUD_AVAILABILITY_TASK.equals(taskName)
					|| DOWNLOAD_RESTORE_TASK.equals(taskName)
					|| INIT_CLOUD_TASK.equals(taskName)){
				return true;
			}
		}
		return false;
	}
}
