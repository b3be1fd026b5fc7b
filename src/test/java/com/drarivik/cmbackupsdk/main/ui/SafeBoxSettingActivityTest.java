package com.drarivik.cmbackupsdk.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.ProcessRole;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings screen switches transfers between Wi-Fi only and any network. */
@RunWith(RobolectricTestRunner.class)
public class SafeBoxSettingActivityTest {

    @Test
    public void networkChoiceIsStored() {
        BackupSdk.appContext = RuntimeEnvironment.getApplication();
        ProcessRole.setDefendProcess();
        CmbSdkPrefs.getInstance().setTransferIn3gAllowed(false);
        SafeBoxSettingActivity activity = Robolectric.setupActivity(SafeBoxSettingActivity.class);
        View warning = activity.findViewById(ViewIds.network_group_warn);
        assertEquals(View.GONE, warning.getVisibility());

        ((RadioButton) activity.findViewById(ViewIds.photostrim_tag_any_network)).performClick();
        assertTrue(CmbSdkPrefs.getInstance().isTransferIn3gAllowed());
        assertEquals(View.VISIBLE, warning.getVisibility());

        ((RadioButton) activity.findViewById(ViewIds.photostrim_tag_only_wifi)).performClick();
        assertFalse(CmbSdkPrefs.getInstance().isTransferIn3gAllowed());
        assertEquals(View.GONE, warning.getVisibility());
    }
}
