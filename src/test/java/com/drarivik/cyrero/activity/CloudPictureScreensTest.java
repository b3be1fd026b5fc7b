package com.drarivik.cyrero.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cyrero.util.CloudDetailLauncher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Two photos of two days in the backup server. The folder list shows the camera folder, its
 * row opens the folder page, which lists the photos by day; a tap opens the full-screen preview on
 * that photo. A failed cloud fetch is offered a refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudPictureScreensTest {

    @After
    public void tearDown() throws Exception {
        CloudPhotoHost.release();
    }

    @Test
    public void folderPhotosByDayAndPreview() throws Exception {
        CloudPhotoHost.start();
        CloudPhotoHost.upload("2014-05-13 10:00:00", "2014-05-14 11:00:00");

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

    /** No photos because the last cloud fetch failed: the page offers Refresh, which fetches again. */
    @Test
    public void failedCloudFetchOffersRefresh() throws Exception {
        CloudPhotoHost.start();
        CmbSdkPrefs.getInstance().setCloudScanResult(-1);
        CloudPictureDirDetailActivity page = Robolectric.setupActivity(CloudPictureDirDetailActivity.class);
        Button refresh = (Button) page.findViewById(ViewIds.button);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertEquals(page.getString(CmBackupSdkResourceIds.photostrim_tag_cloud_detail_no_data_btn_txt_refresh),
                refresh.getText().toString());
        refresh.performClick();
        assertEquals(View.GONE, page.findViewById(ViewIds.layout_no_data).getVisibility());
    }
}
