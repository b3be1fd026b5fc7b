/*
 * Uploads one vault file to the cloud. uploadFile checks that the file exists, re-keys it to the
 * cloud key, saves its hash and length to the database, then calls the transfer service with a
 * callback. The callback reports progress every tenth update or at the end, and on success writes
 * the returned cloud id, hash and size back to the row. Each callback answers 0 once the task is
 * cancelled and 1 otherwise. A missing file sets the row to state 4, and a failed re-key or upload
 * is recorded as an error in CloudBackupService.
 */
package ks.cm.antivirus.vault.cloud.task;

import com.drarivik.cyrero.sdk.transfer3.FileMeta;
import com.drarivik.cyrero.sdk.transfer3.LocalFile;
import com.drarivik.cyrero.sdk.transfer3.TransferStats;
import com.drarivik.cyrero.sdk.transfer3.TransferUtils;
import com.drarivik.cyrero.sdk.transfer3.UploadCallback;

import java.io.File;

import ks.cm.antivirus.vault.cloud.CloudBackupService;
import ks.cm.antivirus.vault.cloud.CloudUtil;
import ks.cm.antivirus.vault.model.TaskStatus;
import ks.cm.antivirus.vault.util.FileUtil;
import ks.cm.antivirus.vault.util.VaultFile;
import ks.cm.antivirus.vault.util.VaultFileDb;
import ks.cm.antivirus.vault.util.VaultFileInfo;
import ks.cm.antivirus.vault.util.VaultLog;

public class UploadTask extends BaseTask {
    static final String LOG_TAG = UploadTask.class.getSimpleName();
    VaultFileInfo fileRecord = null;

    /**
     * Counts progress callbacks since the last report; reset to 0 whenever one is published.
     */
    int progressCounter = 0;

    private UploadCallback uploadListener = new UploadCallback() {
        @Override
        public int onStart() {
            VaultLog.log(LOG_TAG, "FileBegin");

            // tell caller whether it's ok to continue
            return (cancelled.get()) ? 0 : 1;
        }

        @Override
        public int onFileBegin(LocalFile file) {
            reportProgress(1);

            // tell caller whether it's ok to continue
            return (cancelled.get()) ? 0 : 1;
        }

        @Override
        public int onProgress(LocalFile file, long finishedSize) {
            progressCounter++;
            // Example: for a 5000-byte file, the tenth callback reports however much is done, and
            // a callback with finishedSize 5000 reports even if the counter is lower. Both sizes
            // are cast to int for the report.
            if (progressCounter == 10 || finishedSize == fileRecord.fileLength) {
                reportProgressDetail((int)finishedSize, (int)fileRecord.fileLength, String.valueOf(fileRecord.id));
                progressCounter = 0;
            }

            // tell caller whether it's ok to continue
            return (cancelled.get()) ? 0 : 1;
        }

        @Override
        public int onFileEnd(LocalFile file, int errorCode) {
            VaultLog.log(LOG_TAG, String.format("OneFileEnd: %s, errorCode = %d", file.getName(), errorCode));
            // -400200 is accepted as success as well
            if ((0 == errorCode) || (-400200 == errorCode)) {
                String cloudId = file.getKey();
                VaultLog.log(LOG_TAG, "Successfully uploaded file Id = " + fileRecord.id + " with CloudId: " + cloudId);
                // The row is read again by id rather than taken from fileRecord, and only cloudId,
                // fileHash and fileLength are changed on that stored copy.
                VaultFileInfo dao = VaultFileDb.getInstance().findFileById(fileRecord.id);
                if (dao != null) {
                    dao.cloudId = cloudId;
                    dao.fileHash = file.getHash();
                    dao.fileLength = file.getSize();
                    VaultFileDb.getInstance().updateFile(dao);

                    // notify listeners who care about it
                    reportStatus(TaskStatus.SUCCEEED, 0);
                } else {
                    // If the row no longer exists, listeners see a failure of one file even though
                    // the transfer succeeded.
                    VaultLog.log(LOG_TAG, "dao is null, skip");
                    reportStatus(TaskStatus.FAILED, 1);
                    return (cancelled.get()) ? 0 : 1;
                }

            } else {
                VaultLog.log(LOG_TAG, "UPLOAD ERROR! file:" + file.getName() + " code = " + errorCode);
                CloudBackupService.getInstance().recordRequest();

                // The file name is published as the error detail, and a failed status for one file
                // follows.
                reportError(file.getName(), errorCode);
                reportStatus(TaskStatus.FAILED, 1);
            }

            // tell caller whether it's ok to continue
            return (cancelled.get()) ? 0 : 1;
        }

        @Override
        public int onFinish(TransferStats stats) {
            VaultLog.log(LOG_TAG, "FileEnd: errorCode = " + stats.getResultCode());

            // tell caller whether it's ok to continue
            return (cancelled.get()) ? 0 : 1;
        }
    };

    /**
     * fileRecord must be non-null; its fileName and id are used throughout, and the callback reads
     * its fileLength.
     */
    public UploadTask(VaultFileInfo fileRecord) {
        this.fileRecord = fileRecord;
        taskId = 132;
    }

    @Override
    public void run() {
        uploadFile();
    }

    /**
     * Returns false if the vault file cannot be opened, whether open returns null or throws;
     * otherwise returns the result of changeKey with key type 2.
     */
    private boolean ensureCloudKey() {
        boolean ret = false;
        File targetFile = FileUtil.getVaultFile(fileRecord.fileName);
        VaultFile vaultFile = null;
        try {
            vaultFile= VaultFile.open(targetFile);
            if (vaultFile == null) {
                return ret;
            }
        } catch (Exception e) {
            e.printStackTrace();
            VaultLog.logException(LOG_TAG, "ensureToUseCloudKey Exception",e);
            return ret;
        }
        ret = vaultFile.changeKey((short) 2);
        return ret;
     }



    private void uploadFile() {
        File targetFile = FileUtil.getVaultFile(fileRecord.fileName);
        VaultLog.log(LOG_TAG, "uploadFile:" + targetFile);
        // A null or missing file skips the upload entirely and goes to the state 4 branch.
        if (targetFile != null && targetFile.exists()) {
            boolean ensured = ensureCloudKey();
            if(!ensured) {
                CloudBackupService.getInstance().recordError(true);
                reportStatus(TaskStatus.FAILED, 1);

            }else {

                // The hash and length are saved to the database before the upload, so they are
                // stored even if the upload then fails.
                fileRecord.fileHash = CloudUtil.computeFileHash(targetFile);
                fileRecord.fileLength = targetFile.length();
                VaultFileDb.getInstance().updateFile(fileRecord);

                String filePath = targetFile.getPath();
                fileRecord.fileLength = targetFile.length();
                FileMeta file = new FileMeta();

                file.setPath(filePath);
                // Every file is sent with this same signature string.
                file.setSignature("image/jpeg");
                file.setHash(fileRecord.fileHash);
                file.setMd5(TransferUtils.md5File(targetFile));

                // Any non-zero return is recorded as an error; the per-file status that reaches
                // listeners comes from onFileEnd.
                int errorCode = CloudUtil.getCloudManager().upload(2016L,
                        file, uploadListener);
                CloudBackupService.getInstance().recordError(errorCode != 0);
                VaultLog.log(LOG_TAG, "uploadFile ret:" + errorCode);
                VaultLog.log(LOG_TAG, "uploadFile hash:" + file.getHash());
            }
        } else {
            if(targetFile != null){
                VaultLog.log(LOG_TAG, String.format("file %s missing for backup, mark as MISSING in database", targetFile.toString()));
            }
            // The row is set to state 4, and the attempt is reported as a failure of one file.
            VaultFileDb.getInstance().updateFileState(fileRecord.id, 4);
            CloudBackupService.getInstance().recordError(true);
            reportStatus(TaskStatus.FAILED, 1);
        }
    }
}
