package ks.cm.antivirus.antitheft.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.cmsgesture.ui.SavePatternActivity;
import ks.cm.antivirus.main.MobileDubaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** "Change pattern" opens the pattern screen in its change mode (launch_mode 1). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileDubaApplication.class)
public class AntitheftSettingActivityTest {

    @Test
    public void changePatternOpensPatternScreen() {
        AntitheftSettingActivity screen = Robolectric.setupActivity(AntitheftSettingActivity.class);
        screen.findViewById(R.id.setting_change_unlock_pattern_layout).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SavePatternActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("launch_mode", 0));
    }
}
