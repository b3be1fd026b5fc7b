package ks.cm.antivirus.antitheft.location.ui.tip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cmsecurity.cloudspace.R;

import java.time.Duration;

import ks.cm.antivirus.main.MobileDubaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The floating tip that asks for GPS while a locate needs it; it goes away by itself. */
@RunWith(RobolectricTestRunner.class)
public class GpsTipWindowTest {

    @Test
    public void tipFloatsOverTheScreenForFiveSeconds() {
        Context app = MobileDubaApplication.getInstance();

        GpsTipManager.getInstance().showGpsTip();

        GpsTipWindow tip = GpsTipWindow.getInstance();
        assertTrue(tip.isShown());
        assertEquals(app.getString(R.string.intl_antitheft_gps_switch_tip_float_text2), tip.contentText.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(tip.isShown());
    }
}
