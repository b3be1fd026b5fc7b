package ks.cm.antivirus.vault.task;

import java.util.ArrayList;
import java.util.List;

import com.drarivik.cyrero.sdk.transfer3.CloudFile;
import ks.cm.antivirus.vault.cloud.CloudUtil;
import ks.cm.antivirus.vault.util.VaultFileDb;
import ks.cm.antivirus.vault.util.VaultFileInfo;
import ks.cm.antivirus.vault.util.VaultFileManager;
import ks.cm.antivirus.vault.util.VaultLog;
import ks.cm.antivirus.vault.util.VaultPref;

/**
 * CloudFileMatcher locates local database records for the files in the cloud by the
 * file's fingerprint (md5, length).
 */
public class CloudFileMatcher {
    private final VaultFileManager vaultFileManager;

    public CloudFileMatcher() {
        vaultFileManager = new VaultFileManager();
    }

    /**
     * Match all cloud files in user's account and update records in local database according to
     * file fingerprint.
     *
     * @return count of matched
     */
    public int matchCloudFiles() {
        // This re-checks the preference on its own, so callers need not check it first.
        if (!VaultPref.getInstance().isLoginConfirmed()) {
            return 0;
        } else {
            return matchAndUpdate();
        }
    }

    private int matchAndUpdate() {
        int count = 0;
        List<CloudFile> cloudFiles = fetchCloudFiles();
        // A null list means the fetch failed; an empty list means the account has no files. Both
        // give 0.
        VaultLog.log("Vault.RebuildDatabaseTask", "cloud file count: " + (cloudFiles == null ? "(null)" : cloudFiles.size()));
        if (cloudFiles != null && cloudFiles.size() != 0) {
            for (CloudFile cloudFile : cloudFiles) {
                boolean matched = matchCloudFile(cloudFile);
                count = matched ? count+1 : count;
            }
        }
        return count;
    }

    private List<CloudFile> fetchCloudFiles() {
        ArrayList<CloudFile> cloudFiles = new ArrayList<>();
        int err = CloudUtil.getCloudManager().queryFiles(2016L, false, cloudFiles);
        // A non-zero code discards the whole list, so no partial matches are made from a failed
        // fetch.
        if (err != 0) {
            VaultLog.log("Vault.RebuildDatabaseTask", "Failed to get cloud file list, err:" + err);
            cloudFiles = null;
        }
        return cloudFiles;
    }

    private boolean matchCloudFile(CloudFile file) {
        // Looks up by name, hash and length. Cloud files with no local record are
        // skipped, and no record is created for them.
        VaultFileInfo matchingFileInfo = vaultFileManager.findFileByFingerprint(file.getName(), file.getHash(), file.getSize());
        if (matchingFileInfo == null) {
            return false;
        }

        // Overwrites any cloud id the record already had.
        matchingFileInfo.cloudId = file.getKey();
        VaultFileDb.getInstance().updateFile(matchingFileInfo);
        VaultLog.log("Vault.RebuildDatabaseTask", "Match FingerPrint, updateRecord, id:" + matchingFileInfo.id + ", cloud_id:" + matchingFileInfo.cloudId);
        return true;
    }

}
