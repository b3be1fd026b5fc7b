package com.drarivik.cyrero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.ProcessRole;
import com.drarivik.cmbackupsdk.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.FeedbackReportStub;
import stubserver.StubServer;

/**
 * Job 3: the feedback screen refuses an empty text; with a problem type chosen, a text and a
 * contact it posts the feedback to the report server, toasts the success and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @Test
    public void feedbackIsPostedOnlyWithText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackupSdk.appContext = app;
        ProcessRole.setDefendProcess();
        // A device has its Android id, which the post carries; the code reads it through Settings.System,
        // which a device redirects to Settings.Secure and Robolectric does not.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        StubServer server = StubServer.get();
        FeedbackReportStub stub = FeedbackReportStub.joinTo(server);
        server.useFor(app);
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class,
                FeedBackActivity.getLaunchIntent(app, EntryPage.VAULT, true, false, false, false, "")).setup().get();

        screen.findViewById(ViewIds.btn_commit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(CmBackupSdkResourceIds.photostrim_tag_feedback_no_content),
                toastText());

        screen.findViewById(ViewIds.feedback_common_question_layout).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        ListView list = (ListView) types.findViewById(ViewIds.listviewid);
        list.getAdapter().getView(0, null, list).performClick();
        ViewFinder.button(types.getWindow().getDecorView(), app.getString(CmBackupSdkResourceIds.photostrim_tag_feedback_btn_ok))
                .performClick();
        ((EditText) screen.findViewById(ViewIds.edit_des)).setText("Photos vanish from the vault");
        ((EditText) screen.findViewById(ViewIds.edit_connect)).setText("me@mail.example");
        screen.findViewById(ViewIds.btn_commit).performClick();

        for (int i = 0; i < 100 && stub.posts().isEmpty(); i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, stub.posts().size());
        String post = stub.posts().get(0);
        assertTrue(post.contains("name=\"content\"\r\n\r\nPhotos vanish from the vault"));
        assertTrue(post.contains("name=\"im_account\"\r\n\r\nme@mail.example"));
        assertTrue(post.contains("name=\"entry_from\"\r\n\r\n" + EntryPage.VAULT));
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen.isFinishing());
        assertEquals(app.getString(CmBackupSdkResourceIds.photostrim_tag_feedback_success),
                toastText());
    }

    /** The app shows its toasts with a view of its own: the text in it. */
    private static String toastText() {
        return ViewFinder.firstText(ShadowToast.getLatestToast().getView());
    }
}
