package com.drarivik.cyrero.ui.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cyrero.prompt.DialogCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The vault message dialog the prompt dialogs 1057/1059 build: title, message and two
 * buttons; OK and Cancel close it and report the dialog id to the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class VaultMessageDialogTest {

    public static class PromptActivity extends Activity implements DialogCallback {
        int positive = -1;
        int negative = -1;

        @Override
        public void doPositiveClick(int id, Bundle args) {
            positive = id;
        }

        @Override
        public void doNegativeClick(int id, Bundle args) {
            negative = id;
        }

        @Override
        public void doBackClick(int id, Bundle args) {
        }
    }

    @Test
    public void buttonsCloseTheDialogAndReportItsId() {
        PromptActivity activity = Robolectric.setupActivity(PromptActivity.class);
        Dialog dialog = VaultMessageDialog.create(activity, "No network",
                new SpannableString("Check backupservice.example"), "Retry", "Cancel", 1059, false);
        dialog.show();
        assertEquals("No network", ((TextView) dialog.findViewById(ViewIds.dialog_vault_title)).getText().toString());
        assertEquals("Check backupservice.example",
                ((TextView) dialog.findViewById(ViewIds.dialog_vault_message)).getText().toString());
        View ok = dialog.findViewById(ViewIds.dialog_vault_btn_ok);
        assertEquals(View.VISIBLE, ok.getVisibility());
        assertEquals("Retry", ((TextView) ok).getText().toString());

        ok.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1059, activity.positive);

        Dialog again = VaultMessageDialog.create(activity, "No network",
                new SpannableString("x"), "Retry", "Cancel", 1057, true);
        again.show();
        assertTrue(again.isShowing());
        again.findViewById(ViewIds.dialog_vault_btn_cancel).performClick();
        assertFalse(again.isShowing());
        assertEquals(1057, activity.negative);
    }
}
