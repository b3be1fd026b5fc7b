package com.drarivik.cyrero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.widget.ExpandableListView;

import com.drarivik.account.AccountLogout;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.ui.UserWebLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A restore that ends on an expired sign-in brings up the sign-in prompt; the login result
 * broadcast of a successful sign-in closes it and reloads the page, which now lists the day of the
 * photo that reached the cloud meanwhile. A failed sign-in changes nothing. The folder list listens the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginResultReceiverTest {

    @After
    public void tearDown() throws Exception {
        CloudPhotoHost.release();
    }

    @Test
    public void signInResultClosesPromptAndReloads() throws Exception {
        CloudPhotoHost.start();
        CloudPhotoHost.upload("2014-05-12 09:00:00");
        CloudPictureDirDetailActivity page = Robolectric.setupActivity(CloudPictureDirDetailActivity.class);
        ExpandableListView days = (ExpandableListView) page.findViewById(ViewIds.list_detail);
        int before = days.getExpandableListAdapter().getGroupCount();

        // The engine reports the end of a restore with the token error (8).
        PhotoBackupManager.getInstance().sendMessage(Message.obtain(null, 17002, 8, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertNotNull(ViewFinder.textView(prompt.getWindow().getDecorView(),
                page.getString(CmBackupSdkResourceIds.photostrim_tag_token_error_dialog_detail)));
        // Its button opens the web sign-in.
        prompt.findViewById(ViewIds.dialog_vault_btn_ok).performClick();
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(UserWebLoginActivity.class.getName(), login.getComponent().getClassName());

        CloudPhotoHost.upload("2014-05-13 10:00:00");
        AccountLogout.sendLoginResult(RuntimeEnvironment.getApplication(), -1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prompt.isShowing());

        AccountLogout.sendLoginResult(RuntimeEnvironment.getApplication(), 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        assertEquals(before + 1, days.getExpandableListAdapter().getGroupCount());

        // The folder list (a BaseCloudDetailActivity) listens the same way.
        Robolectric.setupActivity(PictureCloudDetailActivity.class);
        PhotoBackupManager.getInstance().sendMessage(Message.obtain(null, 17002, 8, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog folderPrompt = ShadowDialog.getLatestDialog();
        assertTrue(folderPrompt != prompt && folderPrompt.isShowing());
        AccountLogout.sendLoginResult(RuntimeEnvironment.getApplication(), 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(folderPrompt.isShowing());
    }
}
