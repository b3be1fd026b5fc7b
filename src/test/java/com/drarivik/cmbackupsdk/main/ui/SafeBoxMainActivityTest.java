package com.drarivik.cmbackupsdk.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.ProcessRole;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;

import stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The safe box screen as the login screen starts it: the account's space, one row per
 * category, a row opening the category's cloud detail and the settings button opening the
 * settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeBoxMainActivityTest {

    @Test
    public void showsSpaceAndCategoriesAndOpensThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer.get().useFor(app);
        BackupSdk.appContext = app;
        ProcessRole.setDefendProcess();
        CmbSdkPrefs.getInstance().setPhototrimSpaceQuota(4000L);
        CmbSdkPrefs.getInstance().setPhototrimSpaceLeftSize(1000L);

        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        SafeBoxMainActivity.startSafeBoxMainActivity(login, true, false);
        Intent intent = shadowOf(login).getNextStartedActivity();
        SafeBoxMainActivity activity = Robolectric.buildActivity(SafeBoxMainActivity.class, intent).setup().get();

        assertEquals("Safe box", ((TextView) activity.findViewById(ViewIds.custom_title_label)).getText().toString());
        assertNull(activity.getActionBar()); // no platform bar over the screen's own title row
        String space = ((TextView) activity.findViewById(ViewIds.cloud_space_info)).getText().toString();
        assertTrue(space, space.startsWith("3.0") && space.contains(" of 4.0"));

        ListView list = (ListView) activity.findViewById(ViewIds.list);
        shadowOf(list).populateItems();
        assertEquals(4, list.getCount());
        shadowOf(list).performItemClick(2);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, detail.getIntExtra("detail_type", -1));

        activity.findViewById(ViewIds.safebox_drawer_setting_layout).performClick();
        assertEquals(SafeBoxSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
