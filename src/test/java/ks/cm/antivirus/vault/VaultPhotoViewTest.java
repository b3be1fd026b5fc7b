package ks.cm.antivirus.vault;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.cmsecurity.cloudspace.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.vault.model.VaultImagePagerAdapter;
import ks.cm.antivirus.vault.service.VaultServiceClient;
import ks.cm.antivirus.vault.ui.VaultFileDetailedViewActivity;
import ks.cm.antivirus.vault.util.VaultFileDb;

/**
 * The full-screen view pages through the hidden photos and shows the chosen one,
 * decrypted.
 */
@RunWith(RobolectricTestRunner.class)
public class VaultPhotoViewTest {
    @Test
    public void opensAtTheChosenPhotoAndDecryptsIt() throws Exception {
        MobileDubaApplication app = VaultTestHost.start();
        VaultServiceClient.sendAddPhotos(new ArrayList<String>(Arrays.asList(
                VaultTestHost.cameraPhoto("G.jpg"), VaultTestHost.cameraPhoto("H.jpg"))), 1, false);
        VaultTestHost.deliverCommand(app);
        VaultTestHost.waitFor(() -> VaultFileDb.getInstance().getAllFiles().size() == 2);

        Intent open = new Intent(app, VaultFileDetailedViewActivity.class).putExtra("extra_position", 1);
        VaultFileDetailedViewActivity view = Robolectric.buildActivity(VaultFileDetailedViewActivity.class, open).setup().get();
        ViewPager pager = (ViewPager) view.findViewById(R.id.vault_view_pager);
        VaultTestHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            // The page shows the thumbnail first, then the decrypted original under its key.
            return pager.getAdapter().getCount() == 2 && pager.getCurrentItem() == 1
                    && pager.findViewWithTag(((VaultImagePagerAdapter) pager.getAdapter()).getPhoto(1).getOriginalKey()) != null;
        });
        ImageView shown = (ImageView) pager.findViewWithTag(((VaultImagePagerAdapter) pager.getAdapter()).getPhoto(1).getOriginalKey());
        assertNotNull(shown.getDrawable());
    }
}
