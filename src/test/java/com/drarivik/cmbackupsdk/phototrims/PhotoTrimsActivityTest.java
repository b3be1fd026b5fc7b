package com.drarivik.cmbackupsdk.phototrims;

import static com.drarivik.cyrero.sdk.SdkTestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cyrero.sdk.MediaStoreProviderStub;
import com.drarivik.cyrero.sdk.SdkTestHost;
import com.drarivik.cyrero.sdk.core.PhotoScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backupserver.BackupServer;

/**
 * The photo trim screen opened the way the backup entry opens it (source 18) shows the group selection page
 * with its trim button; signed in, a trim of two of the three photos shows its progress and result page and
 * uploads exactly those two, and the result page, also opened again, reads the outcome when it ends.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoTrimsActivityTest {

    @Test
    public void openedFromOutsideShowsTheSelectionPage() {
        Application app = RuntimeEnvironment.getApplication();
        BackupSdk.appContext = app;
        PhotoTrimsActivity activity = Robolectric.buildActivity(PhotoTrimsActivity.class,
                PhotoTrimsActivity.buildIntent(app, 18, false)).setup().get();

        Button trim = (Button) activity.findViewById(ViewIds.photo_trim_button_trim);
        assertNotNull(trim);
        assertEquals(18, activity.getIntent().getIntExtra(PhotoTrimsActivity.EXTRA_SOURCE, 0));
    }

    @Test
    public void trimOfTwoPhotosShowsProgressAndResultPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackupServer server = SdkTestHost.start();
        SdkTestHost.resetBackupClient();
        SdkTestHost.signInOnWifi();
        MediaStoreProviderStub.register();
        // Three photos of noise, large enough to be trimmed.
        for (int i = 1; i <= 3; i++) {
            SdkTestHost.takePhoto("IMG_000" + i + ".jpg", 1280, 1024);
        }
        new PhotoScanner().countItems(0x40, false);
        SdkTestHost.bindBackupServices();
        PhotoBackupManager.getInstance().bindCoreService();
        PhotoBackupManager.getInstance().bindEngineService();
        shadowOf(Looper.getMainLooper()).idle();

        PhotoTrimsActivity activity = Robolectric.buildActivity(PhotoTrimsActivity.class,
                PhotoTrimsActivity.buildIntent(app, 18, false)).setup().get();
        ExpandableListView list = (ExpandableListView) activity.findViewById(ViewIds.list_photo_trim);
        Button trim = (Button) activity.findViewById(ViewIds.photo_trim_button_trim);
        await(30000, () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        // The third photo is left out.
        list.getExpandableListAdapter().getChildView(0, 0, false, null, list)
                .findViewById(ViewIds.photo_trim_item_right).performClick();
        assertEquals("Start trimming (2) ", trim.getText().toString());

        // The engine's start of the photo backup takes the select page to the result page.
        trim.performClick();
        await(30000, () -> activity.findViewById(ViewIds.tv_photo_result_title) != null);
        await(30000, () -> server.items(SdkTestHost.USER, "photo").size() == 2);
        // "Backing up 2 photos" or, once the trim has ended, "2 photos backed up".
        String progress = ((TextView) activity.findViewById(ViewIds.tv_progress_and_success_count)).getText().toString();
        assertTrue(progress, progress.contains("2 photos"));

        // Once the trim has ended the page gives its outcome, and so does the page opened again.
        TextView state = (TextView) activity.findViewById(ViewIds.photo_tv_current_state);
        await(30000, () -> "Backup complete".equals(state.getText().toString()));
        PhotoTrimsActivity again = Robolectric.buildActivity(PhotoTrimsActivity.class,
                PhotoTrimsActivity.buildIntent(app, 15, false)).setup().get();
        assertEquals("Backup complete",
                ((TextView) again.findViewById(ViewIds.photo_tv_current_state)).getText().toString());
        assertEquals("View originals in the cloud gallery",
                ((TextView) again.findViewById(ViewIds.btn_view_photos)).getText().toString());
    }
}
