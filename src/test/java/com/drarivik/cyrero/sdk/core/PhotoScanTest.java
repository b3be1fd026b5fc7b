package com.drarivik.cyrero.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import com.drarivik.cyrero.sdk.MediaStoreProviderStub;
import com.drarivik.cyrero.sdk.SdkTestHost;
import com.drarivik.cyrero.sdk.core.db.PictureDao;
import com.drarivik.cyrero.sdk.core.db.item.Picture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoScanTest {

    /** A camera picture of the media store is scanned into the picture store as a local copy. */
    @Test
    public void cameraPictureIsStoredAsLocal() throws Exception {
        SdkTestHost.start();
        SdkTestHost.quietReports();
        MediaStoreProviderStub.register();
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File image = new File(dir, "IMG_0003.jpg");
        FileOutputStream out = new FileOutputStream(image);
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ContentValues row = new ContentValues();
        row.put("_data", image.getAbsolutePath());
        row.put("_size", image.length());
        row.put("_display_name", image.getName());
        row.put("date_modified", 1400000000L);
        row.put("datetaken", 1400000000000L);
        row.put("orientation", 0);
        row.put("bucket_display_name", "Camera");
        row.put("width", 16);
        row.put("height", 16);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

        new PhotoScanner().countItems(0x40, false);

        // Only this picture's row is looked at: an earlier test's backup core may still be scanning.
        List<Picture> pictures = new java.util.ArrayList<Picture>();
        for (Object stored : PictureDao.getInstance(context).findAll()) {
            if ("IMG_0003.jpg".equals(((Picture) stored).getName())) {
                pictures.add((Picture) stored);
            }
        }
        assertEquals(1, pictures.size());
        Picture picture = pictures.get(0);
        assertEquals(image.length(), picture.getModifiedTime2());
        assertEquals(1400000000000L, picture.getCreateTime());
        assertTrue(picture.isDeletedFlag());
    }

    /** A picture marked deleted stays so when it is loaded and saved back. */
    @Test
    public void deletedPictureStaysDeletedWhenSavedBack() throws Exception {
        SdkTestHost.start();
        PictureDao dao = PictureDao.getInstance(RuntimeEnvironment.getApplication());
        long id = dao.insertPicture(new Picture());
        dao.setClientCheckAndDeleted(java.util.Collections.singletonList(id), true);
        dao.updatePicture(dao.findById(id));
        assertEquals(1, dao.findById(id).getPosition());
    }

    /** A stored picture whose file has changed is stored with its new size by the next scan. */
    @Test
    public void knownPictureGetsItsNewSizeOnTheNextScan() throws Exception {
        SdkTestHost.start();
        SdkTestHost.quietReports();
        MediaStoreProviderStub.register();
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        // A row whose file is gone comes first, so the media store's ids differ from the store's.
        ContentValues gone = new ContentValues();
        gone.put("_data", new File(dir, "IMG_0000.jpg").getAbsolutePath());
        gone.put("bucket_display_name", "Camera");
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gone);
        File image = SdkTestHost.addCameraPicture("IMG_0004.jpg", new byte[1024], 16, 16);
        new PhotoScanner().countItems(0x40, false);

        FileOutputStream out = new FileOutputStream(image);
        out.write(new byte[4096]);
        out.close();
        ContentValues row = new ContentValues();
        row.put("_size", image.length());
        row.put("date_modified", 1400000100L);
        context.getContentResolver().update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row,
                "_data = ?", new String[] {image.getAbsolutePath()});
        new PhotoScanner().countItems(0x40, false);

        List<Picture> pictures = new java.util.ArrayList<Picture>();
        for (Object stored : PictureDao.getInstance(context).findAll()) {
            if ("IMG_0004.jpg".equals(((Picture) stored).getName())) {
                pictures.add((Picture) stored);
            }
        }
        assertEquals(1, pictures.size());
        assertEquals(image.length(), pictures.get(0).getModifiedTime2());
    }
}
