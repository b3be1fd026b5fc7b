package ks.cm.antivirus.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.cmsecurity.cloudspace.R;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ks.cm.antivirus.api.ActionRouterActivity;
import ks.cm.antivirus.applock.lockpattern.PatternStorage;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.vault.ui.VaultFileDetailedViewActivity;
import ks.cm.antivirus.vault.ui.VaultSelectPhotoActivity;
import ks.cm.antivirus.vault.ui.VaultTabActivity;
import ks.cm.antivirus.vault.util.VaultFileDb;

/**
 * From the vault's entry, three photos hidden through the picker are listed once the
 * move-in ends; a tap opens one full screen, and in edit mode two are moved out and the third
 * deleted, each progress closing by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class VaultScreenTest {
    private MobileDubaApplication app;
    private VaultTabActivity screen;
    private GridViewWithHeaderAndFooter grid;

    @Before
    public void setUp() throws Exception {
        app = VaultTestHost.start();
    }

    @Test
    public void hiddenPhotosAreListedOpenedMovedOutAndDeleted() throws Exception {
        List<File> photos = new ArrayList<File>();
        for (String name : new String[] {"A.jpg", "B.jpg", "C.jpg"}) {
            String identifier = VaultTestHost.cameraPhoto(name);
            photos.add(new File(identifier.substring(identifier.indexOf(':') + 1)));
        }
        // The vault's entry asks for the lock, which hands on the vault screen once drawn.
        PatternStorage.getInstance().setLockPattern("0124678");
        ActionRouterActivity router = Robolectric.buildActivity(ActionRouterActivity.class,
                new Intent(ActionRouterActivity.ACTION_LAUNCH).putExtra(ActionRouterActivity.KEY_ACTIVITY,
                        ActionRouterActivity.ACTIONROUTER_ACTIVITY_SECRETBOX)).setup().get();
        Intent vault = shadowOf(router).getNextStartedActivity().getParcelableExtra("extra_intent");
        GlobalPref.getInstance().setCmsPatternVerified(true);
        ActivityController<VaultTabActivity> controller = Robolectric.buildActivity(VaultTabActivity.class, vault).setup();
        screen = controller.get();
        grid = (GridViewWithHeaderAndFooter) screen.findViewById(R.id.grid);

        // The picker hides all three; the move-in shows its progress, then ends by itself.
        screen.findViewById(R.id.valut_add_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        controller.pause();
        VaultSelectPhotoActivity picker = Robolectric.buildActivity(VaultSelectPhotoActivity.class, pick.intent).setup().get();
        GridView pickGrid = (GridView) picker.findViewById(R.id.grid);
        VaultTestHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return pickGrid.getChildCount() == 3;
        });
        for (int i = 0; i < 3; i++) {
            pickGrid.performItemClick(pickGrid.getChildAt(i), i, pickGrid.getAdapter().getItemId(i));
        }
        picker.findViewById(R.id.applock_vault_hide_photo_btn).performClick();
        shadowOf(screen).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        controller.resume();
        assertNotNull(screen.findViewById(R.id.dialog_cancel));
        VaultTestHost.deliverCommands(app);
        waitUntilListed(3);

        // A tap on the second photo opens it full screen.
        int first = grid.getHeaderViewCount() * grid.getNumColumns();
        grid.performItemClick(grid.getChildAt(first + 1), first + 1, 0);
        ShadowActivity.IntentForResult open = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(open);
        assertEquals(VaultFileDetailedViewActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(1, open.intent.getIntExtra("extra_position", -1));

        // Edit mode: two taps select two, which go back to the gallery.
        titleButton(R.id.main_title_btn_edit);
        grid.performItemClick(grid.getChildAt(first), first, 0);
        grid.performItemClick(grid.getChildAt(first + 1), first + 1, 0);
        titleButton(R.id.main_title_btn_move_out);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_vault_btn_ok).performClick();
        VaultTestHost.deliverCommands(app);
        waitUntilListed(1);
        assertEquals(2, (photos.get(0).exists() ? 1 : 0) + (photos.get(1).exists() ? 1 : 0) + (photos.get(2).exists() ? 1 : 0));

        // A long press selects the third, which is deleted.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(first), first, 0);
        titleButton(R.id.main_title_btn_delet);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_vault_btn_ok).performClick();
        VaultTestHost.deliverCommands(app);
        waitUntilListed(0);
        assertTrue(VaultFileDb.getInstance().getAllFiles().isEmpty());
    }

    /** The title strip takes one click per 300 ms. */
    private void titleButton(int id) throws Exception {
        Thread.sleep(300);
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The progress closes by itself and the grid lists the count. */
    private void waitUntilListed(int count) throws Exception {
        VaultTestHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return screen.findViewById(R.id.dialog_cancel) == null
                    && grid.getOriginalAdapter().getCount() == count && grid.getChildCount() >= count;
        });
    }
}
