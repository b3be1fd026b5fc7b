package com.drarivik.cmbackupsdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.ProcessRole;
import com.drarivik.cmbackupsdk.aidl.BackupEngineStub;
import com.drarivik.cmbackupsdk.aidl.EngineCallbackStub;
import com.drarivik.cmbackupsdk.aidl.IBackupEngine;
import com.drarivik.cmbackupsdk.aidl.InterfaceFactoryStub;
import com.drarivik.cmbackupsdk.engineevent.EngineEventBase;
import com.drarivik.cmbackupsdk.provider.CmbSdkConfigProvider;
import com.drarivik.cmbackupsdk.task.TaskListStatus;
import com.drarivik.cmbackupsdk.task.binder.TaskManagerInterface;
import com.drarivik.cmbackupsdk.task.binder.TaskManagerStub;

import stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine service bound as PhotoBackupManager binds it. A cloud delete of one category
 * reports its begin and end to the bound client, and the task queue answers through its binder.
 */
@RunWith(RobolectricTestRunner.class)
public class CyreRoEngineServiceTest {

    static class Recorder extends EngineCallbackStub {
        final List<Integer> events = new ArrayList<Integer>();
        final List<Integer> statuses = new ArrayList<Integer>();

        @Override public void onEvent(EngineEventBase event) { events.add(event.getEventType()); }
        @Override public void onEventStarted(EngineEventBase event) { events.add(event.getEventType()); }
        @Override public void onEventUpdated(EngineEventBase event) { events.add(event.getEventType()); }
        @Override public void onEventFinished(EngineEventBase event) { events.add(event.getEventType()); }
        @Override public void onProgress(int progress) { }
        @Override public void onUpdate(int status, int manual, int taskType) { statuses.add(status); }
        @Override public void onStateChanged(boolean networkAvailable, int networkType) { }
        @Override public void onError(int category) { }
        @Override public void onComplete() { }
    }

    @Test
    public void boundEngineDeletesCategoryAndReportsEvents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer.get().useFor(app);
        BackupSdk.appContext = app;
        ProcessRole.checkProcessName(app.getPackageName() + ":BackupService");
        Robolectric.setupContentProvider(CmbSdkConfigProvider.class,
                "com.drarivik.cmbackupsdk.provider.CmbSdkConfigProvider");
        CyreRoEngineService service = Robolectric.buildService(CyreRoEngineService.class).create().get();

        IBinder factory = service.onBind(new Intent(app, CyreRoEngineService.class));
        IBackupEngine engine = BackupEngineStub.asInterface(
                InterfaceFactoryStub.asInterface(factory).getService("CyreRoEngine"));
        assertNotNull(engine);
        Recorder recorder = new Recorder();
        assertEquals(1, engine.addCallback(recorder));
        engine.start();
        TaskManagerInterface tasks = TaskManagerStub.asInterface(engine.getBinder());
        assertNotNull(tasks);

        engine.queryTask(3);
        assertEquals(Integer.valueOf(2001), recorder.events.get(0));
        assertEquals(Integer.valueOf(2002), recorder.events.get(recorder.events.size() - 1));
        assertTrue(!engine.isInitialized());

        // The task database is a process-wide singleton: earlier tests in the run may leave tasks.
        TaskListStatus status = tasks.getListStatus();
        assertNotNull(status);
    }
}
