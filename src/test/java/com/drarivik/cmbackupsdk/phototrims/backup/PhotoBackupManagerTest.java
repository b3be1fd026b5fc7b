package com.drarivik.cmbackupsdk.phototrims.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.service.CyreRoCoreService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A caller of the backup client before the core service is bound gets error code 2, and
 * the recovery the callers use starts and binds the core service.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoBackupManagerTest {

    @Test
    public void unboundCoreIsReportedAndRecoveryBindsIt() {
        Application app = RuntimeEnvironment.getApplication();
        BackupSdk.appContext = app;
        shadowOf(app).clearStartedServices(); // the application's own start
        int bound = shadowOf(app).getBoundServiceConnections().size();
        PhotoBackupManager manager = PhotoBackupManager.getInstance();
        try {
            manager.getPictures(true, false, 0, 10);
            fail("pictures read without a core service");
        } catch (ServiceNotBoundException e) {
            assertEquals(2, e.getErrorCode());
            manager.handleTaskError(e);
        }
        Intent started = shadowOf(app).getNextStartedService();
        while (!CyreRoCoreService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService(); // the application's own late starts
        }
        assertEquals(CyreRoCoreService.class.getName(), started.getComponent().getClassName());
        assertEquals(bound + 1, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void backupRetryWithoutTheEngineIsRefusedLikeRestore() throws Exception {
        java.lang.reflect.Field instance = PhotoBackupManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // an earlier test's manager may hold its engine service
        PhotoBackupManager manager = PhotoBackupManager.getInstance();
        for (boolean backup : new boolean[] {true, false}) {
            try {
                if (backup) {
                    manager.startBackupTasks(true);
                } else {
                    manager.startRestoreTasks(true);
                }
                fail("tasks started without the engine service");
            } catch (ServiceNotBoundException e) {
                assertEquals(1, e.getErrorCode());
            }
        }
    }
}
