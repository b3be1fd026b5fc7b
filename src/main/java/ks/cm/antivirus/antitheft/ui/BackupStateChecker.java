/*
 * Reports whether the photo backup service is busy, returning false when the service is not bound.
 */
package ks.cm.antivirus.antitheft.ui;

import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;

public class BackupStateChecker {
    public static boolean isPhotoTrimReady()
    {
        // Stays false if the service throws ServiceNotBoundException, because that exception is
        // swallowed.
        boolean ret = false;
        
        PhotoBackupManager manager = PhotoBackupManager.getInstance();
        
        try
        {
            //备份服务正在备份 或 在本地扫描照片
            ret = manager.isBackupRunning() || manager.getLocalScanStatus(0);
        }
        catch (ServiceNotBoundException e)
        {}
        
        return ret;
    }
}
