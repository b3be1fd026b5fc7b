package ks.cm.antivirus.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.cmsecurity.cloudspace.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.vault.model.VaultImagePagerAdapter;
import ks.cm.antivirus.vault.service.VaultServiceClient;
import ks.cm.antivirus.vault.ui.VaultFileDetailedViewActivity;
import ks.cm.antivirus.vault.util.VaultFileDb;

/**
 * The full-screen view pages through the hidden photos and shows the chosen one,
 * decrypted; a delete there moves on to the next photo, and after the last one the view closes.
 */
@RunWith(RobolectricTestRunner.class)
public class VaultPhotoViewTest {
    @Test
    public void opensAtTheChosenPhotoDecryptsItAndMovesOnAfterADelete() throws Exception {
        MobileDubaApplication app = VaultTestHost.start();
        VaultServiceClient.sendAddPhotos(new ArrayList<String>(Arrays.asList(VaultTestHost.cameraPhoto("G.jpg"),
                VaultTestHost.cameraPhoto("H.jpg"), VaultTestHost.cameraPhoto("I.jpg"))), 1, false);
        VaultTestHost.deliverCommand(app);
        VaultTestHost.waitFor(() -> VaultFileDb.getInstance().getAllFiles().size() == 3);

        // As the vault screen opens a tapped photo.
        Intent open = new Intent(app, VaultFileDetailedViewActivity.class).putExtra("extra_position", 1)
                .putExtra("extra_picture", "").putExtra("extra_vault_source", 1);
        VaultFileDetailedViewActivity view = Robolectric.buildActivity(VaultFileDetailedViewActivity.class, open).setup().get();
        ViewPager pager = (ViewPager) view.findViewById(R.id.vault_view_pager);
        VaultImagePagerAdapter photos = (VaultImagePagerAdapter) pager.getAdapter();
        VaultTestHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            // The page shows the thumbnail first, then the decrypted original under its key.
            return photos.getCount() == 3 && pager.getCurrentItem() == 1
                    && pager.findViewWithTag(photos.getPhoto(1).getOriginalKey()) != null;
        });
        ImageView shown = (ImageView) pager.findViewWithTag(photos.getPhoto(1).getOriginalKey());
        assertNotNull(shown.getDrawable());

        // Delete: its progress closes and the next photo takes the deleted one's place.
        long next = photos.getPhoto(2).getFileId();
        delete(view, app, () -> view.findViewById(R.id.dialog_cancel) == null && photos.getCount() == 2);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(next, photos.getPhoto(1).getFileId());

        // After the last photo is deleted the view closes with OK, and the vault is empty.
        delete(view, app, () -> view.findViewById(R.id.dialog_cancel) == null && photos.getCount() == 1);
        delete(view, app, view::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
        assertEquals(0, VaultFileDb.getInstance().getAllFiles().size());
    }

    @Test
    public void aVaultEmptiedWhileTheViewIsAwayShowsNoPhotoWhenItComesBack() throws Exception {
        MobileDubaApplication app = VaultTestHost.start();
        VaultServiceClient.sendAddPhotos(new ArrayList<String>(Arrays.asList(VaultTestHost.cameraPhoto("J.jpg"))), 1, false);
        VaultTestHost.deliverCommand(app);
        VaultTestHost.waitFor(() -> VaultFileDb.getInstance().getAllFiles().size() == 1);
        ActivityController<VaultFileDetailedViewActivity> controller = Robolectric.buildActivity(VaultFileDetailedViewActivity.class,
                new Intent(app, VaultFileDetailedViewActivity.class)).setup();
        VaultImagePagerAdapter photos = (VaultImagePagerAdapter) ((ViewPager) controller.get().findViewById(R.id.vault_view_pager)).getAdapter();
        VaultTestHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return photos.getCount() == 1;
        });

        // The photo is deleted elsewhere; back in front, the view reloads and lists none.
        controller.pause();
        VaultServiceClient.sendDelete(new ArrayList<Long>(Arrays.asList(photos.getPhoto(0).getFileId())));
        VaultTestHost.deliverCommands(app);
        VaultTestHost.waitFor(() -> VaultFileDb.getInstance().getAllFiles().isEmpty());
        controller.resume();
        VaultTestHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return photos.getCount() == 0;
        });
    }

    /** Delete in the title bar, confirmed; then the main looper runs until done. */
    private static void delete(VaultFileDetailedViewActivity view, MobileDubaApplication app, Callable<Boolean> done) throws Exception {
        // The screen ignores a tap on Delete within 300 ms of the one before.
        Thread.sleep(300);
        view.findViewById(R.id.applock_title_delete_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_vault_btn_ok).performClick();
        VaultTestHost.deliverCommands(app);
        VaultTestHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.call();
        });
    }
}
