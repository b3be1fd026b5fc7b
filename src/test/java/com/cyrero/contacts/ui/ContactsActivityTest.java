package com.cyrero.contacts.ui;

import static com.drarivik.cyrero.sdk.SdkTestHost.runFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Collections;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cmsecurity.cloudspace.R;
import com.cyrero.bridge.CyreRoBridge;
import com.cyrero.contacts.ui.adapter.CardListAdapter;
import com.cyrero.contacts.ui.card.CardBase;
import com.cyrero.contacts.ui.card.PicTrimCard;
import com.cyrero.contacts.ui.card.RecommendLockerCard;
import com.cyrero.contacts.ui.card.ResultCard;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.main.ui.SafeBoxMainActivity;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.ui.UserWebLoginActivity;
import com.drarivik.cyrero.sdk.ContactsProviderStub;
import com.drarivik.cyrero.sdk.MediaStoreProviderStub;
import com.drarivik.cyrero.sdk.SdkTestHost;

import ks.cm.antivirus.api.ActionRouterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import backupserver.BackupServer;

/**
 * The contacts backup screen, opened as its entries open it, backs up the provider's
 * contacts to the backup server with its progress page and then shows the result page with the
 * count and its cards (result, photo trim for the untrimmed camera picture, recommendation), and
 * back leaves it for the safe box; back on the progress page asks to stop, and stopping cancels
 * the backup.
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
        SdkTestHost.signInOnWifi();
        CmbSdkPrefs.getInstance().setLastLocalScanTime(0L); // no recent scan: the core scans when it starts
        cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        SdkTestHost.addContact("Ada Lovelace", "+44 20 7946 0000");
        SdkTestHost.addContact("Charles Babbage", "+44 20 7946 0001");
        MediaStoreProviderStub.register();
        SdkTestHost.addLargeCameraPicture(); // the result page then offers the photo trim card
        SdkTestHost.bindBackupServices();
    }

    /** Starts the backup core as the app's start does for a signed-in account, and waits for its
     *  first scan to count the contacts. */
    private Activity startCore() throws Exception {
        CyreRoBridge.startCoreService();
        long until = System.currentTimeMillis() + 30000;
        int pending = 0;
        while (pending <= 0 && System.currentTimeMillis() < until) {
            runFor(100);
            if (PhotoBackupManager.getInstance().isCoreConnected()) {
                pending = PhotoBackupManager.getInstance().getBackupPendingCount();
            }
        }
        return Robolectric.setupActivity(Activity.class);
    }

    private Intent open(byte source) throws Exception {
        Activity entry = startCore();
        ContactsActivity.startContactsActivityIfWifiAvaible(entry, source);
        return shadowOf(entry).getNextStartedActivity();
    }

    /** Opened from the contacts notification (through the router), the result page leaves by back
     *  for the safe box. */
    @Test
    public void backupRunsToTheResultPageWithItsCards() throws Exception {
        Activity router = startCore();
        ActionRouterActivity.goToBackupContact(router);
        Intent intent = shadowOf(router).getNextStartedActivity();
        ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
        assertTrue(activity.getPage(ContactsActivity.PAGE_BACKUP_PROCESS).isShown());
        TextView toBackUp = (TextView) activity.findViewById(R.id.contact_backup_num_text);
        assertTrue(toBackUp.getText().toString(), toBackUp.getText().toString().endsWith("contacts to back up"));
        // The percentage sits in the middle of the chart, which leaves its middle clear.
        View chart = activity.findViewById(R.id.contact_backup_percentsurface);
        View percent = activity.findViewById(R.id.contact_backup_percenttext);
        assertEquals(chart.getLeft() + chart.getRight(), percent.getLeft() + percent.getRight());
        Bitmap drawn = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(drawn));
        assertEquals(0, Color.alpha(drawn.getPixel(chart.getWidth() / 2, chart.getHeight() / 2)));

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

        // The page reveals its cards once the list has slid in.
        until = System.currentTimeMillis() + 10000;
        while (!cardsShown(list) && System.currentTimeMillis() < until) {
            runFor(100);
        }
        assertTrue(cardsShown(list));
        // The title reads on one line and the subtitle above the first card.
        assertEquals(1, ((TextView) activity.findViewById(R.id.tv_current_state)).getLineCount());
        int[] promptAt = new int[2];
        int[] cardAt = new int[2];
        prompt.getLocationInWindow(promptAt);
        list.getChildAt(first).getLocationInWindow(cardAt);
        assertTrue(promptAt[1] + prompt.getHeight() <= cardAt[1]);

        activity.findViewById(R.id.contact_backup_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(SafeBoxMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Every card row the list has laid out is visible. */
    private static boolean cardsShown(ListView list) {
        int cards = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (list.getItemAtPosition(list.getFirstVisiblePosition() + i) instanceof CardBase) {
                if (!row.isShown()) {
                    return false;
                }
                cards++;
            }
        }
        return cards > 0;
    }

    /** A card row that the list moves to its scrap heap is handed back to its card. */
    @Test
    public void aScrappedCardRowReachesItsCard() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        final int[] recycled = {0};
        CardBase card = new RecommendLockerCard(host, 1) {
            @Override
            public void onRecycle() {
                recycled[0]++;
            }
        };
        ListView list = new ListView(host);
        CardListAdapter adapter = new CardListAdapter(host, Collections.singletonList(card));
        list.setAdapter(adapter);
        list.setRecyclerListener(adapter);
        host.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recycled[0] > 0);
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

    /** Signed out, the screen opens the sign-in after its delay; closed before the delay, it opens
     *  none. */
    @Test
    public void signInOpensAfterTheDelayUnlessTheScreenClosedFirst() throws Exception {
        startCore();
        CmbSdkPrefs.getInstance().setPhototrimLoggedIn(false);
        Intent intent = new Intent(app, ContactsActivity.class)
                .putExtra(ContactsActivity.KEY_EXTRAS_ACTION, ContactsActivity.ACTION_FROM_SAFE_BOX_DRAWER);
        ContactsActivity open = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
        ActivityController<ContactsActivity> closed = Robolectric.buildActivity(ContactsActivity.class, intent).setup();
        closed.get().finish();
        closed.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(UserWebLoginActivity.class.getName(),
                shadowOf(open).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(closed.get()).getNextStartedActivity());
    }

    @Test
    public void withoutNetworkTheScreenDoesNotOpen() throws Exception {
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(open(ContactsActivity.ACTION_FROM_SAFE_BOX_DRAWER));
    }
}
