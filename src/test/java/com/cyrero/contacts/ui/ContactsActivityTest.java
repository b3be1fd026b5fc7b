package com.cyrero.contacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cmsecurity.cloudspace.R;
import com.drarivik.cmbackupsdk.BackupSdk;
import com.cyrero.bridge.CyreRoBridge;
import com.cyrero.contacts.ui.card.PicTrimCard;
import com.cyrero.contacts.ui.card.RecommendLockerCard;
import com.cyrero.contacts.ui.card.ResultCard;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.report.BackupSessionFactory;
import com.drarivik.cmbackupsdk.provider.CmbSdkConfigProvider;
import com.drarivik.cmbackupsdk.service.CyreRoCoreService;
import com.drarivik.cmbackupsdk.service.CyreRoEngineService;
import com.drarivik.cyrero.sdk.ContactsProviderStub;
import com.drarivik.cyrero.sdk.MediaStoreProviderStub;
import com.drarivik.cyrero.sdk.SdkTestHost;
import com.drarivik.cyrero.sdk.platform.SdkRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;


import backupserver.BackupServer;

/**
 * The contacts backup screen, opened as its entries open it, backs up the provider's
 * contacts to the backup server with its progress page and then shows the result page with the
 * count and its cards (result, photo trim for the untrimmed camera picture, recommendation); back
 * on the progress page asks to stop, and stopping cancels the backup.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {
    private Application app;
    private BackupServer server;
    private ConnectivityManager cm;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = SdkTestHost.start();
        SdkTestHost.resetBackupClient();
        ContactsProviderStub.register();
        BackupSdk.appContext = app;
        SdkRegistry.setReporterProvider(new BackupSessionFactory()); // as BackupSdk.init sets it
        Robolectric.setupContentProvider(CmbSdkConfigProvider.class,
                "com.drarivik.cmbackupsdk.provider.CmbSdkConfigProvider");
        CmbSdkPrefs.getInstance().setPhototrimLoggedIn(true);
        CmbSdkPrefs.getInstance().setLastLocalScanTime(0L); // no recent scan: the core scans when it starts
        cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        SdkTestHost.addContact("Ada Lovelace", "+44 20 7946 0000");
        SdkTestHost.addContact("Charles Babbage", "+44 20 7946 0001");
        MediaStoreProviderStub.register();
        SdkTestHost.addLargeCameraPicture(); // the result page then offers the photo trim card
        SdkTestHost.bindService(CyreRoCoreService.class, Robolectric.buildService(CyreRoCoreService.class).create().get()
                .onBind(new Intent(app, CyreRoCoreService.class)));
        SdkTestHost.bindService(CyreRoEngineService.class, Robolectric.buildService(CyreRoEngineService.class).create().get()
                .onBind(new Intent(app, CyreRoEngineService.class)));
    }

    private static void runFor(long millis) throws InterruptedException {
        long until = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Starts the backup core as the app's start does for a signed-in account, and waits for its
     *  first scan to count the contacts. */
    private Intent open(byte source) throws Exception {
        CyreRoBridge.startCoreService();
        long until = System.currentTimeMillis() + 30000;
        int pending = 0;
        while (pending <= 0 && System.currentTimeMillis() < until) {
            runFor(100);
            if (PhotoBackupManager.getInstance().isCoreConnected()) {
                pending = PhotoBackupManager.getInstance().getBackupPendingCount();
            }
        }
        Activity entry = Robolectric.setupActivity(Activity.class);
        ContactsActivity.startContactsActivityIfWifiAvaible(entry, source);
        return shadowOf(entry).getNextStartedActivity();
    }

    @Test
    public void backupRunsToTheResultPageWithItsCards() throws Exception {
        Intent intent = open(ContactsActivity.ACTION_FROM_SAFE_BOX_DRAWER);
        ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
        assertTrue(activity.getPage(ContactsActivity.PAGE_BACKUP_PROCESS).isShown());
        TextView toBackUp = (TextView) activity.findViewById(R.id.contact_backup_num_text);
        assertTrue(toBackUp.getText().toString(), toBackUp.getText().toString().endsWith("contacts to back up"));

        long until = System.currentTimeMillis() + 20000;
        while (!activity.getPage(ContactsActivity.PAGE_BACKUP_RESULT).isShown()
                && System.currentTimeMillis() < until) {
            runFor(100);
        }
        assertTrue(activity.getPage(ContactsActivity.PAGE_BACKUP_RESULT).isShown());
        assertEquals(2, server.items(SdkTestHost.USER, "contact").size());
        TextView prompt = (TextView) activity.findViewById(R.id.backup_prompt);
        assertEquals("2 contacts are safe in the cloud", prompt.getText().toString());

        ListView list = (ListView) activity.findViewById(R.id.backup_result_list);
        int first = list.getHeaderViewsCount();
        assertTrue(list.getAdapter().getItem(first) instanceof ResultCard);
        assertTrue(list.getAdapter().getItem(first + 1) instanceof PicTrimCard);
        assertTrue(list.getAdapter().getItem(first + 2) instanceof RecommendLockerCard);
        View card = list.getAdapter().getView(first, null, list);
        assertEquals("2 contacts backed up",
                ((TextView) card.findViewById(R.id.tvCardContent1)).getText().toString());
        View trim = list.getAdapter().getView(first + 1, null, list);
        assertEquals("1 photos can be backed up and slimmed",
                ((TextView) trim.findViewById(R.id.tvCardContentB)).getText().toString());
    }

    @Test
    public void backOnTheProgressPageAsksAndStopCancelsTheBackup() throws Exception {
        Intent intent = open(ContactsActivity.ACTION_FROM_SAFE_BOX_DRAWER);
        ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
        View back = activity.findViewById(R.id.contact_backup_back);

        back.performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        warning.findViewById(R.id.stop_backup_warner_continue_btn).performClick();
        assertFalse(warning.isShowing());
        assertFalse(activity.isFinishing());

        back.performClick();
        assertTrue(warning.isShowing());
        warning.findViewById(R.id.stop_backup_warner_stop_btn).performClick();
        long until = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < until) {
            runFor(50);
        }
        assertFalse(warning.isShowing());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(activity.getPage(ContactsActivity.PAGE_BACKUP_RESULT).isShown());
    }

    @Test
    public void withoutNetworkTheScreenDoesNotOpen() throws Exception {
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(open(ContactsActivity.ACTION_FROM_SAFE_BOX_DRAWER));
    }
}
