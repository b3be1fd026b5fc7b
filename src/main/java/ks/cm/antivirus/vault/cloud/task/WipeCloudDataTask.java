/*
 * Deletes every file listed in the cloud storage. The list is queried first; if the query fails or
 * returns nothing, the task ends without reporting any status. Otherwise the whole list goes to
 * one delete call whose callback reports the file count as progress and SUCCEEED at the end.
 */
package ks.cm.antivirus.vault.cloud.task;

import java.util.ArrayList;
import java.util.List;

import com.drarivik.cyrero.sdk.transfer3.CloudFile;
import com.drarivik.cyrero.sdk.transfer3.DeleteCallback;
import com.drarivik.cyrero.sdk.transfer3.TransferStats;

import ks.cm.antivirus.vault.cloud.CloudUtil;
import ks.cm.antivirus.vault.model.TaskStatus;
import ks.cm.antivirus.vault.util.VaultLog;

public class WipeCloudDataTask extends BaseTask {

    private static final String TAG = "Vault.WipeCloudDataTask";
    @Override
    public void run() {
        wipeCloudFiles();
    }

    private void wipeCloudFiles() {
        final List<CloudFile> list = listCloudFiles();
        VaultLog.log(TAG, "cloud file count: " + (list == null ? "(null)" : list.size()));
        if (list == null || list.size() == 0) {
            return;
        }
        // Every callback returns 0 and per-file error codes are only logged, so onFinish reports
        // success even when some deletes failed.
        CloudUtil.getCloudManager().delete(2016L, list, new DeleteCallback() {
            @Override
            public int onStart() {
                reportProgress(list.size());
                return 0;
            }

            @Override
            public int onFileBegin(CloudFile file) {
                VaultLog.log(TAG, "delete begin: " + file.getName());
                return 0;
            }

            @Override
            public int onFileEnd(CloudFile file, int errorCode) {
                VaultLog.log(TAG, "delete end: " + file.getName() + " ret=" + errorCode);
                return 0;
            }

            @Override
            public int onFinish(TransferStats stats) {
                reportStatus(TaskStatus.SUCCEEED, 0);
                return 0;
            }
        });
    }

    /**
     * Returns null on any nonzero query code, so the caller treats a failed query like an empty
     * list.
     */
    private List<CloudFile> listCloudFiles() {
        ArrayList<CloudFile> result = new ArrayList<CloudFile>();
        int errorCode = CloudUtil.getCloudManager().queryFiles(2016L, false, result);
        if (errorCode != 0) {
            VaultLog.log(TAG, "Failed to get cloud file list, err:" + errorCode);
            result = null;
        }
        return result;
    }
}
