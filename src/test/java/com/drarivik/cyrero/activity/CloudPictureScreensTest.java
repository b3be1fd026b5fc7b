package com.drarivik.cyrero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.service.CyreRoEngineService;
import com.drarivik.cyrero.sdk.SdkTestHost;
import com.drarivik.cyrero.util.CloudDetailLauncher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backupserver.BackupServer;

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
        // The folder's row counts what the cloud holds.
        View folder = folderList.getAdapter().getView(0, null, folderList);
        assertEquals("Camera", ((TextView) folder.findViewById(ViewIds.name)).getText().toString());
        assertEquals("2", ((TextView) folder.findViewById(ViewIds.count)).getText().toString());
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
        SdkTestHost.resetRapidClickGuard();
        days.getExpandableListAdapter().getChildView(0, 0, false, null, days)
                .findViewById(ViewIds.picture_left).performClick();
        Intent preview = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(CloudPicturePreviewActivity.class.getName(), preview.getComponent().getClassName());

        CloudPicturePreviewActivity full = Robolectric.buildActivity(CloudPicturePreviewActivity.class, preview)
                .setup().get();
        // The newest day comes first.
        assertEquals("IMG_1.jpg", full.getCurrentPicture().getAlbumName());
    }

    /** Opened without extras, the preview closes at once, and is destroyed without a crash. */
    @Test
    public void previewWithoutExtrasClosesCleanly() throws Exception {
        CloudPicturePreviewActivity preview = Robolectric.buildActivity(CloudPicturePreviewActivity.class)
                .setup().destroy().get();
        assertTrue(preview.isFinishing());
    }

    /** Back from the folder page after a delete that left photos there, the folder list stays. */
    @Test
    public void foldersStayListedAfterADeleteThatLeftPhotos() throws Exception {
        CloudPhotoHost.start();
        CloudPhotoHost.upload("2014-05-13 10:00:00", "2014-05-14 11:00:00");
        PictureCloudDetailActivity folders = Robolectric.setupActivity(PictureCloudDetailActivity.class);
        ListView folderList = (ListView) folders.findViewById(ViewIds.picture_list_detail);
        shadowOf(folderList).performItemClick(0);
        Intent dir = shadowOf(folders).getNextStartedActivityForResult().intent;
        shadowOf(folders).receiveResult(dir, Activity.RESULT_OK, new Intent().putExtra("extra_is_delete_picture", true));
        assertEquals(View.GONE, folders.findViewById(ViewIds.detail_activity_no_data_layout).getVisibility());
        assertEquals(1, folderList.getAdapter().getCount());
    }

    /**
     * Signed in from the empty page, the page shows the cloud photos; "Delete Photos" enters
     * delete mode, where taps check two photos, and Delete takes them out of the cloud.
     */
    @Test
    public void signInShowsThePhotosAndDeletePhotosDeletesTwo() throws Exception {
        BackupServer server = CloudPhotoHost.start();
        Application app = RuntimeEnvironment.getApplication();
        SdkTestHost.bindService(CyreRoEngineService.class, Robolectric.buildService(CyreRoEngineService.class)
                .create().get().onBind(new Intent(app, CyreRoEngineService.class)));
        PhotoBackupManager.getInstance().bindEngineService();
        Activity caller = Robolectric.setupActivity(Activity.class);
        CloudPictureDirDetailActivity.start(caller);
        CloudPictureDirDetailActivity page = Robolectric.buildActivity(CloudPictureDirDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(ViewIds.layout_no_data).getVisibility());

        CloudPhotoHost.upload("2014-05-13 10:00:00", "2014-05-14 11:00:00", "2014-05-14 12:00:00");
        app.sendBroadcast(new Intent("com.cms.cmbsdk.login.result").putExtra("result", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page.findViewById(ViewIds.layout_no_data).getVisibility());
        ExpandableListView days = (ExpandableListView) page.findViewById(ViewIds.list_detail);
        assertEquals(2, days.getExpandableListAdapter().getGroupCount());

        page.findViewById(ViewIds.custom_title_right_menu).performClick();
        page.mMenuPop.getContentView().findViewById(ViewIds.menu_item_delete_layout).performClick();
        for (int picture : new int[] {ViewIds.picture_left, ViewIds.picture_middle}) {
            SdkTestHost.resetRapidClickGuard();
            days.getExpandableListAdapter().getChildView(0, 0, false, null, days).findViewById(picture).performClick();
        }
        Button delete = (Button) page.findViewById(ViewIds.bottom_button_delete);
        assertEquals("Delete(2)", delete.getText().toString());
        delete.performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        if (warning != null && warning.isShowing()) {
            ViewFinder.button(warning.getWindow().getDecorView(), "Delete").performClick();
        }
        long until = System.currentTimeMillis() + 20000;
        while (server.items(SdkTestHost.USER, "photo").size() > 1
                && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(1, server.items(SdkTestHost.USER, "photo").size());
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
