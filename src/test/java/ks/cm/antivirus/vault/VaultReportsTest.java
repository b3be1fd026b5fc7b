package ks.cm.antivirus.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.drarivik.common.kinfoc.ShadowKInfocClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ks.cm.antivirus.defend.DefendService;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.vault.service.VaultServiceClient;
import ks.cm.antivirus.vault.ui.VaultTabActivity;
import ks.cm.antivirus.vault.util.VaultFileDb;

/**
 * The vault's records reach the analytics client with their table and fields.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowKInfocClient.class)
public class VaultReportsTest {
    private MobileDubaApplication app;

    @Before
    public void setUp() throws Exception {
        app = VaultTestHost.start();
        ShadowKInfocClient.clear();
    }

    @Test
    public void addingPhotosAndFlushingTheLogSendVaultRecords() throws Exception {
        VaultServiceClient.sendAddPhotos(new ArrayList<String>(Arrays.asList(
                VaultTestHost.cameraPhoto("R.jpg"), "9:/no/such/photo.jpg")), 3, false);
        VaultTestHost.deliverCommand(app);
        VaultTestHost.waitFor(() -> VaultFileDb.getInstance().getAllFiles().size() == 1
                && ShadowKInfocClient.sentTo("cmsecurity_applock_vault").size() == 2);
        List<String> vault = ShadowKInfocClient.sentTo("cmsecurity_applock_vault");
        // The add command (action 5, or 105 where photos can be hidden), then the missing file's error.
        assertTrue(vault.get(0), vault.get(0).matches("first=0&number=0&action=(105|5)&source=3"));
        assertEquals("first=0&number=-4&action=128&source=1", vault.get(1));

        // The flush-log command sends the monitor counts and the picture count.
        Intent flush = new Intent(app, DefendService.class).putExtra("VaultCommand", 105);
        VaultServiceLocator.getVaultService().handleResult(flush, 0, 1);
        VaultTestHost.waitFor(() -> ShadowKInfocClient.sentTo("cmsecurity_applock_picbackup").stream()
                .anyMatch(r -> r.startsWith("op_type=4&pics=")));
        String monitor = ShadowKInfocClient.sentTo("cmsecurity_vault_monitor").get(0);
        assertTrue(monitor, monitor.contains("&dbtotalcount=1&dbcloudcount=0&"));
        assertTrue(monitor, monitor.endsWith("&ver=1"));
    }

    @Test
    public void dailyVaultRecordIsNotSentAgainOnTheNextOpen() throws Exception {
        VaultServiceClient.sendAddPhotos(new ArrayList<String>(Arrays.asList(VaultTestHost.cameraPhoto("S.jpg"))), 1, false);
        VaultTestHost.deliverCommand(app);
        VaultTestHost.waitFor(() -> VaultFileDb.getInstance().getAllFiles().size() == 1);
        ShadowKInfocClient.clear();
        Robolectric.buildActivity(VaultTabActivity.class).setup().pause();
        Robolectric.buildActivity(VaultTabActivity.class).setup();

        assertEquals(Arrays.asList("access=1&new_photo=0&total_photo=1&status=1&ver=1"),
                ShadowKInfocClient.sentTo("cmsecurity_DailyPhotoVault"));
        // Opening the vault counts its photos (action 1, or 101 where photos can be hidden).
        assertTrue(ShadowKInfocClient.sentTo("cmsecurity_applock_vault").stream()
                .anyMatch(r -> r.matches("first=0&number=1&action=(101|1)&source=1")));
    }
}
