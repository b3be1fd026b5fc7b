/*
 * Switches every vault record's file back to the local key, refreshes its record, and then moves
 * the stored cloud key onto the backup list before clearing it. Failures are counted per file and
 * passed as the count in the success status.
 */
package ks.cm.antivirus.vault.cloud.task;

import java.io.File;
import java.util.List;

import ks.cm.antivirus.vault.cloud.CloudUtil;
import ks.cm.antivirus.vault.model.TaskStatus;
import ks.cm.antivirus.vault.util.FileUtil;
import ks.cm.antivirus.vault.util.VaultFile;
import ks.cm.antivirus.vault.util.VaultFileDb;
import ks.cm.antivirus.vault.util.VaultFileInfo;
import ks.cm.antivirus.vault.util.VaultLog;
import ks.cm.antivirus.vault.util.VaultPref;

public class ResumeVaultFilesToLocalTask extends BaseTask {
    private static final String TAG = "Vault.ResumeVaultFilesToLocalTask";

    @Override
    public void run() {
        VaultLog.log(TAG, "resumeVaultFilesToLocal");
        List<VaultFileInfo> list = VaultFileDb.getInstance().getAllFiles();
        // i is incremented after each report, so progress steps run from 0 to size minus 1.
        int size = list.size();
        reportProgress(size);

        int errorCount = 0;
        int i = 0;
        for (VaultFileInfo record : list) {
            if (!resumeToLocal(record)) {
                errorCount++;
            }
            reportProgressDetail(i++, size, record.fileName);
        }
        // Status is SUCCEEED even when errorCount is not zero. The current key is appended to
        // the cloud key backup stack before the cloud key string is cleared; clearing first would lose it.
        reportStatus(TaskStatus.SUCCEEED, errorCount);
        String key = VaultPref.getInstance().getCloudKeyString();
        VaultPref.getInstance().appendCloudKeyBackup(key);
        VaultPref.getInstance().setCloudKeyString("");
        FileUtil.triggerEnsureBackupRecoveryAll(0);
    }

    /**
     * Returns false when the path is null or when VaultFile.open or changeKey throws, leaving the
     * record untouched. Otherwise the hash and length are read from the file after the key change,
     * cloudId is cleared and the record is saved. The updateFile result is not checked, so true
     * means only that the re-key worked.
     */
    private boolean resumeToLocal(VaultFileInfo record) {
        boolean isSuccess = false;
        File file = FileUtil.getVaultFile(record.fileName);
        if (file == null) {
            return isSuccess;
        }

        VaultLog.log(TAG, "resuming: " + file);
        try {
            VaultFile vfile = VaultFile.open(file);
            // switch the file back to the local key
            vfile.changeKey((short) 0);
        } catch (Exception e) {
            e.printStackTrace();
            VaultLog.logException(TAG, "resumeToLocalKey Exception", e);
            return isSuccess;
        }
        record.fileHash = CloudUtil.computeFileHash(file);
        record.fileLength = file.length();
        record.cloudId = "";
        VaultFileDb.getInstance().updateFile(record);

        isSuccess = true;
        return isSuccess;
    }
}
