package com.drarivik.cyrero.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.ProcessRole;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.report.BackupSessionFactory;
import com.drarivik.cmbackupsdk.service.CyreRoCoreService;
import com.drarivik.cyrero.sdk.SdkTestHost;
import com.drarivik.cyrero.sdk.core.PhotoScanner;
import com.drarivik.cyrero.sdk.platform.SdkRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import backupserver.BackupServer;
import stubserver.StubServer;

/**
 * For the cloud photo screens: the backup server and the SDK host, the core service bound as
 * PhotoBackupManager binds it, and photos put in the cloud and listed as the cloud scan lists them.
 */
final class CloudPhotoHost {
    private static ServiceController<CyreRoCoreService> core;
    private static int uploaded;

    static BackupServer start() throws Exception {
        BackupServer server = SdkTestHost.start();
        Application app = RuntimeEnvironment.getApplication();
        BackupSdk.appContext = app;
        ProcessRole.setDefendProcess();
        SdkRegistry.setReporterProvider(new BackupSessionFactory());
        // Signed out, the core starts no cloud scan of its own beside the test's.
        CmbSdkPrefs.getInstance().setPhototrimLoggedIn(false);
        // The backup client, core and data manager are one per process; each test starts with its own.
        SdkTestHost.resetBackupClient();
        core = Robolectric.buildService(CyreRoCoreService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CyreRoCoreService.class),
                core.get().onBind(new Intent(app, CyreRoCoreService.class)));
        PhotoBackupManager.getInstance().bindCoreService();
        shadowOf(Looper.getMainLooper()).idle();
        return server;
    }

    /** One photo per take time ("yyyy-MM-dd HH:mm:ss"), named IMG_0.jpg, IMG_1.jpg, ... */
    static void upload(String... takeTimes) throws Exception {
        JSONArray list = new JSONArray();
        for (String takeTime : takeTimes) {
            int i = uploaded++;
            list.put(new JSONObject().put("key", "k" + i).put("md5", "md5" + i).put("file_name", "IMG_" + i + ".jpg")
                    .put("size", 1000 + i).put("package_name", "camera").put("take_time", takeTime));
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
    }

    /** The core service goes away as the system takes it down: the client is told, the core shuts down. */
    static void release() throws Exception {
        uploaded = 0;
        if (core != null) {
            Application app = RuntimeEnvironment.getApplication();
            for (ServiceConnection c : shadowOf(app).getBoundServiceConnections()) {
                c.onServiceDisconnected(new ComponentName(app, CyreRoCoreService.class));
            }
            core.destroy();
            core = null;
            SdkTestHost.resetBackupClient();
        }
    }
}
