/*
 * Restores one cloud vault file into the local vault and reports the outcome to the
 * CloudRestoreService singleton. run first calls createRecord, which either finds the file already
 * present (the file then counts as restored with no download) or inserts a database record in
 * state 3 and stores it in currentRecord. startDownload then hands a file built from that record
 * to the cloud manager. Results for the file arrive in downloadCallback.onFileEnd, which validates
 * the download, updates the record and rolls back the local file and record on any failure.
 * shouldStop is polled before work and on every callback so a cancel or a service-wide abort ends
 * it.
 */
package ks.cm.antivirus.vault.cloud.task;

import android.text.TextUtils;

import com.drarivik.cyrero.sdk.transfer3.CloudFile;
import com.drarivik.cyrero.sdk.transfer3.DefaultCloudFile;
import com.drarivik.cyrero.sdk.transfer3.DownloadCallback;
import com.drarivik.cyrero.sdk.transfer3.TransferStats;

import java.io.File;
import java.security.KeyException;
import java.util.List;

import ks.cm.antivirus.vault.cloud.CloudRestoreService;
import ks.cm.antivirus.vault.cloud.CloudUtil;
import ks.cm.antivirus.vault.util.FileUtil;
import ks.cm.antivirus.vault.util.VaultFile;
import ks.cm.antivirus.vault.util.VaultFileDb;
import ks.cm.antivirus.vault.util.VaultFileInfo;
import ks.cm.antivirus.vault.util.VaultFileManager;
import ks.cm.antivirus.vault.util.VaultLog;

public class DownloadAndRestoreTask extends BaseTask {

    /**
     * Cloud entry given to the constructor; createRecord reads its key, name, hash and size, and
     * run logs its name.
     */
    private CloudFile downloadFile = null;

    public DownloadAndRestoreTask(CloudFile downloadFile) {
        this.downloadFile = downloadFile;
        taskId = 134;
    }

    /**
     * True when the restore service has been aborted or this task's cancelled flag is set; run
     * checks it before and after createRecord, and each callback checks it through getResultCode.
     */
    public boolean shouldStop() {
        if (CloudRestoreService.getInstance().isAborted() || cancelled.get()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Value every download callback returns: 0 once shouldStop is true, 1 while the task may go
     * on.
     */
    public int getResultCode() {
        if (shouldStop()){
            return 0;
        }else{
            return 1;
        }
    }

    /**
     * DownloadCallback
     */
    private DownloadCallback downloadCallback = new DownloadCallback() {
        // Apart from onFileEnd, the callbacks only log or return getResultCode, so a cancel is
        // noticed at the start, at each file and on each progress step.
        @Override
        public int onStart() {
            return getResultCode();
        }

        @Override
        public int onFileBegin(CloudFile file) {
            return getResultCode();
        }

        @Override
        public int onProgress(CloudFile file, long downloaded) {
            @SuppressWarnings("unused")
            long total = file.getSize();
            return getResultCode();
        }

        @Override
        public int onFileEnd(CloudFile file, int errorCode) {
            VaultLog.log(TAG, "FileEnd: " + file.getName() + ", errorCode = " + errorCode);
            // Both 0 and -400200 count as a finished download; any other code rolls back and goes
            // to handleDownloadError, which sends every code except -100108 to onFileFailed.
            if (errorCode == 0 || errorCode == -400200) {
                String cloudId = file.getKey();
                VaultLog.log(TAG, String
                        .format("Successfully Download File %s with CloudId = %s",
                                currentRecord.fileName, cloudId));
                // validateFile must run before updateRecord because it sets fileKeyInfo; without
                // it updateRecord returns false.
                if(validateFile(file.getName())) {
                    if (updateRecord(file, currentRecord)) {
                        onRestoreDone();
                    } else {
                        // Rollback deletes the downloaded file and the new record so no state-3
                        // entry is left behind. errorCode is 0 or -400200 here, so
                        // handleDownloadError reports a failure, not a restore.
                        rollbackDownload(file, currentRecord);
                        handleDownloadError(errorCode);
                        VaultLog.log(TAG, "Failed to update record, file:" + currentRecord.fileName);
                    }
                } else {
                    rollbackDownload(file, currentRecord);
                    handleDownloadError(errorCode);
                    VaultLog.log(TAG, "File is invalid, file:" + currentRecord.fileName);
                }
            } else {
                rollbackDownload(file, currentRecord);
                handleDownloadError(errorCode);
            }
            // Read after the bookkeeping, so a cancel that came in during this file makes the
            // callback return 0.
            return getResultCode();
        }

        @Override
        public int onFinish(TransferStats stats) {
            // stats is used only for the log; each file was already reported as restored or failed
            // in onFileEnd.
            VaultLog.log(TAG, "DownloadEnd, errorCode = " + stats.getResultCode());
            return getResultCode();
        }
    };

    private static final String TAG = "Vault.DownloadAndRestoreVaultFile";
    /**
     * Record built by createRecord for the file being restored; it is set only when createRecord
     * returns true, so it stays null on every path that skips the download.
     */
    VaultFileInfo currentRecord = null;

    @Override
    public void run() {
        FileUtil.prepareVaultFolder();
        VaultLog.log(TAG, "download:" + downloadFile.getName());
        // A task stopped before it starts is reported with -100108, which handleDownloadError
        // counts as restored, not failed.
        if(shouldStop()) {
            handleDownloadError(-100108);
        } else {
            boolean shouldRestore = createRecord(downloadFile);
            // If the task stopped after the record was inserted, that state-3 record is deleted;
            // shouldRestore guards the delete because currentRecord is only set when it is true.
            if (shouldStop()) {
                if (shouldRestore) {
                    VaultFileDb.getInstance().deleteFile(currentRecord.id);
                }
                handleDownloadError(-100108);
            } else {
                if (shouldRestore) {
                    startDownload();
                } else {
                    // false from createRecord covers both a file already present and early exits
                    // such as a null key, no free name or a failed insert; all of them are
                    // reported as restored.
                    onRestoreDone();
                }
            }
        }
    }

    /**
     * Valid means the file exists with a non-zero length; an existing zero-length file is also
     * deleted through FileUtil.deleteDoubleBackup.
     */
    private boolean isValidFile(File targetRef) {
        boolean isValid = false;
        if (targetRef.exists()) {
            if (targetRef.length() == 0) {
                VaultLog.log(TAG, "delete file because size = 0" + targetRef.toString());
                FileUtil.deleteDoubleBackup(targetRef);
            } else if(targetRef.exists()) {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * Returns true only after inserting a state-3 record and storing it in currentRecord. Returns
     * false when the download is skipped, because the file is already in the vault or because an
     * input check or the insert failed. Old records whose file is gone are marked state 4 but
     * kept, and a new record is still created for them.
     */
    private boolean createRecord(CloudFile file) {
        long start_fingerprint = System.currentTimeMillis();
        VaultLog.log(TAG, "createRecord Begin");
        if (file == null) {
            return false;
        }
        VaultLog.log(TAG, "createRecord:" + file.getKey() + ":" + file.getName());
        if (file.getKey() == null) {
            return false;
        }
        String cloudId = file.getKey();
        VaultFileManager manager = new VaultFileManager();

        // If a record with this cloud id exists and its file is present, skip the restore
        if (manager.hasCloudId(cloudId)) {
            List<VaultFileInfo> list = manager.getFilesByCloudId(cloudId);
            // Only the first record found for this cloud id is checked.
            if (list != null && list.size() >= 1) {
                VaultFileInfo old = list.get(0);
                File targetRef = new File(FileUtil.getVaultDir(), old.fileName);
                if (isValidFile(targetRef)) {
                    VaultLog.log(TAG, "cloud id exists and file exists, skip");
                    return false;
                } else {
                    VaultLog.log(TAG, "cloud id exists and but file missing, still keep recovering, try to mark the file as missing");
                    VaultFileDb.getInstance().updateFileState(old.id, 4);
                }
            }
        }

        // These timing values feed only the log.
        long elapsed_fingerprint = System.currentTimeMillis() - start_fingerprint;
        long start_file_existed = System.currentTimeMillis();

        VaultLog.log(TAG, String.format("isCloudIdExist cost %d ms", elapsed_fingerprint));

        // A record matches the name, hash and length: skip if its file exists, else mark it missing.
        if (manager.hasFingerprint(file.getName(), file.getHash(), file.getSize())) {
            // Here the cloud name itself is looked up in the vault dir, while the cloud-id branch
            // uses the stored local file name.
            String filePath = file.getName();
            File targetRef = new File(FileUtil.getVaultDir(), filePath);
            if (isValidFile(targetRef)) {
                VaultLog.log(TAG, "file hash and size matches, skip");
                return false;
            } else {
                VaultLog.log(TAG, "Match the fingerprint, but the file missed, so still recover the file from the cloud");
                VaultFileInfo old = manager.findFileByFingerprint(file.getName(), file.getHash(), file.getSize());
                if(old != null) {
                    VaultFileDb.getInstance().updateFileState(old.id, 4);
                    VaultLog.log(TAG, "Mark file as missing.");
                }
            }
        }

        // Create a new record for the file to restore.
        long elapsed_file_existed = System.currentTimeMillis() - start_file_existed;
        long start_get_file = System.currentTimeMillis();
        VaultLog.log(TAG, String.format("isFingerPrintExists cost %d ms", elapsed_file_existed));
        if (file.getName() == null) {
            return false;
        }
        File targetFile = FileUtil.getVaultFile(file.getName());
        // When the name is already taken in the vault dir a conflict-free file is used instead,
        // and the record keeps that local name; null ends the restore with false.
        final File innerTargetFile = FileUtil.getUniqueFile(targetFile);
        if (innerTargetFile == null) {
            return false;
        }
        long elapsed_get_file = System.currentTimeMillis() - start_get_file;
        long start = System.currentTimeMillis();
        VaultLog.log(TAG, String.format("getFileWithoutConflict cost %d ms", elapsed_get_file));
        final VaultFileInfo record = new VaultFileInfo();
        record.fileName = innerTargetFile.getName();
        // originalPath and accessTime stay empty until updateRecord fills them from fileKeyInfo.
        record.originalPath = "";
        record.cloudId = cloudId;
        record.accessTime = 0L;
        // NEED_DOWNLOAD
        record.state = 3;
        record.fileLength = file.getSize();
        record.fileHash = file.getHash();
        // A negative id means the insert failed; nothing is downloaded and currentRecord stays
        // unset.
        long id = VaultFileDb.getInstance().addFile(record);

        if (id < 0) {
            return false;
        }
        record.id = id;
        long elapsed_add_file = System.currentTimeMillis() - start;
        start = System.currentTimeMillis();
        VaultLog.log(TAG, String.format("WritableFileManager.adFile cost %d ms", elapsed_add_file));
        // Assigned last, so currentRecord only ever holds a record with a valid id.
        currentRecord = record;
        return true;
    }

    /**
     * Builds the request from currentRecord, not from downloadFile, so the file lands in the vault
     * dir under the name chosen in createRecord. The return code is only logged; outcomes are
     * reported through downloadCallback.
     */
    private void startDownload() {
        DefaultCloudFile downloadFile = new DefaultCloudFile();
        downloadFile.setKey(currentRecord.cloudId);
        downloadFile.setName(currentRecord.fileName);
        downloadFile.setSize(currentRecord.fileLength);
        downloadFile.setHash(currentRecord.fileHash);
        int errorCode = CloudUtil.getCloudManager().download(2016L, downloadFile, FileUtil.getVaultDir(), 0, downloadCallback);
        if (errorCode == 0) {
            VaultLog.log(TAG, "Download Successfully: " + currentRecord.fileName);
        } else {
            VaultLog.log(TAG, String.format("Download %s Failed with errorCode = %d ", currentRecord.fileName, errorCode));
        }
    }

    /**
     * -100108 is the code run passes on cancel; only that code counts as restored, every other
     * code as failed.
     */
    private void handleDownloadError(int errorCode) {
        if (errorCode == -100108) {
            CloudRestoreService.getInstance().onFileRestored();
        } else {
            CloudRestoreService.getInstance().onFileFailed();
        }
    }

    /**
     * Used both after a successful update and when createRecord skipped the download.
     */
    final void onRestoreDone() {
        CloudRestoreService.getInstance().onFileRestored();
    }

    /**
     * Result of the last successful VaultFile.open in validateFile; updateRecord reads
     * originalPath and accessTime from it.
     */
    private VaultFile fileKeyInfo = null;

    /**
     * Accepts the download only if it is a regular, non-empty file that VaultFile.open can read;
     * any exception from open, key errors included, gives false and leaves fileKeyInfo unchanged.
     */
    private boolean validateFile(String name) {
        boolean isValid = false;
        File file = new File(FileUtil.getVaultDir(), name);
        if (!file.isFile()) {
            VaultLog.log(TAG, "This is not a file, name:" + name);
            return isValid;
        }

        if (file.length() == 0) {
            VaultLog.log(TAG, "File's length is 0, name:" + name);
            return isValid;
        }

        try {
            fileKeyInfo = VaultFile.open(file);
            return true;
        } catch (KeyException e) {
            e.printStackTrace();
            VaultLog.logException(TAG, "isFileValid Exception", e);
        } catch (Exception e) {
            e.printStackTrace();
            VaultLog.logException(TAG, "isFileValid Exception", e);
        }

        VaultLog.log(TAG, "File is invalid, name:" + name);
        return isValid;
    }

    /**
     * If a record already matches the cloud name, hash and size, the new record is deleted instead
     * of kept; otherwise it moves from state 3 to state 1 with path and time taken from
     * fileKeyInfo. Returns the result of the database call, or false when fileKeyInfo is null.
     */
    private boolean updateRecord(CloudFile file, VaultFileInfo oldRecord) {
        boolean isSuccess = false;
        if (fileKeyInfo != null) {
            // A backup is asked for only when the record has a non-empty cloud id.
            boolean shouldBackup = !TextUtils.isEmpty(oldRecord.cloudId);
            FileUtil.ensureDoubleBackupByName(oldRecord.fileName, shouldBackup);
            VaultFileManager manager = new VaultFileManager();
            if (manager.hasFingerprint(file.getName(), file.getHash(), file.getSize())) {
                VaultLog.log(TAG, "Fingerprint exists, just delete the record: " + file.getName());
                isSuccess = VaultFileDb.getInstance().deleteFile(oldRecord.id);
            } else {
                VaultLog.log(TAG, "update the record from NEED_DOWNLOAD" + " to STATE_IN_FAULT: " + file.getName());
                oldRecord.originalPath = fileKeyInfo.getOperation();
                oldRecord.accessTime = fileKeyInfo.getTimestamp();
                // STATE_IN_FAULT
                oldRecord.state = 1;
                isSuccess = VaultFileDb.getInstance().updateFile(oldRecord);
            }
        } else {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Deletes the file named by the cloud entry in the vault dir, along with its double backup,
     * only if it exists.
     */
    private void cleanupFile(CloudFile file) {
        String localPath = file.getName();
        File localFile = new File(FileUtil.getVaultDir(), localPath);
        if (localFile.exists()) {
            VaultLog.log(TAG, "Perform cleanup_file, file:" + file.getName());
            FileUtil.deleteDoubleBackup(localFile);
        }
    }

    /**
     * Undoes a failed restore: the local file first, then the state-3 record.
     */
    final void rollbackDownload(CloudFile file, VaultFileInfo oldRecord) {
        cleanupFile(file);
        VaultFileDb.getInstance().deleteFile(oldRecord.id);
    }
}
