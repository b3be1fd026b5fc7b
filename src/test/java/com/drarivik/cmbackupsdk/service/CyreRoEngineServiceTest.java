package com.drarivik.cmbackupsdk.service;

import static com.drarivik.cyrero.sdk.SdkTestHost.await;
import static com.drarivik.cyrero.sdk.SdkTestHost.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.ProcessRole;
import com.drarivik.cmbackupsdk.aidl.BackupEngineStub;
import com.drarivik.cmbackupsdk.aidl.EngineCallbackStub;
import com.drarivik.cmbackupsdk.aidl.IBackupEngine;
import com.drarivik.cmbackupsdk.aidl.InterfaceFactoryStub;
import com.drarivik.cmbackupsdk.engineevent.EngineEventBase;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.provider.CmbSdkConfigProvider;
import com.drarivik.cmbackupsdk.task.TaskDetail;
import com.drarivik.cmbackupsdk.task.TaskListStatus;
import com.drarivik.cmbackupsdk.task.binder.TaskManagerInterface;
import com.drarivik.cmbackupsdk.task.binder.TaskManagerStub;
import com.drarivik.cmbackupsdk.task.policy.TaskPolicy;

import com.drarivik.cyrero.sdk.MediaStoreProviderStub;
import com.drarivik.cyrero.sdk.SdkTestHost;
import com.drarivik.cyrero.sdk.core.PhotoScanner;
import com.drarivik.cyrero.sdk.core.db.PictureDao;
import com.drarivik.cyrero.sdk.core.db.item.Picture;
import com.drarivik.cyrero.sdk.settings.PicThumbnailUpdater;

import stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import backupserver.BackupServer;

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

        engine.deleteCloudData(3);
        assertEquals(Integer.valueOf(2001), recorder.events.get(0));
        assertEquals(Integer.valueOf(2002), recorder.events.get(recorder.events.size() - 1));
        assertTrue(!engine.isDoingDelete());

        // The task database is a process-wide singleton: earlier tests in the run may leave tasks.
        TaskListStatus status = tasks.getListStatus();
        assertNotNull(status);
    }

    /** A finished task detail written into a parcel, as the task binder writes its reply, reads back finished. */
    @Test
    public void finishedTaskDetailCrossesTheBinderFinished() {
        TaskDetail task = new TaskDetail();
        task.setFinished(true);
        Parcel reply = Parcel.obtain();
        task.writeToParcel(reply, 0);
        reply.setDataPosition(0);
        assertTrue(TaskDetail.CREATOR.createFromParcel(reply).getFinished());
        reply.recycle();
    }

    /**
     * The engine takes the server's thumbnail setting. A photo backup started as the backup card
     * starts it (Wi-Fi only): a switch to mobile data
     * pauses it (50003, then 50004) and leaves its tasks in the list; back on Wi-Fi it resumes by
     * itself and backs up the rest; a cancel during the next backup ends it with 50006.
     */
    @Test
    public void photoBackupPausesOnMobileDataResumesOnWifiAndCancels() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackupServer server = SdkTestHost.start();
        SdkTestHost.resetBackupClient();
        SdkTestHost.quietReports();
        BackupSdk.appContext = app;
        ProcessRole.checkProcessName(app.getPackageName() + ":BackupService");
        Robolectric.setupContentProvider(CmbSdkConfigProvider.class,
                "com.drarivik.cmbackupsdk.provider.CmbSdkConfigProvider");
        network(ConnectivityManager.TYPE_WIFI, false);
        MediaStoreProviderStub.register();
        choosePictures(app, 0, 3);
        // Each file upload waits until the test lets it through.
        final Semaphore arrived = new Semaphore(0);
        final Semaphore pass = new Semaphore(0);
        StubServer.get().handle(BackupServer.PREFIX + "/file/", exchange -> {
            arrived.release();
            try {
                pass.acquire();
            } catch (InterruptedException e) {
                throw new java.io.IOException(e);
            }
            server.handle(exchange);
        });
        final List<Integer> messages = new CopyOnWriteArrayList<Integer>();
        PhotoBackupManager manager = PhotoBackupManager.getInstance();
        manager.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        });
        server.putSetting("backup", "pic_thumbnail_upload", "1");
        SdkTestHost.bindService(CyreRoEngineService.class);
        await(30000, () -> PicThumbnailUpdater.getInstance().isPicThumbnailUploadEnabled()); // the server's setting
        manager.bindEngineService();
        shadowOf(Looper.getMainLooper()).idle();
        network(ConnectivityManager.TYPE_WIFI, true); // the system's sticky connectivity state

        manager.startTasks(true, 12, 2, false);
        assertTrue(arrived.tryAcquire(20, TimeUnit.SECONDS));
        network(ConnectivityManager.TYPE_MOBILE, true);
        await(30000, () -> messages.contains(50003));
        pass.release(100);
        await(30000, () -> messages.contains(50004));
        assertTrue(manager.getTaskDetails().size() > 0);
        assertTrue(server.items(SdkTestHost.USER, "photo").size() < 3);

        network(ConnectivityManager.TYPE_WIFI, true);
        await(30000, () -> server.items(SdkTestHost.USER, "photo").size() == 3 && messages.contains(50002)); // resumed

        // A new backup starts only once the engine is idle with no task left to run.
        await(30000, () -> TaskPolicy.isSpecialType(manager.getTaskRunningStatusCode()));
        pass.drainPermits();
        arrived.drainPermits();
        choosePictures(app, 3, 1);
        manager.startTasks(true, 12, 2, false);
        assertTrue(arrived.tryAcquire(20, TimeUnit.SECONDS));
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(java.util.Collections.singletonList(runningEngine(app)));
        manager.cancelAllTasks();
        await(30000, () -> messages.contains(50005));
        pass.release(100);
        await(30000, () -> messages.contains(50006));
    }

    /** Camera pictures IMG_first... in the media store, scanned and chosen for backup. */
    private static void choosePictures(Context app, int first, int count) throws Exception {
        for (int i = first; i < first + count; i++) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            Bitmap.createBitmap(40 + i, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            SdkTestHost.addCameraPicture("IMG_" + i + ".jpg", jpeg.toByteArray(), 40 + i, 30);
        }
        new PhotoScanner().countItems(0x40, false);
        PictureDao dao = PictureDao.getInstance(app);
        List<Picture> pictures = dao.findAll();
        for (Picture picture : pictures) {
            picture.setHidden(true);
        }
        dao.updateAll(pictures);
    }

    private static ActivityManager.RunningServiceInfo runningEngine(Context app) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, CyreRoEngineService.class);
        return info;
    }
}
