package ks.cm.antivirus.antitheft.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ToggleButton;

import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Safe arrival flips at once; the SIM-change alert turns on at once and off only through its dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileDubaApplication.class)
public class MoreActivityTest {

    @Test
    public void safeArrivalAndSimAlertRows() {
        GlobalPref.getInstance().setAntitheftMoreSafeArrival(false);
        GlobalPref.getInstance().setAntitheftMoreSimAlter(false);
        MoreActivity screen = Robolectric.setupActivity(MoreActivity.class);

        screen.findViewById(R.id.more_safe_arrival_layout).performClick();
        assertTrue(GlobalPref.getInstance().isAntitheftMoreSafeArrival());

        screen.findViewById(R.id.more_sim_alter_layout).performClick();
        assertTrue(GlobalPref.getInstance().isAntitheftMoreSimAlter());

        screen.findViewById(R.id.more_sim_alter_layout).performClick();
        // Still on while the dialog asks.
        assertTrue(((ToggleButton) screen.findViewById(R.id.more_sim_alter_btn)).isChecked());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertFalse(GlobalPref.getInstance().isAntitheftMoreSimAlter());
    }
}
