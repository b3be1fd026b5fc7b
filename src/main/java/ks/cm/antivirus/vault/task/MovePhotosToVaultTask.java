/*
 * Moves photos into the vault. Each "mediaId:path" identifier from the extras is handled in steps:
 * a pending record is added, the photo is encrypted into the vault folder, and the original and
 * its media entry are removed. The record is then completed with the encrypted file's length and
 * hash before a double backup is ensured. A failed encrypt or delete rolls back the encrypted file
 * and the pending record. After the loop the status is published, the task finishes, and a cloud
 * backup runs when VaultUtil.sdkAtLeastTen is set.
 */
package ks.cm.antivirus.vault.task;

import com.drarivik.utils.log.DebugMode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import ks.cm.antivirus.scheduletask.TaskScheduler;
import ks.cm.antivirus.vault.cloud.CloudBackupService;
import ks.cm.antivirus.vault.cloud.CloudUtil;
import ks.cm.antivirus.vault.model.TaskStatus;
import ks.cm.antivirus.vault.util.FileUtil;
import ks.cm.antivirus.vault.util.VaultFile;
import ks.cm.antivirus.vault.util.VaultFileDb;
import ks.cm.antivirus.vault.util.VaultFileInfo;
import ks.cm.antivirus.vault.util.VaultLog;
import ks.cm.antivirus.vault.util.VaultPref;
import ks.cm.antivirus.vault.util.VaultUtil;

public class MovePhotosToVaultTask extends VaultBaseTask{
	public static final String TAG = MovePhotosToVaultTask.class.getSimpleName();

	/**
	 * @param paths file identifiers of the form "mediaId:path"
	 * @param addPhotoExternally counts each successfully moved photo when set
	 */
	public static void schedule(ArrayList<String> paths,boolean addPhotoExternally){
		HashMap<String, Object> extra = new HashMap<String, Object>();
		extra.put("FileIdentifierList", paths);
		extra.put("addPhotoExternally", addPhotoExternally);
		TaskScheduler.getInstance().addTask(MovePhotosToVaultTask.class.getName(), extra, 0L);
	}

	public MovePhotosToVaultTask() {
		taskId = 128;
	}
	
	@SuppressWarnings(value = { "unchecked" })
	public ArrayList<String> getFileIdentifierList(){
		return (ArrayList<String>)this.getParam("FileIdentifierList");
	}
	
	private boolean isAddPhotoExternally() {
		// Unboxes the Boolean put in by schedule, so the extra must be present.
		return (Boolean) this.getParam("addPhotoExternally");
	}
	
	@Override
	public void run() {
		VaultLog.log(TAG,"MovePhotosToVaultTask Begin");
		FileUtil.prepareVaultFolder();
		ArrayList<String> fileIdentifierList = getFileIdentifierList();
		if (fileIdentifierList != null){
			int totalCount = fileIdentifierList.size();
			TaskStatus exitStatus = TaskStatus.SUCCEEED;
			this.reportProgress(totalCount);			
			int failed = 0;		
			int progress = 0;
			for (String fileIdentifier : fileIdentifierList){
				// Splits at the first colon, so a colon inside the path is kept:
				// "42:/sdcard/a:b.jpg" gives media id 42 and path "/sdcard/a:b.jpg". The prefix
				// must parse as a long for Long.valueOf.
				int pos = fileIdentifier.indexOf(":");
				// No colon, or one at the start, skips the entry without counting it as progress
				// or failure, though totalCount includes it.
				if (pos <= 0){
					VaultLog.log(TAG,"Syntax error at:" + fileIdentifier);
					continue;
				}
				long mediaId = Long.valueOf(fileIdentifier.substring(0, pos));
				String filePath = fileIdentifier.substring(pos+1);
				VaultLog.log(TAG,"Move Photo to Vault:" + filePath);
				if (cancelFlag.get()){
					cancelFlag.set(false);
					exitStatus = TaskStatus.ABORTED;
					break;
				}
				int result;
				progress++;
				result = movePhotoToVault(filePath,mediaId);
				if (result != TaskResultCodes.SUCCESS){
					VaultLog.logWithMode(TAG, "Fail to Move " + filePath + ", error:" + result, DebugMode.LOG_MODE.ERROR);
					failed++;
					reportError(filePath,result);
					exitStatus = TaskStatus.FAILED;
				} else if (isAddPhotoExternally()){
					VaultPref.getInstance().addUnseenPhotoCount(1);
				}
				this.reportProgressDetail(progress, totalCount, filePath);
			}
			this.reportStatus(exitStatus, failed);
			VaultLog.log(TAG,"MovePhotosToVaultTask End");
			finish(true);
			// 内部备份文件已生成，触发云端备份
			if (VaultUtil.sdkAtLeastTen) {
				CloudBackupService.getInstance().runBackup();
			}
		}else{
			finish(true);
		}
	}
	
	/*
	 * move photo into vault
	 * 0. add pending record to db
	 * 1. encrypt file in to destpath
	 * 2. delete original file
	 * 3. update metadata info in db
	 */
	private  int movePhotoToVault(String filePath,long mediaId){
		if (filePath != null && filePath.length() > 0){
			File srcPhoto = new File(filePath);
			if (srcPhoto != null && srcPhoto.exists() && srcPhoto.length() > 0){				
				// The size check runs before any record or file is created, so nothing needs
				// rolling back.
				if ( !FileUtil.isWithinSizeLimit(srcPhoto) ) {
					return TaskResultCodes.SIZE_LIMIT_EXCEEDED;
				}
				File destPhoto2 =  FileUtil.makeCmsFile(FileUtil.getVaultFile(srcPhoto.getName()));
		        VaultLog.log(TAG, "movePhotoToVault: from:" + filePath + " to:" + destPhoto2.getPath());
		        
				//step 0 add Pending File in Vault Database
		        VaultFileInfo fileInfo = new VaultFileInfo();
		        fileInfo.fileName =  destPhoto2.getName();
		        fileInfo.originalPath = srcPhoto.getPath();
		        fileInfo.cloudId = "";
		        fileInfo.accessTime = System.currentTimeMillis();
		        fileInfo.state = 0;
		        // The returned id is kept so the rollback and the final update address this same
		        // record.
		        fileInfo.id = VaultFileDb.getInstance().addFile(fileInfo);
		        
		        // step 1 encrypt
				if (!VaultFile.encryptFile(srcPhoto, destPhoto2, srcPhoto.getPath(),System.currentTimeMillis())){
					VaultLog.log(TAG, "movePhotoToVault failed and prepare to rollback");
					rollbackMove(fileInfo.id,destPhoto2);
					return TaskResultCodes.ENCRYPT_FAILED;
				}
				
		        // step 2 delete original file
		        if (!FileUtil.removeFileAndMedia(srcPhoto,mediaId)) {
                    rollbackMove(fileInfo.id,destPhoto2);
		        	return TaskResultCodes.DELETE_FAILED;
		        }

		        // step 3 update database
		        fileInfo.fileLength = destPhoto2.length();
		        fileInfo.fileHash = CloudUtil.computeFileHash(destPhoto2);
		        fileInfo.state = 1;
		        if (!VaultFileDb.getInstance().updateFile(fileInfo)){
		        	return TaskResultCodes.DB_UPDATE_FAILED;
		        }

				// ensure double backup file
				FileUtil.ensureDoubleBackup(destPhoto2,false);
			} else {
				return TaskResultCodes.FILE_NOT_FOUND;
			}
		} else {
			return TaskResultCodes.INVALID_ARGUMENT;
		}
		return TaskResultCodes.SUCCESS;
	}

    /**
     * Deletes the encrypted file and its backup when present, then always deletes the record by
     * id.
     */
    private void rollbackMove(long fileId, File destFile1) {
        if (destFile1 != null && destFile1.exists()) {
            FileUtil.deleteDoubleBackup(destFile1);
        }
        VaultFileDb.getInstance().deleteFile(fileId);
    }
}
