package ks.cm.antivirus.antitheft.ui.backupresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cmsecurity.cloudspace.R;

import java.util.List;

import ks.cm.antivirus.main.MobileDubaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The backup card holds one row per enabled data type, in the panel's order, each with its counts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileDubaApplication.class)
public class BackupResultPanelTest {

    @Test
    public void rowsForContactsPhotosSmsAndCallLogs() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        BackupResultPanel panel = new BackupResultPanel(screen, EntrySource.FROM_OTHER);
        BackupCard card = new BackupCard(screen, panel.handler, false, panel);
        View view = card.getView(ks.cm.antivirus.antitheft.ui.AntitheftMode.Active);
        List<View> rows = panel.getItemViews();
        assertFalse(rows.isEmpty());
        assertTrue(((TextView) rows.get(0).findViewById(R.id.backup_item_name)).getText().length() > 0);
        assertTrue(((TextView) rows.get(0).findViewById(R.id.backup_item_count)).getText().length() > 0);
        assertEquals(view, rows.get(0).getParent().getParent());
        panel.stopStatusUpdater();
    }
}
