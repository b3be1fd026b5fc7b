package ks.cm.antivirus.antitheft.ui.backupresult;

import static com.drarivik.cyrero.sdk.SdkTestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cmsecurity.cloudspace.R;
import com.cyrero.bridge.CyreRoBridge;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.config.ConfigManager;
import com.drarivik.cmbackupsdk.engine.MonitorLauncher;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.service.CyreRoCoreService;
import com.drarivik.cmbackupsdk.service.CyreRoEngineService;
import com.drarivik.cyrero.activity.CloudDetailActivity;
import com.drarivik.cyrero.activity.ContactCloudDetailActivity;
import com.drarivik.cyrero.sdk.CallLogProviderStub;
import com.drarivik.cyrero.sdk.ContactsProviderStub;
import com.drarivik.cyrero.sdk.MediaStoreProviderStub;
import com.drarivik.cyrero.sdk.SdkTestHost;
import com.drarivik.cyrero.sdk.SmsProviderStub;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ks.cm.antivirus.antitheft.AntiTheftServiceHolder;
import ks.cm.antivirus.antitheft.ui.ProAntitheftMainActivity;
import ks.cm.antivirus.main.GlobalPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backupserver.BackupServer;

/**
 * The anti-theft results screen (active mode) shows the backup card with a row per data
 * type and its phone and cloud counts, read from the backup core and engine bound as
 * PhotoBackupManager binds them; the contacts row backs the contacts up to the backup server, and
 * once the phone has lost them, it offers them for restore and opens the cloud contacts in restore
 * mode.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupResultPanelTest {
    private Application app;
    private BackupServer server;
    private CyreRoCoreService core;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = SdkTestHost.start();
        SdkTestHost.resetBackupClient();
        SdkTestHost.signInOnWifi();
        CmbSdkPrefs.getInstance().setLastLocalScanTime(0L); // the core scans when it starts
        // The phone: two contacts, a message, a call and a camera picture; all four chosen for backup.
        ContactsProviderStub.register();
        SmsProviderStub.register();
        CallLogProviderStub.register();
        MediaStoreProviderStub.register();
        SdkTestHost.addContact("Ada Lovelace", "+44 20 7946 0000");
        SdkTestHost.addContact("Charles Babbage", "+44 20 7946 0001");
        ContentResolver resolver = app.getContentResolver();
        ContentValues sms = new ContentValues();
        sms.put("address", "+15550100");
        sms.put("date", 1400000000000L);
        sms.put("type", 1);
        sms.put("body", "See you at noon");
        resolver.insert(Uri.parse("content://sms"), sms);
        ContentValues call = new ContentValues();
        call.put("number", "+15550100");
        call.put("type", 1);
        call.put("date", 1400000000000L);
        call.put("duration", 30);
        resolver.insert(CallLog.Calls.CONTENT_URI, call);
        SdkTestHost.addLargeCameraPicture();
        ConfigManager switches = ConfigManager.getInstance(app);
        switches.setChildSelected(0, 0, true);
        switches.setChildSelected(0, 1, true);
        switches.setChildSelected(0, 2, true);
        switches.setChildSelected(1, 0, true);
        core = SdkTestHost.bindService(CyreRoCoreService.class);
        SdkTestHost.bindService(CyreRoEngineService.class);
        // A bound device with backup on: the anti-theft screen opens in active mode.
        GlobalPref.getInstance().setAntiThiefGcmEmail("owner@mail.example");
        GlobalPref.getInstance().setGcmTheftActive(true);
        CmbSdkPrefs.getInstance().setAutoBackupSwitch(true);
    }

    /** The rows of the backup card, a footer of the results list, in the card's order. */
    private static ViewGroup rows(ProAntitheftMainActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.pro_antitheft_result_listview);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View rows = adapter.getView(i, null, list).findViewById(R.id.backup_card_rows);
            if (rows != null) {
                return (ViewGroup) rows;
            }
        }
        throw new AssertionError("no backup card");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens the results screen as the app reaches it, with the core started as the app's start does. */
    private ProAntitheftMainActivity open() {
        CyreRoBridge.startCoreService();
        Activity host = Robolectric.setupActivity(Activity.class);
        AntiTheftServiceHolder.getInstance().openActivityForResult(host, 3);
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(ProAntitheftMainActivity.class, started).setup().get();
    }

    /** Backs the contacts up from their row, once the rows have their counts. */
    private void backUpContacts(ViewGroup rows) throws Exception {
        // A row is redrawn (or made anew) by each status poll: it is looked up again every time.
        await(40000, () -> "2 new contacts".equals(text(rows.getChildAt(0), R.id.backup_item_name))
                && rows.getChildAt(0).findViewById(R.id.backup_item_button).isEnabled()
                && "1 new messages".equals(text(rows.getChildAt(2), R.id.backup_item_name)));
        rows.getChildAt(0).findViewById(R.id.backup_item_button).performClick();
        await(40000, () -> "Cloud 2 /  Phone 2".equals(text(rows.getChildAt(0), R.id.backup_item_count)));
    }

    /** The phone loses its contacts; the core's next local scan (as MonitorLauncher asks it) finds
     *  them only in the cloud. */
    private void loseContacts(ViewGroup rows) throws Exception {
        app.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, null, null);
        scanLocal(1);
        await(40000, () -> "2 to restore".equals(text(rows.getChildAt(0), R.id.backup_item_button)));
    }

    private void scanLocal(int taskType) {
        MonitorLauncher.startScanLocal(taskType);
        Intent scan;
        while ((scan = shadowOf(app).getNextStartedService()) != null) {
            if ("com.drarivik.cmbackupsdk.service.action.ScanLocal".equals(scan.getAction())) {
                core.onStartCommand(scan, 0, 1);
            }
        }
    }

    /**
     * The call backed up from its row and then deleted on the phone stays in the cloud: the card
     * counts it and offers it for restore, opening the cloud call log in restore mode.
     */
    @Test
    public void callLostOnThePhoneIsOfferedForRestoreOnTheCard() throws Exception {
        ViewGroup rows = rows(open());
        await(40000, () -> "1 new call logs".equals(text(rows.getChildAt(3), R.id.backup_item_name))
                && rows.getChildAt(3).findViewById(R.id.backup_item_button).isEnabled());
        rows.getChildAt(3).findViewById(R.id.backup_item_button).performClick();
        await(40000, () -> "Cloud 1 /  Phone 1".equals(text(rows.getChildAt(3), R.id.backup_item_count)));
        assertEquals(1, server.items(SdkTestHost.USER, "calllog").size());

        app.getContentResolver().delete(CallLog.Calls.CONTENT_URI, null, null);
        scanLocal(4);
        await(40000, () -> "1 to restore".equals(text(rows.getChildAt(3), R.id.backup_item_button)));
        assertEquals("Cloud 1 /  Phone 0", text(rows.getChildAt(3), R.id.backup_item_count));

        rows.getChildAt(3).findViewById(R.id.backup_item_button).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(CloudDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("detail_type", 0));
        assertTrue(detail.getBooleanExtra("is_restore", false));
    }

    @Test
    public void rowsCountEachTypeBackUpContactsAndOfferTheirRestore() throws Exception {
        ViewGroup rows = rows(open());
        assertEquals(4, rows.getChildCount());
        final View contacts = rows.getChildAt(0);
        await(40000, () -> "2 new contacts".equals(text(contacts, R.id.backup_item_name))
                && "1 new messages".equals(text(rows.getChildAt(2), R.id.backup_item_name)));
        assertEquals("Cloud 0 /  Phone 2", text(contacts, R.id.backup_item_count));
        assertEquals("1 new photos", text(rows.getChildAt(1), R.id.backup_item_name));
        assertEquals("Cloud 0 /  Phone 1", text(rows.getChildAt(1), R.id.backup_item_count));
        assertEquals("Cloud 0 /  Phone 1", text(rows.getChildAt(2), R.id.backup_item_count));
        assertEquals("1 new call logs", text(rows.getChildAt(3), R.id.backup_item_name));
        assertEquals("Cloud 0 /  Phone 1", text(rows.getChildAt(3), R.id.backup_item_count));
        assertEquals("Back up", text(contacts, R.id.backup_item_button));

        backUpContacts(rows);
        assertEquals(2, server.items(SdkTestHost.USER, "contact").size());
        await(40000, () -> "Contacts".equals(text(rows.getChildAt(0), R.id.backup_item_name)));
        assertEquals("1 new messages", text(rows.getChildAt(2), R.id.backup_item_name));

        loseContacts(rows);
        assertEquals("Cloud 2 /  Phone 0", text(contacts, R.id.backup_item_count));

        // Restore from the card: the cloud contacts open in restore mode, as reached from anti-theft.
        contacts.findViewById(R.id.backup_item_button).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactCloudDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("detail_type", 0));
        assertEquals(1, detail.getIntExtra("page_source", 0));
        assertTrue(detail.getBooleanExtra("is_restore", false));
    }

    /** The phone's contacts provider, holding each insert until the test lets it through. */
    public static class BusyContactsProvider extends ContactsProviderStub {
        static final CountDownLatch gate = new CountDownLatch(1);

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            try {
                gate.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return super.insert(uri, values);
        }
    }

    /** While the contacts restore runs, a backup tap on another row is refused with a toast. */
    @Test
    public void backupTapWhileARestoreRunsShowsRestoringToast() throws Exception {
        ViewGroup rows = rows(open());
        backUpContacts(rows);
        loseContacts(rows);
        Robolectric.setupContentProvider(BusyContactsProvider.class, ContactsContract.AUTHORITY);
        try {
            // The restore starts as the cloud contacts page starts it for the checked contacts.
            PhotoBackupManager.getInstance().checkAll(true, 2, 1);
            PhotoBackupManager.getInstance().startAllTasks(false, 1, 1);
            // Running: the row shows the restore's percent.
            await(40000, () -> "Restoring contacts".equals(text(rows.getChildAt(0), R.id.backup_item_name))
                    && text(rows.getChildAt(0), R.id.backup_item_button).endsWith("%"));

            rows.getChildAt(2).findViewById(R.id.backup_item_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View toast = ShadowToast.getLatestToast().getView();
            assertEquals("A restore is running, please wait",
                    ((TextView) toast.findViewById(android.R.id.message)).getText().toString());
            assertEquals("1 new messages", text(rows.getChildAt(2), R.id.backup_item_name));
        } finally {
            BusyContactsProvider.gate.countDown();
        }
        await(40000, () -> "Cloud 2 /  Phone 2".equals(text(rows.getChildAt(0), R.id.backup_item_count)));
        Cursor restored = app.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                null, null, null, null);
        assertEquals(2, restored.getCount());
        restored.close();
    }
}
