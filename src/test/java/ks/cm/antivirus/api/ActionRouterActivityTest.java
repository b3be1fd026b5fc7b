package ks.cm.antivirus.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.drarivik.cmbackupsdk.phototrims.PhotoTrimsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ks.cm.antivirus.launch deep link names a screen in its Activity extra. */
@RunWith(RobolectricTestRunner.class)
public class ActionRouterActivityTest {

    @Test
    public void backupPhotosLinkOpensThePhotoBackupAndCloses() {
        Intent link = new Intent(ActionRouterActivity.ACTION_LAUNCH)
                .putExtra(ActionRouterActivity.KEY_ACTIVITY, ActionRouterActivity.ACTIVITY_SELECT_BACKUP_PHOTO);
        ActionRouterActivity router = Robolectric.buildActivity(ActionRouterActivity.class, link).setup().get();

        Intent next = shadowOf(router).getNextStartedActivity();
        assertEquals(PhotoTrimsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(router.isFinishing());
    }
}
