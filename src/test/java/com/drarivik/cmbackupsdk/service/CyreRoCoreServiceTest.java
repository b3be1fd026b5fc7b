package com.drarivik.cmbackupsdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.ProcessRole;
import com.drarivik.cmbackupsdk.aidl.BackupCoreStub;
import com.drarivik.cmbackupsdk.aidl.CoreCallbackStub;
import com.drarivik.cmbackupsdk.aidl.DataManager;
import com.drarivik.cmbackupsdk.aidl.DataManagerStub;
import com.drarivik.cmbackupsdk.aidl.IBackupCore;
import com.drarivik.cmbackupsdk.aidl.InterfaceFactoryStub;
import com.drarivik.cmbackupsdk.provider.CmbSdkConfigProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The core service bound as PhotoBackupManager binds it. A local scan on request reports
 * its stages to the listener and leaves every category counted; the item lists come through the
 * data manager; the daily cloud-space alarm is set.
 */
@RunWith(RobolectricTestRunner.class)
public class CyreRoCoreServiceTest {

    static class Listener extends CoreCallbackStub {
        final List<String> progress = new ArrayList<String>();

        @Override
        public synchronized int handleProgress(int status, int type) {
            progress.add(status + "/" + type);
            notifyAll();
            return 0;
        }

        @Override
        public int handleResult(int status, int type) {
            return 0;
        }

        /** Waits for the scan this test asked for: a start then an end after it. The start-up
         *  scan's tail may come in first. */
        synchronized void awaitScan() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while ((progress.indexOf("1/0") < 0 || progress.lastIndexOf("2/0") < progress.indexOf("1/0"))
                    && System.currentTimeMillis() < end) {
                wait(200);
            }
        }
    }

    @Test
    public void scanOnRequestCountsLocalDataAndSetsAlarms() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackupSdk.appContext = app;
        ProcessRole.checkProcessName(app.getPackageName() + ":BackupService");
        Robolectric.setupContentProvider(CmbSdkConfigProvider.class,
                "com.drarivik.cmbackupsdk.provider.CmbSdkConfigProvider");
        CyreRoCoreService service = Robolectric.buildService(CyreRoCoreService.class).create().get();

        IBinder factory = service.onBind(new Intent(app, CyreRoCoreService.class));
        IBackupCore core = BackupCoreStub.asInterface(
                InterfaceFactoryStub.asInterface(factory).getService("CyreRoCore"));
        Listener listener = new Listener();
        assertEquals(1, core.registerListener(listener));

        service.onStartCommand(new Intent("com.drarivik.cmbackupsdk.service.action.ScanLocal")
                .putExtra("taskType", 7), 0, 1);
        listener.awaitScan();
        assertTrue(listener.progress.toString(), listener.progress.contains("1/0"));
        assertTrue(listener.progress.toString(), listener.progress.contains("2/0"));
        assertEquals(2, core.getLocalScanState(1));

        DataManager data = DataManagerStub.asInterface(core.getBinder());
        assertNotNull(data);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        boolean daily = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            daily |= alarm.getIntervalMs() == 86400000L;
        }
        assertTrue(daily);
    }
}
