package ks.cm.antivirus.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * GlobalPref's store across processes, used as GlobalPref uses it: a write inserts
 * config_key/config_value, a read asks getType of URI_CONFIG/key; the defend process reads the
 * same values from ConfigStore directly.
 */
@RunWith(RobolectricTestRunner.class)
public class DubaConfigProviderTest {

    @Test
    public void valuesWrittenThroughTheProviderAreReadBackInEveryProcess() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri key = Uri.withAppendedPath(DubaConfigProvider.URI_CONFIG, "ad_monitor_on");
        assertNull(resolver.getType(key));

        ContentValues values = new ContentValues();
        values.put("config_key", "ad_monitor_on");
        values.put("config_value", "false");
        resolver.insert(DubaConfigProvider.URI_CONFIG, values);

        assertEquals("false", resolver.getType(key));
        assertEquals("false", ConfigStore.getInstance(RuntimeEnvironment.getApplication()).getString("ad_monitor_on"));
        // a value restored from the backup keeps its type in the file and still reads as text
        RuntimeEnvironment.getApplication().getSharedPreferences("cms", 0).edit().putLong("anti_scan_time", 42L).commit();
        assertEquals("42", resolver.getType(Uri.withAppendedPath(DubaConfigProvider.URI_CONFIG, "anti_scan_time")));
    }
}
