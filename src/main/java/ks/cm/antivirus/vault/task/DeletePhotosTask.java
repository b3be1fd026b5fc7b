/*
 * Removes vault photos by database id. For each id from the "VaultIdList" extra, it deletes the
 * encrypted file with its double backup, then marks the record when cloud backup is logged in or
 * deletes it otherwise. After the loop it starts a cloud backup if logged in, publishes the final
 * status, finishes and triggers backup recovery.
 */
package ks.cm.antivirus.vault.task;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import ks.cm.antivirus.scheduletask.TaskScheduler;
import ks.cm.antivirus.vault.cloud.CloudBackupService;
import ks.cm.antivirus.vault.model.TaskStatus;
import ks.cm.antivirus.vault.util.FileUtil;
import ks.cm.antivirus.vault.util.VaultFileDb;
import ks.cm.antivirus.vault.util.VaultLog;

public class DeletePhotosTask extends VaultBaseTask{
	public static final String TAG = DeletePhotosTask.class.getSimpleName();
	/**
	 * Read once when the task is built, so every id in a run is handled the same way even if the
	 * login changes.
	 */
	private final boolean cloudEnabled = CmbSdkPrefs.getInstance().isPhototrimLoggedIn();

	public static void schedule(ArrayList<Long> vaultIdList){
		HashMap<String, Object> extra = new HashMap<String, Object>();
		extra.put("VaultIdList", vaultIdList);
		TaskScheduler.getInstance().addTask(DeletePhotosTask.class.getName(), extra, 0L);
	}

	public DeletePhotosTask() {
		taskId = 129;
	}

	@SuppressWarnings(value = { "unchecked" })
	public ArrayList<Long> getVaultIdList(){
		return (ArrayList<Long>)this.getParam("VaultIdList");
	}
	
	@Override
	public void run() {
		FileUtil.prepareVaultFolder();
		ArrayList<Long> mVaultIdList = getVaultIdList();
		int totalCount = mVaultIdList.size();
		this.reportProgress(totalCount);
		TaskStatus exitStatus = TaskStatus.SUCCEEED;
		int failed = 0;
		int progress = 0;
		for (long vaultId : mVaultIdList){
			VaultLog.log(TAG,"Delete Photo in Vault:" + vaultId);
			if (cancelFlag.get()){
				exitStatus = TaskStatus.ABORTED;
				break;
			}
			int result;
			progress++;
			result = deletePhotoInVault(vaultId);
			// FILE_NOT_FOUND is not a failure: the record is still updated or removed, so an id
			// whose file is already gone just clears its record.
			if (result != TaskResultCodes.SUCCESS && result != TaskResultCodes.FILE_NOT_FOUND){
				VaultLog.log(TAG, "Fail to Delete " + vaultId);
				failed++;
				reportError(String.valueOf(vaultId),result);
				exitStatus = TaskStatus.FAILED;
			}
			this.reportProgressDetail(progress, totalCount, String.valueOf(vaultId));
		}
		// 内部备份文件已删除，触发云端备份
		if (cloudEnabled) {
			CloudBackupService.getInstance().runBackup();
		}
		this.reportStatus(exitStatus, failed);
		finish(true);
		FileUtil.triggerEnsureBackupRecoveryAll(0);
	}

	private int deletePhotoInVault(long vaultId) {
		String fileName = VaultFileDb.getInstance().getFileNameById(vaultId);		
		File f = FileUtil.getVaultFile(fileName);
		int ret = TaskResultCodes.SUCCESS;
		// A zero-length file is treated like a missing one.
		if (f != null && f.exists() && f.length() != 0) {
			boolean dr = FileUtil.deleteDoubleBackup(f);
			if (!dr){
				// Returning here skips the database step, so the record survives and the id counts
				// as failed.
				return TaskResultCodes.DELETE_FAILED;
			}
		} else {
			ret = TaskResultCodes.FILE_NOT_FOUND;
		}
		VaultLog.log(TAG, "deletePhotoInVault :" + f);
		// 在线模式下删除后文件更新为待删除状态
		// 离线模式下，直接删除记录
		if (cloudEnabled) {
			VaultFileDb.getInstance().updateFileState(vaultId, 2);
		} else {
			VaultFileDb.getInstance().deleteFile(vaultId);
		}
		return ret;
	}
}
