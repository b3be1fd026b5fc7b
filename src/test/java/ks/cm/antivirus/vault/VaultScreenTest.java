package ks.cm.antivirus.vault;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.vault.service.VaultServiceClient;
import ks.cm.antivirus.vault.ui.VaultTabActivity;
import ks.cm.antivirus.vault.util.VaultFileDb;

/**
 * The vault screen lists the hidden photos.
 */
@RunWith(RobolectricTestRunner.class)
public class VaultScreenTest {
    private MobileDubaApplication app;

    @Before
    public void setUp() throws Exception {
        app = VaultTestHost.start();
    }

    @Test
    public void vaultScreenListsHiddenPhotos() throws Exception {
        VaultServiceClient.sendAddPhotos(new ArrayList<String>(Arrays.asList(
                VaultTestHost.cameraPhoto("D.jpg"), VaultTestHost.cameraPhoto("E.jpg"))), 1, false);
        VaultTestHost.deliverCommand(app);
        VaultTestHost.waitFor(() -> VaultFileDb.getInstance().getAllFiles().size() == 2);

        VaultTabActivity screen = Robolectric.buildActivity(VaultTabActivity.class).setup().get();
        GridViewWithHeaderAndFooter grid = (GridViewWithHeaderAndFooter) screen.findViewById(com.cmsecurity.cloudspace.R.id.grid);
        VaultTestHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return grid.getOriginalAdapter() != null && grid.getOriginalAdapter().getCount() == 2;
        });
    }
}
