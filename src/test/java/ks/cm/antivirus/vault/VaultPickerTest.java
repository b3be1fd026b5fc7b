package ks.cm.antivirus.vault;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.cmsecurity.cloudspace.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import ks.cm.antivirus.vault.ui.VaultSelectPhotoActivity;

/**
 * The picker lists the media store's photos and hands the chosen ones back to the vault
 * screen as "id:path" identifiers.
 */
@RunWith(RobolectricTestRunner.class)
public class VaultPickerTest {
    @Before
    public void setUp() throws Exception {
        VaultTestHost.start();
    }

    @Test
    public void chosenPhotoIsHandedBack() throws Exception {
        String identifier = VaultTestHost.cameraPhoto("F.jpg");
        VaultSelectPhotoActivity picker = Robolectric.buildActivity(VaultSelectPhotoActivity.class).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.grid);
        VaultTestHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return grid.getAdapter() != null && grid.getAdapter().getCount() == 1 && grid.getChildCount() == 1;
        });

        grid.performItemClick(grid.getChildAt(0), 0, grid.getAdapter().getItemId(0));
        picker.findViewById(R.id.applock_vault_hide_photo_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(new ArrayList<String>(Arrays.asList(identifier)),
                result.getStringArrayListExtra("extra_add_file_array"));
    }
}
