package com.drarivik.cyrero.sdk.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import backupserver.BackupServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoBackupTest {

    private BackupServer server;
    private Context context;
    private PictureDao dao;
    private PictureBackup task;
    private File image;

    /** A camera picture is scanned, picked for backup and backed up; the backup is checked. */
    private void backUpOnePicture() throws Exception {
        server = SdkTestHost.start();
        SdkTestHost.quietReports();
        MediaStoreProviderStub.register();
        context = RuntimeEnvironment.getApplication();
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        image = new File(dir, "IMG_0002.jpg");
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
        dao = PictureDao.getInstance(context);
        List<Picture> pictures = dao.findAll();
        pictures.get(0).setHidden(true);
        dao.updateAll(pictures);

        task = new PictureBackup(CallLogBackupTest.quietListener(), new PictureTransferEngine(context));
        assertEquals(1, task.countBackup(null, false));
        assertEquals(0, task.backupCallLogs("root", new SyncResultImpl(), false));
        assertEquals(1, server.items(SdkTestHost.USER, "photo").size());
        String key = server.items(SdkTestHost.USER, "photo").keySet().iterator().next();
        assertNotNull(server.file(SdkTestHost.USER, key));
    }

    /** Backed up (announced, uploaded encrypted, recorded), then deleted from the cloud on request. */
    @Test
    public void pictureIsBackedUpThenDeletedFromTheCloud() throws Exception {
        backUpOnePicture();
        // Marked for deletion, the cloud copy is deleted; the local picture stays.
        List<Picture> stored = dao.findAll();
        stored.get(0).setChecked(true);
        dao.updateAll(stored);
        assertEquals(1, task.countDelete());
        assertEquals(0, task.deleteCallLogs());
        assertEquals(0, server.items(SdkTestHost.USER, "photo").size());
        assertTrue(image.exists());
    }

    /** The cloud copy of a picture that left the device is restored, decrypted, to its place. */
    @Test
    public void pictureThatLeftTheDeviceIsRestored() throws Exception {
        backUpOnePicture();
        byte[] original = Files.readAllBytes(image.toPath());
        image.delete();
        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null);
        new PhotoScanner().countItems(0x40, false);
        assertEquals(1, task.countRestore(null));
        assertEquals(0, task.restoreCallLogs("root", new SyncResultImpl()));
        assertArrayEquals(original, Files.readAllBytes(image.toPath()));
    }

    /** On a device that holds no row yet, the cloud listing brings the picture in as cloud-only. */
    @Test
    public void cloudListingBringsInTheBackedUpPicture() throws Exception {
        backUpOnePicture();
        String md5 = ((Picture) dao.findAll().get(0)).getFileName();
        dao.deleteAll();

        new PhotoScanner().countItems(0x80, false);

        List<Picture> listed = dao.findAll();
        assertEquals(1, listed.size());
        assertEquals(md5, listed.get(0).getFileName());
        assertTrue(listed.get(0).isCorruptedFlag());
        assertFalse(listed.get(0).isDeletedFlag());
    }
}
