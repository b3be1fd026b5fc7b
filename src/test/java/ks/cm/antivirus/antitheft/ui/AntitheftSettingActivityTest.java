package ks.cm.antivirus.antitheft.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.cmsgesture.ui.SavePatternActivity;
import ks.cm.antivirus.defend.DefendService;
import ks.cm.antivirus.remotedata.RemoteDataManager;
import ks.cm.antivirus.remotedata.RemoteDataServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** "Change pattern" opens the pattern screen in its change mode (launch_mode 1). */
@RunWith(RobolectricTestRunner.class)
public class AntitheftSettingActivityTest {

    @Test
    public void changePatternOpensPatternScreen() {
        AntitheftSettingActivity screen = Robolectric.setupActivity(AntitheftSettingActivity.class);
        screen.findViewById(R.id.setting_change_unlock_pattern_layout).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SavePatternActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("launch_mode", 0));
    }

    @Test
    public void closingTheSettingsKeepsTheServiceBoundForAPageStillShown() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DefendService.class),
                RemoteDataServer.getInstance().getBinder());
        RemoteDataManager data = RemoteDataManager.getInstance();
        data.onPageShow(null);
        Robolectric.buildActivity(AntitheftSettingActivity.class).setup().destroy();
        data.putBoolean("page_setting", true);
        assertTrue(data.getBoolean("page_setting", false));
        data.onPageHide(null);
    }
}
