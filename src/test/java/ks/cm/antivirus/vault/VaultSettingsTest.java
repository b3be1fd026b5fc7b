package ks.cm.antivirus.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cmsecurity.cloudspace.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.vault.task.TaskResultCodes;
import ks.cm.antivirus.vault.ui.VaultSettingActivity;
import ks.cm.antivirus.vault.util.VaultPref;

/**
 * The Wi-Fi setting flips on its row and resumes the backup; turning auto backup off stops the running upload
 * and greys out "Wi-Fi only".
 */
@RunWith(RobolectricTestRunner.class)
public class VaultSettingsTest {
    @Test
    public void autoBackupOffStopsUploadAndWifiOnlyToggles() throws Exception {
        MobileDubaApplication app = VaultTestHost.start();
        VaultSettingActivity settings = Robolectric.buildActivity(VaultSettingActivity.class).setup().get();
        assertTrue(VaultPref.getInstance().isAutoBackupOn());

        boolean wifiOnly = VaultPref.getInstance().isBackupWifiOnly();
        settings.findViewById(R.id.setting_item_backup_under_wifi).performClick();
        assertEquals(!wifiOnly, VaultPref.getInstance().isBackupWifiOnly());
        assertEquals(101, nextVaultCommand(app).getIntExtra("VaultCommand", -1)); // resume backup

        settings.findViewById(R.id.setting_item_pause_backup).performClick();
        assertFalse(VaultPref.getInstance().isAutoBackupOn());
        assertFalse(settings.findViewById(R.id.setting_item_backup_under_wifi).isEnabled());
        Intent stop = nextVaultCommand(app);
        assertEquals(5, stop.getIntExtra("VaultCommand", -1));
        assertEquals(TaskResultCodes.UPLOAD_TASK, stop.getStringExtra("task_type"));
    }

    /** The next started service that carries a vault command; services other tests' work starts are passed over. */
    private static Intent nextVaultCommand(MobileDubaApplication app) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent != null && !intent.hasExtra("VaultCommand"));
        return intent;
    }
}
