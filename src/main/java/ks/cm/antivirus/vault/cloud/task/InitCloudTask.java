/*
 * Prepares the vault for cloud backup by making sure a 16-character cloud key string is stored,
 * then switching each local vault file to the cloud key and refreshing its record. The key comes
 * from preferences, else from the cloud backup entry named by KEY_KEY_STRING, else, on run's path
 * only, it is generated and uploaded. Files are re-keyed only after the key is in place; if it
 * cannot be ensured the task reports FAILED and touches no file. On success it cleans up the
 * vault, reports success, triggers backup recovery and starts a backup run.
 */
package ks.cm.antivirus.vault.cloud.task;

import android.text.TextUtils;

import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cyrero.sdk.transfer2.EntryBean;
import com.drarivik.cyrero.sdk.transfer2.EntryInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ks.cm.antivirus.vault.cloud.CloudBackupService;
import ks.cm.antivirus.vault.cloud.CloudUtil;
import ks.cm.antivirus.vault.model.TaskStatus;
import ks.cm.antivirus.vault.service.VaultService;
import ks.cm.antivirus.vault.task.TaskResultCodes;
import ks.cm.antivirus.vault.util.FileUtil;
import ks.cm.antivirus.vault.util.KeyManager;
import ks.cm.antivirus.vault.util.VaultFile;
import ks.cm.antivirus.vault.util.VaultFileDb;
import ks.cm.antivirus.vault.util.VaultFileInfo;
import ks.cm.antivirus.vault.util.VaultLog;
import ks.cm.antivirus.vault.util.VaultPref;

public class InitCloudTask extends BaseTask {
    /**
     * Static check that never generates a key: it succeeds only for a logged-in user whose
     * 16-character key is stored or can be downloaded.
     */
    public static boolean ensureCloudKey() {
        if (CmbSdkPrefs.getInstance().isPhototrimLoggedIn()) {
            String key = VaultPref.getInstance().getCloudKeyString();
            if (TextUtils.isEmpty(key) || key.length() != 16) {
                VaultLog.log(TAG, "check user exist cloud key --> try downloading key from cloud");
                EntryInfo entryInfo = new EntryBean();
                entryInfo.setKey(KEY_KEY_STRING);
                int errorCode = CloudUtil.getBackupManager().download(
                        2016L,
                        false,
                        entryInfo);
                // On either of these codes the managers are reset and the download is tried once
                // more; the second result is final.
                if (errorCode == -300106 || errorCode == -300105) {
                    CloudUtil.resetCloudManagers();
                    errorCode = CloudUtil.getBackupManager().download(
                            2016L,
                            false,
                            entryInfo);
                }
                if (errorCode == 0) {
                    String keyValue = entryInfo.getValue();
                    // A download that returns 0 but holds a missing or wrongly sized value falls
                    // through to false.
                    if (!TextUtils.isEmpty(keyValue) && keyValue.length() == 16) {
                        VaultPref.getInstance().setCloudKeyString(keyValue);
                        VaultLog.log(TAG, "Successfully get the cloud key from cloud");
                        return true; // All set to go
                    }
                }
            } else {
                return true; // All set to go
            }
        }
        return false;
    }

    private static final String TAG = "Vault.InitCloudTask";
    private static final String KEY_KEY_STRING = "Key";

    public InitCloudTask() {
        taskName = TaskResultCodes.INIT_CLOUD_TASK;
        taskId = 135;
    }

    @Override
    public void run() {
        List<VaultFileInfo> list = VaultFileDb.getInstance().getAllFiles();
        if (list == null) {
            list = new ArrayList<VaultFileInfo>();
        }
        // One progress step for the key plus one per record; with 3 records size is 4, step 0
        // reports the key and steps 1 to 3 the files.
        int size = list.size() + 1;
        reportProgress(size);

        if (!ensureHaveCloudKey()) {
            VaultLog.log(TAG, "Failed to ensure the cloud key");
            reportStatus(TaskStatus.FAILED, 0);
        } else {
            int i = 1;
            reportProgressDetail(0, size, "ensureHaveCloudKey");
            for (VaultFileInfo record : list) {
                upgradeToCloudKey(record);
                reportProgressDetail(i, size, record.fileName);
                i++;
            }
            VaultService.getInstance().cleanUpVault();
            reportStatus(TaskStatus.SUCCEEED, 0);
            FileUtil.triggerEnsureBackupRecoveryAll(0);

            // The backup starts only after every record has been processed.
            CloudBackupService.getInstance().runBackup();
        }
    }

    /**
     * Unlike ensureCloudKey, this does not check the login and can create a key. A new key is
     * generated only when the download returned 0 but held no usable value, so a failed download
     * returns false instead of replacing a key stored in the cloud. The new key is saved locally
     * only after its upload returns 0.
     */
    protected boolean ensureHaveCloudKey() {
        String key = VaultPref.getInstance().getCloudKeyString();
        if (TextUtils.isEmpty(key) || key.length() != 16) {
            VaultLog.log(TAG, "try downloading key from cloud");
            EntryInfo entryInfo = new EntryBean();
            entryInfo.setKey(KEY_KEY_STRING);
            int errorCode = CloudUtil.getBackupManager().download(2016L, false, entryInfo);
            if (errorCode == -300106 || errorCode == -300105) {
                CloudUtil.resetCloudManagers();
                errorCode = CloudUtil.getBackupManager().download(2016L, false, entryInfo);
            }
            if (errorCode == 0) {
                String _key = entryInfo.getValue();
                if (!TextUtils.isEmpty(_key) && _key.length() == 16) {
                    VaultPref.getInstance().setCloudKeyString(_key);
                    VaultLog.log(TAG, "Successfully get the cloud key from cloud");
                } else {
                    VaultLog.log(TAG, "generate key and upload to cloud");
                    String newKey = KeyManager.randomKeyString();
                    EntryInfo pair = new EntryBean();
                    pair.setKey(KEY_KEY_STRING);
                    pair.setValue(newKey);
                    errorCode = CloudUtil.getBackupManager().upload(2016L, pair);
                    if (errorCode == 0) {
                        VaultPref.getInstance().setCloudKeyString(newKey);
                    } else {
                        VaultLog.log(TAG, "failed uploading key, errorCode=" + errorCode);
                        return false;
                    }
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * A null path leaves the record alone; a missing or empty file is marked state 4. If opening
     * or re-keying throws, the record is left as it was. Otherwise the hash and length are read
     * from the file after changeKey, and cloudId is cleared.
     */
    private void upgradeToCloudKey(VaultFileInfo record) {
        File file = FileUtil.getVaultFile(record.fileName);
        if (file == null) {
            return;
        }
        if (!file.exists() || file.length() == 0) {
            VaultLog.log(TAG, "mark file as missing while upgradeToCloudKey");
            VaultFileDb.getInstance().updateFileState(record.id, 4);
            return;
        }

        VaultLog.log(TAG, "upgrading: " + file);
        try {
            VaultFile vfile = VaultFile.open(file);
            // switch the file to the cloud key
            vfile.changeKey((short) 2);
        } catch (Exception e) {
            e.printStackTrace();
            VaultLog.logException(TAG, "upgradeToCloudKey Exception", e);
            return;
        }
        record.fileHash = CloudUtil.computeFileHash(file);
        record.fileLength = file.length();
        record.cloudId = "";
        VaultFileDb.getInstance().updateFile(record);
    }
}
