/*
 * Deletes vault records in state 2. Rows with no cloud id are removed from the database at once,
 * and the rest go to the cloud delete call in one batch. The callback deletes each row whose file
 * was deleted without error, finding it through keyToRecordId. After a successful batch, the
 * remaining list is also removed from the database.
 */
package ks.cm.antivirus.vault.cloud.task;

import com.drarivik.cyrero.sdk.transfer3.CloudFile;
import com.drarivik.cyrero.sdk.transfer3.DefaultCloudFile;
import com.drarivik.cyrero.sdk.transfer3.DeleteCallback;
import com.drarivik.cyrero.sdk.transfer3.TransferStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ks.cm.antivirus.vault.cloud.CloudUtil;
import ks.cm.antivirus.vault.task.TaskResultCodes;
import ks.cm.antivirus.vault.util.VaultFileDb;
import ks.cm.antivirus.vault.util.VaultFileInfo;
import ks.cm.antivirus.vault.util.VaultLog;

/**
 * Removes the records marked for deletion (state 2, set when a photo is moved out or deleted with
 * a backup account). Rows never uploaded are deleted at once, and uploaded ones after the cloud
 * delete.
 */
public class CleanupTask extends BaseTask {
    /**
     * Maps a cloud key to its database row id, so the delete callback, which only sees the cloud
     * file, can find the row.
     */
    HashMap<String, Long> keyToRecordId = new HashMap<String, Long>();
    private ArrayList<CloudFile> pendingDeletes = new ArrayList<CloudFile>();

    private DeleteCallback deleteListener = new DeleteCallback() {
        @Override
        public int onFileEnd(CloudFile file, int errorCode) {
            VaultLog.log("Vault.CleanupCloudVaultFiles", "onDeleteOneFileEnd: file: " + file
                    + " errorCode: " + errorCode);
            // The row is deleted only when errorCode is 0 and the key maps to a record.
            String key = file.getKey();
            // A non-zero errorCode or an empty key leaves the row in the database as far as this
            // callback is concerned.
            if (errorCode == 0 && key != null && key.length() != 0) {
                if (keyToRecordId.containsKey(key)) {
                    Long recId = keyToRecordId.get(key);
                    if (recId != null) {
                        VaultFileDb.getInstance().deleteFile(recId);
                    }
                }
            }
            // Returns 0 whatever the outcome.
            return 0;
        };

        @Override
        public int onFileBegin(CloudFile file) {
            VaultLog.log("Vault.CleanupCloudVaultFiles", "onDeleteOneFileBegin: file: " + file);
            return 0;
        }

        @Override
        public int onFinish(TransferStats stats) {

            VaultLog.log("Vault.CleanupCloudVaultFiles", "onDeleteFileEnd: errorCode: " + stats.getResultCode());
            return 0;
        }

        @Override
        public int onStart() {
            VaultLog.log("Vault.CleanupCloudVaultFiles", "onDeleteFileBegin");
            return 0;
        }
    };

    public CleanupTask() {
        taskId = 133;
    }

    @Override
    public void run() {
        VaultLog.log("Vault.CleanupCloudVaultFiles", "cleanup start");
        List<VaultFileInfo> files = VaultFileDb.getInstance().getFilesInState2();
        // Null or empty means there is nothing to do, and no cloud call is made.
        if (files == null || files.size() == 0) {
            return;
        }
        // A separate copy, so rows deleted locally can be dropped from it without changing the
        // list being iterated.
        List<VaultFileInfo> toBeRemoved = new ArrayList<VaultFileInfo>(files.size());
        toBeRemoved.addAll(files);

        VaultLog.log("Vault.CleanupCloudVaultFiles", "cleanup: item count = " + files.size());
        for (VaultFileInfo f : files) {
            long recId = f.id;
            String cloudId = f.cloudId;
            VaultLog.log("Vault.CleanupCloudVaultFiles", "cleanup: " + recId + ":" + cloudId);
            // Example: a row with cloudId "abc" is queued for the cloud delete under key "abc"; a
            // row with a null or empty cloudId is deleted now and taken out of toBeRemoved.
            if (cloudId != null && cloudId.length() != 0) {
                DefaultCloudFile cloudFile = new DefaultCloudFile();
                cloudFile.setKey(cloudId);
                cloudFile.setName(f.fileName);
                cloudFile.setSize(f.fileLength);
                cloudFile.setHash(f.fileHash);

                keyToRecordId.put(cloudId, recId);
                pendingDeletes.add(cloudFile);
            } else {
                // not uploaded to cloud, just delete it
                VaultFileDb.getInstance().deleteFile(recId);
                toBeRemoved.remove(f);
            }
        }
        // The batch call is made even when every row was local and pendingDeletes is empty.
        int ret = CloudUtil.getCloudManager().delete(2016L, pendingDeletes, deleteListener);
        VaultLog.log("Vault.CleanupCloudVaultFiles", "cleanup ret: " + ret);
        // The rest of the list is removed only on an overall success code; otherwise rows already
        // deleted in the callback stay deleted and the others remain.
        if (TaskResultCodes.SUCCESS == ret) {
            VaultFileDb.getInstance().removeFiles(toBeRemoved);
        }
    }
}
