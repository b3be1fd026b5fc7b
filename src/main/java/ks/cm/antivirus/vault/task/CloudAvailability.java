/*
 * Recreates vault database records from the encrypted files found in the vault folder. When the
 * login is confirmed, it then lets CloudFileMatcher attach cloud ids to records whose name, hash
 * and length match a cloud file. run counts itself in the shared static runningCount around
 * rebuildDatabase, and asks VaultService to resume local tasks only once no run is left. Progress,
 * per-file errors and a final status go out through the VaultBaseTask helpers before finish is
 * called.
 */
package ks.cm.antivirus.vault.task;

import java.io.File;
import java.security.KeyException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import ks.cm.antivirus.scheduletask.TaskScheduler;
import ks.cm.antivirus.vault.model.TaskStatus;
import ks.cm.antivirus.vault.service.VaultService;
import ks.cm.antivirus.vault.util.FileUtil;
import ks.cm.antivirus.vault.util.VaultFile;
import ks.cm.antivirus.vault.util.VaultFileDb;
import ks.cm.antivirus.vault.util.VaultFileInfo;
import ks.cm.antivirus.vault.util.VaultFileManager;
import ks.cm.antivirus.vault.util.VaultLog;
import ks.cm.antivirus.vault.util.VaultPref;
import ks.cm.antivirus.vault.cloud.CloudUtil;

/**
 * Rebuilds the vault database records from the files in the vault folder.
 */
public class CloudAvailability extends VaultBaseTask {
	/**
	 * Shared by every instance, so isRunning reflects overlapping runs. For example, if two runs
	 * overlap, the first to finish sees 1 and skips resuming, and the second sees 0 and resumes.
	 */
	public static AtomicInteger runningCount = new AtomicInteger(0);
	
	public CloudAvailability() {
		this.taskId = 130;
	}
	
	public static boolean isRunning(){
		return runningCount.get() > 0;
	}
	
	public static void schedule(){
		HashMap<String, Object> extra = new HashMap<String, Object>();
		TaskScheduler.getInstance().addTask(CloudAvailability.class.getName(), extra, 0L);
	}

	@Override
	public void run() {
		runningCount.getAndIncrement();
		rebuildDatabase();
		runningCount.getAndDecrement();
		if (runningCount.get() == 0){
			VaultService.getInstance().resumeLocalTasks();
		}
	}
	
	public void rebuildDatabase(){
		List<File> fileList = FileUtil.listVaultFiles();
		// When the folder listing is null, the task finishes without publishing any progress or
		// status.
		if (fileList != null) {
			int totalCount = fileList.size();
			TaskStatus mTaskStatus = TaskStatus.SUCCEEED;
			this.reportProgress(totalCount);
			int failed = 0;
			int progress = 0;
			for (File file : fileList) {
				// Cancellation is checked before each file. The remaining files are skipped, but
				// the cloud-id fill and the final status report still run, with status ABORTED.
				if (cancelFlag.get()) {
					// reset the cancel flag
					cancelFlag.set(false);
					mTaskStatus = TaskStatus.ABORTED;
					break;
				}
				progress++;
				VaultLog.log("Vault.RebuildDatabaseTask", "processing: " + file.getPath());
				int ret = rebuildRecord(file);
				if (ret == TaskResultCodes.SUCCESS) {
					reportProgressDetail(progress, totalCount, file.toString());
					VaultLog.log("Vault.RebuildDatabaseTask", "done!");
				} else {
					failed++;
					reportError(file.toString(), ret);
					VaultLog.log("Vault.RebuildDatabaseTask", "failed, err:" + ret);
					// One failed file marks the whole run FAILED, yet the loop goes on with the
					// rest.
					mTaskStatus = TaskStatus.FAILED;
				}
			}
			// Fill cloud id
			if (VaultPref.getInstance().isLoginConfirmed()) {
	            VaultLog.log("Vault.RebuildDatabaseTask", "execute FillCloudIdTask to fill cloud id by matching md5/file length/path");
	            CloudFileMatcher service = new CloudFileMatcher();
	            // The UI is refreshed only when at least one record got a cloud id.
	            if (service.matchCloudFiles() > 0){
		            VaultService.getInstance().sendRefreshUI();
	            }
			}

			this.reportStatus(mTaskStatus, failed);
			finish(true);
			FileUtil.triggerEnsureBackupRecoveryAll(0);
		} else {
			finish(true);
		}
	}

	/*
	 * 1. Add New Record to FileDb
	 * 2. Ensure the double backup file
	 */
	private int rebuildRecord(File f){
		int ret = TaskResultCodes.SUCCESS;
		// Folders and zero-length files both count as FILE_NOT_FOUND and add no record.
		if (!f.isFile()){
			// drop folder
			return TaskResultCodes.FILE_NOT_FOUND;
		}
		if (f.length() == 0){
			return TaskResultCodes.FILE_NOT_FOUND;
		}
		
		VaultFile vf = null;
		// A KeyException gives KEY_ERROR. Any other exception is only logged; if it came from
		// open, the null vf below yields DECRYPT_FAILED.
		try {
			vf = VaultFile.open(f);
			FileUtil.ensureDoubleBackup(f,false);
		} catch (KeyException e) {
			e.printStackTrace();
			VaultLog.logException("Vault.RebuildDatabaseTask", "createRecord Exception", e);
			return TaskResultCodes.KEY_ERROR;
		}catch (Exception e){
			e.printStackTrace();
			VaultLog.logException("Vault.RebuildDatabaseTask", "createRecord Exception", e);
		}
		if (vf == null){
			return TaskResultCodes.DECRYPT_FAILED;
		}
		
		VaultFileManager vfmgr = new VaultFileManager();
		// A file whose name is already recorded returns SUCCESS untouched, so rerunning the
		// rebuild adds no duplicates.
		if (vfmgr.hasFileName(f.getName())){
			return ret;
		}
		
		// Step1 Add File Record 
		long length = f.length();
		String fingerPrint = CloudUtil.computeFileHash(f);
		VaultFileInfo vfi = new VaultFileInfo();
		vfi.fileName = f.getName();
		vfi.originalPath = vf.getOperation();
		// The cloud id starts empty; CloudFileMatcher may fill it in rebuildDatabase from a
		// matching cloud file.
		vfi.cloudId = "";
		vfi.accessTime = vf.getTimestamp();
		vfi.state = 1;
		vfi.fileLength = length;				
		vfi.fileHash = fingerPrint;
		VaultFileDb.getInstance().addFile(vfi);
		return ret;
	}
}
