package com.drarivik.backupforantitheft;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Backup over mobile data is warned about, and the dialog's choice reaches the callback. */
@RunWith(RobolectricTestRunner.class)
public class MobileNetWarningTest {

    @Test
    public void warnsOnMobileDataAndTheDialogAnswers() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        CmbSdkPrefs.getInstance().setKeyCouldTransferIn3g(false);
        CmbSdkPrefs.getInstance().setTransferIn3gAllowed(false);
        assertTrue(MobileNetWarning.shouldWarn(screen));

        final boolean[] backup = new boolean[1];
        MobileNetWarning.showWarningDialog(screen, new NetWarningCallback() {
            @Override
            public void onBackup(boolean allowMobile) {
                backup[0] = true;
            }

            @Override
            public void onCancelled(boolean allowMobile) {
            }
        });
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's buttons carry no ids; the backup button is found by its label.
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, screen.getString(
                com.drarivik.cmbackupsdk.CmBackupSdkResourceIds.photostrim_tag_mobile_net_warning_dialog_btn_bakcup),
                android.view.View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertTrue(backup[0]);
        assertFalse(CmbSdkPrefs.getInstance().isTransferIn3gAllowed());
    }
}
