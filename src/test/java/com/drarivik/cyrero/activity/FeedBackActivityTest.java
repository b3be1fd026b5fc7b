package com.drarivik.cyrero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.ProcessRole;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cyrero.sdk.MediaStoreProviderStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.FeedbackReportStub;
import stubserver.StubServer;

/**
 * The feedback screen refuses an empty text; with a problem type chosen, a text, a contact
 * and a screenshot it posts the feedback to the report server, toasts the success and closes.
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
        // A screenshot picked from the gallery.
        MediaStoreProviderStub.register();
        File shot = new File(app.getExternalFilesDir(null), "shot.png");
        FileOutputStream out = new FileOutputStream(shot);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, shot.getPath());
        Uri picked = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        screen.findViewById(ViewIds.btn_screen_shot).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(picked));
        assertEquals(View.GONE, screen.findViewById(ViewIds.tv_screen_shot_hint).getVisibility());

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
        assertTrue(post.contains("name=\"image_0\"; filename=\"shot.png\""));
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
