/*
 * Restores vault photos to public storage by database id. Each file is decrypted to its recorded
 * original path when that folder still exists, or to FileUtil.getRestoredPhotoFile otherwise. It
 * is then scanned into the media store and removed from the vault with its double backup, and its
 * record is marked or deleted depending on the cloud login. Status, finish and backup recovery
 * follow the loop, and a cloud backup run comes last when logged in.
 */
package ks.cm.antivirus.vault.task;

import com.drarivik.utils.log.DebugMode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import ks.cm.antivirus.scheduletask.TaskScheduler;
import ks.cm.antivirus.vault.cloud.CloudBackupService;
import ks.cm.antivirus.vault.model.TaskStatus;
import ks.cm.antivirus.vault.util.FileUtil;
import ks.cm.antivirus.vault.util.VaultFile;
import ks.cm.antivirus.vault.util.VaultFileDb;
import ks.cm.antivirus.vault.util.VaultLog;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;

public class MoveOutPhotosTask extends VaultBaseTask{
	public static final String TAG = MoveOutPhotosTask.class.getSimpleName();
	/**
	 * Captured at construction, fixing the record handling for the whole run.
	 */
	private final boolean cloudEnabled = CmbSdkPrefs.getInstance().isPhototrimLoggedIn();

	public static void schedule(ArrayList<Long> vaultIdList){
		HashMap<String, Object> extra = new HashMap<String, Object>();
		extra.put("VaultIdList", vaultIdList);
		TaskScheduler.getInstance().addTask(MoveOutPhotosTask.class.getName(), extra, 0L);
	}

	public MoveOutPhotosTask() {
		taskId = 131;
	}

	@SuppressWarnings(value = { "unchecked" })
	public ArrayList<Long> getVaultIdList(){
		return (ArrayList<Long>)this.getParam("VaultIdList");
	}
	
	@Override
	public void run() {
		FileUtil.prepareVaultFolder();
		ArrayList<Long> vaultIdList = getVaultIdList();
		int totalCount = vaultIdList.size();
		this.reportProgress(totalCount);
		TaskStatus exitStatus = TaskStatus.SUCCEEED;
		int failed = 0;
		int progress = 0;
		for (long vaultId : vaultIdList){
			VaultLog.log(TAG,"Move Out Photo from Vault:" + vaultId);
			if (cancelFlag.get()){
				// reset the cancel flag
				cancelFlag.set(false);
				exitStatus = TaskStatus.ABORTED;
				break;
			}
			int result;
			progress++;
			result = moveOutPhoto(vaultId);									
			// Any code other than SUCCESS counts as a failure here, including INVALID_ARGUMENT for
			// a missing or empty vault file.
			if (result != TaskResultCodes.SUCCESS){
				VaultLog.logWithMode(TAG,String.format("Fail to Move %d with errorCode = %d", vaultId, result), DebugMode.LOG_MODE.WARNNING);
				failed++;
				reportError(String.valueOf(vaultId),result);
				exitStatus = TaskStatus.FAILED;
			}
			this.reportProgressDetail(progress, totalCount, String.valueOf(vaultId));
		}
		this.reportStatus(exitStatus, failed);
		finish(true);
		FileUtil.triggerEnsureBackupRecoveryAll(0);

		// 内部备份文件已删除，触发云端备份
		if (cloudEnabled) {
			CloudBackupService.getInstance().runBackup();
		}
	}

	private int moveOutPhoto(long vaultId) {
		int ret = TaskResultCodes.SUCCESS;

		String fileName = VaultFileDb.getInstance().getFileNameById(vaultId);		
		File f = FileUtil.getVaultFile(fileName);
		if (f == null || !f.exists() || f.length() == 0) {
			ret = TaskResultCodes.INVALID_ARGUMENT;
			return ret;
		}
		// Get file's original path to decide output path
		String originalPath = VaultFileDb.getInstance().getOriginalPath(vaultId);
		
		File outputFile;
		// Null or empty original paths fall back to the default restore file. A recorded path
		// whose parent folder is gone does too, e.g. "/sdcard/DCIM/a.jpg" after DCIM was removed.
		if (originalPath == null){
			VaultLog.log(TAG,"original path is null");
			outputFile = FileUtil.getRestoredPhotoFile(vaultId);		
		} else if(originalPath.length() == 0){
			outputFile = FileUtil.getRestoredPhotoFile(vaultId);				
		} else {
			outputFile = new File(originalPath);
			if (!new File(outputFile.getParent()).exists()){
				outputFile = FileUtil.getRestoredPhotoFile(vaultId);	
			}
		}
		outputFile = FileUtil.getUniqueFile(outputFile);
		VaultLog.log(TAG, "restorePhotoFromVault to" + outputFile.getPath());
		// After a successful decrypt, the vault copy is deleted with up to two attempts. If both
		// fail, the record is still updated or deleted and the result stays SUCCESS.
		if (VaultFile.decryptFile(f, outputFile)){
			FileUtil.scanMediaFile(outputFile);
			boolean dr = FileUtil.deleteDoubleBackup(f);
			if (!dr) {
				dr = FileUtil.deleteDoubleBackup(f);
			}
			if (!dr) {
				VaultLog.log(TAG, "Unable to delete file in vault, delete database record only.");
			}
			// 在线模式下删除后文件更新为待删除状态
			// 离线模式下，直接删除记录
			if (cloudEnabled) {
				VaultFileDb.getInstance().updateFileState(vaultId, 2);
			} else {
				VaultFileDb.getInstance().deleteFile(vaultId);
			}
		}else{
			// A failed first decrypt is retried once into the default restore location under a
			// fresh unique name.
			VaultLog.log(TAG, "unable to decrypt file, try default folder");
			outputFile = FileUtil.getRestoredPhotoFile(vaultId);
			outputFile = FileUtil.getUniqueFile(outputFile);
			if (VaultFile.decryptFile(f, outputFile)) {
				FileUtil.scanMediaFile(outputFile);
				// In this retry branch, a failed vault delete leaves the record untouched and
				// returns DELETE_FAILED.
				if (!FileUtil.deleteDoubleBackup(f)) {
					ret = TaskResultCodes.DELETE_FAILED;
				} else {
					// 在线模式下删除后文件更新为待删除状态
					// 离线模式下，直接删除记录
					if (cloudEnabled) {
						VaultFileDb.getInstance().updateFileState(vaultId, 2);
					} else {
						VaultFileDb.getInstance().deleteFile(vaultId);
					}
				}
			}else{
				VaultLog.log(TAG, "unable to decrypt file");
				// Both decrypt attempts failed; the vault file and its record stay as they were.
				ret = TaskResultCodes.DECRYPT_FAILED;
			}
		}
		return ret;
	}
}
