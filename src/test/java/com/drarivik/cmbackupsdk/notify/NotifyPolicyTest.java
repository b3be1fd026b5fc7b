package com.drarivik.cmbackupsdk.notify;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.ProcessRole;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.phototrims.ui.web.CallbackHolder;
import com.drarivik.cmbackupsdk.phototrims.ui.web.WebCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * When a backup notification may show (remote switch, probability bucket, interval since
 * the last check) and the statistics row that an auto backup reports.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyPolicyTest {
    private final Map<String, Integer> config = new HashMap<String, Integer>();

    @Before
    public void setUp() {
        BackupSdk.appContext = RuntimeEnvironment.getApplication();
        ProcessRole.setDefendProcess();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("35824005111110a");
        CallbackHolder.setCallback(new WebCallback() {
            @Override public void onShow() { }
            @Override public void onHide() { }
            @Override public String formatText(int formatKey, int textKey, String key, Object... args) { return key; }
            @Override public String getConfigString(String group, String key, String defaultValue) { return defaultValue; }
            @Override public int getConfigInt(String group, String key, int defaultValue) {
                Integer v = config.get(key);
                return v != null ? v : defaultValue;
            }
        });
    }

    @After
    public void tearDown() {
        CallbackHolder.setCallback(null);
    }

    @Test
    public void notificationFollowsSwitchProbabilityAndInterval() {
        long hour = 60L * 60L * 1000L;
        CmbSdkPrefs.getInstance().setLastAutoBackupCheckTime(System.currentTimeMillis() - 100 * hour);
        assertFalse(NotifyPolicy.shouldSendNotification());

        config.put("backup_notification_interval_switch", 1);
        config.put("backup_notification_interval_probability", 100);
        assertTrue(NotifyPolicy.shouldSendNotification());

        CmbSdkPrefs.getInstance().setLastAutoBackupCheckTime(System.currentTimeMillis() - 2 * hour);
        assertFalse(NotifyPolicy.shouldSendNotification());
        config.put("backup_notification_interval_time", 1);
        assertTrue(NotifyPolicy.shouldSendNotification());
        config.put("backup_notification_interval_time", 1000);
        assertFalse(NotifyPolicy.shouldSendNotification());
    }

    @Test
    public void findPhoneActionRowCarriesTheRunsCounts() {
        FindPhoneActionStat stat = new FindPhoneActionStat();
        stat.setContacts(4);
        stat.setPicture(9);
        stat.setKind(9);
        stat.setIsSuccess(NotifyPolicy.RESULT_2);
        stat.report();
        String row = stat.toString();
        assertTrue(row, row.contains("contacts=4"));
        assertTrue(row, row.contains("picture=9"));
        assertTrue(row, row.contains("kind=9"));
        assertTrue(row, row.contains("is_success=2"));
    }
}
