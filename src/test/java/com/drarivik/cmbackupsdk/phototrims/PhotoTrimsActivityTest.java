package com.drarivik.cmbackupsdk.phototrims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.widget.Button;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The photo trim screen opened the way the backup entry opens it (source 18) shows the group selection page
 * with its trim button.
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
}
