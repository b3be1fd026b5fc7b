package com.drarivik.cyrero.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.ProcessRole;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.engine.BackupDataManager;
import com.drarivik.cmbackupsdk.engine.CyreRoCore;
import com.drarivik.cmbackupsdk.phototrims.report.BackupSessionFactory;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.service.CyreRoCoreService;
import com.drarivik.cyrero.sdk.SdkTestHost;
import com.drarivik.cyrero.sdk.core.PhotoScanner;
import com.drarivik.cyrero.sdk.platform.SdkRegistry;
import com.drarivik.cyrero.util.CloudDetailLauncher;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import backupserver.BackupServer;
import stubserver.StubServer;

/**
 * Job 2: two photos of two days in the backup server. The folder list shows the camera folder, its
 * row opens the folder page, which lists the photos by day; a tap opens the full-screen preview on
 * that photo.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudPictureScreensTest {

    /** Photos in the cloud, listed into the local store as the cloud scan lists them, and the core service bound. */
    static void cloudPhotos(String... takeTimes) throws Exception {
        SdkTestHost.start();
        Application app = RuntimeEnvironment.getApplication();
        BackupSdk.appContext = app;
        ProcessRole.setDefendProcess();
        SdkRegistry.setReporterProvider(new BackupSessionFactory());
        JSONArray list = new JSONArray();
        for (int i = 0; i < takeTimes.length; i++) {
            list.put(new JSONObject().put("key", "k" + i).put("md5", "md5" + i).put("file_name", "IMG_" + i + ".jpg")
                    .put("size", 1000 + i).put("package_name", "camera").put("take_time", takeTimes[i]));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.get().baseUrl() + BackupServer.PREFIX
                + "/picture/uploaded").openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(("user=" + URLEncoder.encode(SdkTestHost.USER, "UTF-8") + "&list="
                + URLEncoder.encode(list.toString(), "UTF-8")).getBytes("UTF-8"));
        out.close();
        assertEquals(200, c.getResponseCode());
        new PhotoScanner().countItems(0x80, false);

        // The core and its data manager are one per process; this test's process starts with its own.
        resetSingletons();
        core = Robolectric.buildService(CyreRoCoreService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CyreRoCoreService.class),
                core.get().onBind(new Intent(app, CyreRoCoreService.class)));
        PhotoBackupManager.getInstance().bindCoreService();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ServiceController<CyreRoCoreService> core;

    /** The core service goes away as the system takes it down: the client is told, the core shuts down. */
    @After
    public void releaseCore() throws Exception {
        if (core != null) {
            Application app = RuntimeEnvironment.getApplication();
            for (ServiceConnection c : shadowOf(app).getBoundServiceConnections()) {
                c.onServiceDisconnected(new ComponentName(app, CyreRoCoreService.class));
            }
            core.destroy();
            core = null;
            resetSingletons();
        }
    }

    private static void resetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[] {BackupDataManager.class, CyreRoCore.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void folderPhotosByDayAndPreview() throws Exception {
        cloudPhotos("2014-05-13 10:00:00", "2014-05-14 11:00:00");

        PictureCloudDetailActivity folders = Robolectric.setupActivity(PictureCloudDetailActivity.class);
        ListView folderList = (ListView) folders.findViewById(ViewIds.picture_list_detail);
        assertEquals(1, folderList.getAdapter().getCount());
        shadowOf(folderList).performItemClick(0);
        Intent dir = shadowOf(folders).getNextStartedActivityForResult().intent;
        assertEquals(CloudPictureDirDetailActivity.class.getName(), dir.getComponent().getClassName());

        // Type 12 of the launcher opens the same page.
        Activity caller = Robolectric.setupActivity(Activity.class);
        CloudDetailLauncher.launch(caller, 12);
        assertEquals(CloudPictureDirDetailActivity.class.getName(),
                shadowOf(caller).getNextStartedActivity().getComponent().getClassName());

        CloudPictureDirDetailActivity page = Robolectric.buildActivity(CloudPictureDirDetailActivity.class, dir)
                .setup().get();
        ExpandableListView days = (ExpandableListView) page.findViewById(ViewIds.list_detail);
        assertEquals(2, days.getExpandableListAdapter().getGroupCount());
        days.getExpandableListAdapter().getChildView(0, 0, false, null, days)
                .findViewById(ViewIds.picture_left).performClick();
        Intent preview = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(CloudPicturePreviewActivity.class.getName(), preview.getComponent().getClassName());

        CloudPicturePreviewActivity full = Robolectric.buildActivity(CloudPicturePreviewActivity.class, preview)
                .setup().get();
        // The newest day comes first.
        assertEquals("IMG_1.jpg", full.getCurrentPicture().getAlbumName());
    }
}
