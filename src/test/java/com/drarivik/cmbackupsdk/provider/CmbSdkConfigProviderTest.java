package com.drarivik.cmbackupsdk.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Values written through the provider, as another process writes them, are what the
 * defend process's CmbSdkPrefs reads, and the other way round; an unknown store gives defaults.
 */
@RunWith(RobolectricTestRunner.class)
public class CmbSdkConfigProviderTest {

    @Test
    public void providerCarriesTypedValuesBetweenProcesses() {
        Application app = RuntimeEnvironment.getApplication();
        BackupSdk.appContext = app;
        Robolectric.setupContentProvider(CmbSdkConfigProvider.class,
                "com.drarivik.cmbackupsdk.provider.CmbSdkConfigProvider");
        CmbSdkPrefs prefs = CmbSdkPrefs.getInstance();
        String store = prefs.getStore().getName();

        CmbSdkConfigProvider.setBooleanValue(app, "key_could_transfer_in_3g", true, store);
        assertTrue(prefs.isTransferIn3gAllowed());
        CmbSdkConfigProvider.setLongValue(app, "phototrim_spacequato", 5368709120L, store);
        assertEquals(5368709120L, prefs.getPhototrimSpaceQuota());

        prefs.setPhototrimToken("abc");
        assertEquals("abc", CmbSdkConfigProvider.getStringValue(app, "phototrim_token", "", store));
        prefs.setOneDayBackupTimes(7);
        assertEquals(7, CmbSdkConfigProvider.getIntValue(app, "one_day_backup_times", 0, store));

        assertEquals(3, CmbSdkConfigProvider.getIntValue(app, "one_day_backup_times", 3, "no_such_store"));
    }
}
