package com.drarivik.cmbackupsdk.phototrims;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The recover notification's text and outcome. */
@RunWith(RobolectricTestRunner.class)
public class RecoverNotifierTest {

    @Test
    public void singularAndPartialPhotoRecoveries() {
        Context context = RuntimeEnvironment.getApplication();
        RecoverNotifier notifier = RecoverNotifier.getInstance();

        assertEquals(context.getString(CmBackupSdkResourceIds.photostrim_tag_photo_notification_recover_succeed_content, "1"),
                notifier.getPhotoRecoverText(context, 1, 0));
        assertEquals(2, notifier.getStatus());

        assertEquals(context.getString(CmBackupSdkResourceIds.photostrim_tag_photos_notification_recover_partial_succeed_content, "3")
                        + context.getString(CmBackupSdkResourceIds.photostrim_tag_photos_notification_recover_partial_fail_content, "2"),
                notifier.getPhotoRecoverText(context, 3, 2));
        assertEquals(1, notifier.getStatus());
    }
}
