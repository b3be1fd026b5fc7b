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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import backupserver.BackupServer;
import stubserver.StubServer;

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
        assertEquals(0, task.backupData("root", new SyncResultImpl(), false));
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
        assertEquals(0, task.deleteData());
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
        assertEquals(0, task.restoreData("root", new SyncResultImpl()));
        assertArrayEquals(original, Files.readAllBytes(image.toPath()));
    }

    /**
     * Three 2 MB pictures that left the device come back equal to their originals, although the
     * network hands their bytes on in pieces of any size, and the download of one is cut halfway:
     * it resumes with a byte range.
     */
    @Test
    public void largePicturesComeBackEqualAfterACutDownload() throws Exception {
        server = SdkTestHost.start();
        SdkTestHost.quietReports();
        MediaStoreProviderStub.register();
        context = RuntimeEnvironment.getApplication();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Random random = new Random(24);
        List<File> images = new ArrayList<File>();
        List<byte[]> originals = new ArrayList<byte[]>();
        for (int i = 0; i < 3; i++) {
            byte[] content = new byte[2000000 + 777 * i]; // a picture, then noise after its end
            random.nextBytes(content);
            System.arraycopy(jpeg.toByteArray(), 0, content, 0, jpeg.size());
            images.add(SdkTestHost.addCameraPicture("IMG_" + i + ".jpg", content, 64, 48));
            originals.add(content);
        }
        new PhotoScanner().countItems(0x40, false);
        dao = PictureDao.getInstance(context);
        List<Picture> pictures = dao.findAll();
        for (Picture picture : pictures) {
            picture.setHidden(true);
        }
        dao.updateAll(pictures);
        task = new PictureBackup(CallLogBackupTest.quietListener(), new PictureTransferEngine(context));
        assertEquals(3, task.countBackup(null, false));
        assertEquals(0, task.backupData("root", new SyncResultImpl(), false));
        assertEquals(3, server.items(SdkTestHost.USER, "photo").size());
        for (File image : images) {
            image.delete();
        }
        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null);
        new PhotoScanner().countItems(0x40, false);

        final String key = server.items(SdkTestHost.USER, "photo").keySet().iterator().next();
        final byte[] stored = server.file(SdkTestHost.USER, key);
        final List<String> ranges = new CopyOnWriteArrayList<String>();
        StubServer.get().handle(BackupServer.PREFIX + "/file/" + SdkTestHost.USER + "/" + key, exchange -> {
            ranges.add(String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
            if (ranges.size() == 1) {
                exchange.sendResponseHeaders(200, stored.length);
                exchange.getResponseBody().write(stored, 0, stored.length / 2);
                exchange.getResponseBody().flush();
                throw new IOException("connection cut halfway");
            }
            server.handle(exchange);
        });
        assertEquals(3, task.countRestore(null));
        assertEquals(0, task.restoreData("root", new SyncResultImpl()));
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(originals.get(i), Files.readAllBytes(images.get(i).toPath()));
        }
        assertEquals(2, ranges.size());
        long resumedAt = Long.parseLong(ranges.get(1).replaceAll("bytes=(\\d+)-", "$1"));
        assertTrue(resumedAt > 0 && resumedAt <= stored.length / 2);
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
