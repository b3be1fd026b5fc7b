package com.drarivik.cyrero.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import com.drarivik.cyrero.sdk.MediaStoreProviderStub;
import com.drarivik.cyrero.sdk.SdkTestHost;
import com.drarivik.cyrero.sdk.backup.PictureTransferEngine;
import com.drarivik.cyrero.sdk.core.db.PictureDao;
import com.drarivik.cyrero.sdk.core.db.item.Picture;
import com.drarivik.cyrero.sdk.platform.EventReporter;
import com.drarivik.cyrero.sdk.platform.SdkRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import backupserver.BackupServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoBackupTest {

    /** A scanned picture picked for backup is announced, uploaded (encrypted) and recorded. */
    @Test
    public void scannedPictureIsBackedUp() throws Exception {
        BackupServer server = SdkTestHost.start();
        SdkRegistry.setReporterProvider(() -> new EventReporter() {
            @Override
            public void logEvent(String eventID) {
            }

            @Override
            public void logIntEvent(String eventID, int value) {
            }

            @Override
            public void logStringEvent(String eventID, String value) {
            }

            @Override
            public void flush() {
            }
        });
        MediaStoreProviderStub.register();
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File image = new File(dir, "IMG_0002.jpg");
        FileOutputStream out = new FileOutputStream(image);
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ContentValues row = new ContentValues();
        row.put("_data", image.getAbsolutePath());
        row.put("_size", image.length());
        row.put("_display_name", image.getName());
        row.put("date_modified", 1400000000L);
        row.put("datetaken", 1400000000000L);
        row.put("orientation", 0);
        row.put("bucket_display_name", "Camera");
        row.put("width", 64);
        row.put("height", 48);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        new PhotoScanner().countItems(0x40, false);
        PictureDao dao = PictureDao.getInstance(context);
        List<Picture> pictures = dao.findAll();
        pictures.get(0).setHidden(true);
        dao.updateAll(pictures);

        PictureBackup task = new PictureBackup(CallLogBackupTest.quietListener(), new PictureTransferEngine(context));
        assertEquals(1, task.countBackup(null, false));
        assertEquals(0, task.backupCallLogs("root", new SyncResultImpl(), false));
        assertEquals(1, server.items(SdkTestHost.USER, "photo").size());
        String key = server.items(SdkTestHost.USER, "photo").keySet().iterator().next();
        assertNotNull(server.file(SdkTestHost.USER, key));
    }
}
