package ks.cm.antivirus.antitheft.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Remote erase is turned on at once and off only after the confirm dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileDubaApplication.class)
public class AntitheftAdvanceSettingActivityTest {

    @Test
    public void eraseTurnsOnAndOffThroughTheDialog() {
        GlobalPref.getInstance().setWipeDataSwitch(false);
        AntitheftAdvanceSettingActivity screen = Robolectric.setupActivity(AntitheftAdvanceSettingActivity.class);
        CheckBox erase = (CheckBox) screen.findViewById(R.id.advance_setting_erase_checkbox);
        erase.performClick();
        assertTrue(GlobalPref.getInstance().isWipeDataSwitch());

        erase.performClick();
        // Still on while the dialog asks.
        assertTrue(erase.isChecked());
        View dialogOk = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_vault_btn_ok);
        dialogOk.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(GlobalPref.getInstance().isWipeDataSwitch());
        assertFalse(erase.isChecked());

        // The account row leads on to the account, pattern and deactivate screen.
        screen.findViewById(R.id.advance_setting_account_layout).performClick();
        assertTrue(shadowOf(screen).getNextStartedActivity().getComponent().getClassName()
                .equals(AntitheftSettingActivity.class.getName()));
    }
}
