package com.drarivik.cyrero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cyrero.contacts.ui.ContactsActivity;
import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.ProcessRole;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.main.ui.AsyncDetailActivity;
import com.drarivik.cmbackupsdk.phototrims.backup.BackupEventHandler;
import com.drarivik.cmbackupsdk.phototrims.backup.BackupProgress;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.ui.cmwebview.CMWebViewActivity;
import com.drarivik.cyrero.ui.progress.HandlerProgressCallback;
import com.drarivik.cyrero.ui.progress.ProgressController;
import com.drarivik.cyrero.ui.widget.NoPagingViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ks.cm.antivirus.antitheft.ui.ProAntitheftMainActivity;
import ks.cm.antivirus.antitheft.AntiTheftServiceHolder;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * The shared dialogs and widgets as their callers use them: the prompt dialog of a failed
 * cloud delete, the pay guide, the fake progress of a running task, the pager that stops paging,
 * the local-scan check before the contacts backup.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedUiServicesTest {

    @After
    public void tearDown() throws Exception {
        CloudPhotoHost.release();
    }

    /** Prompt 1017 after a failed delete: its texts and buttons; "contact us" leaves with the failure. */
    @Test
    public void deleteFailurePromptHandsTheFailureBack() throws Exception {
        CloudPhotoHost.start();
        CloudPhotoHost.upload("2014-05-13 10:00:00");
        CloudPictureDirDetailActivity page = Robolectric.setupActivity(CloudPictureDirDetailActivity.class);
        PhotoBackupManager.getInstance().sendMessage(Message.obtain(null, 18002, 4, 0));
        shadowOf(Looper.getMainLooper()).idle();

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        View root = prompt.getWindow().getDecorView();
        assertNotNull(ViewFinder.textView(root, page.getString(CmBackupSdkResourceIds.photostrim_tag_delete_err_alert_title)));
        assertNotNull(ViewFinder.textView(root, page.getString(CmBackupSdkResourceIds.photostrim_tag_delete_err_msg)));
        assertNotNull(ViewFinder.button(root, page.getString(CmBackupSdkResourceIds.photostrim_tag_delete_ok_btn_shutdown)));
        ViewFinder.button(root, page.getString(CmBackupSdkResourceIds.photostrim_tag_delete_ok_btn_contact_us)).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog's controller hands the click on
        assertTrue(page.isFinishing());
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("extra_picture_is_delete_exception", false));
    }

    /** The pay guide shows on the anti-theft screen once the plan has ended, and not twice a day. */
    @Test
    public void payGuideShowsOnlyWhenDue() {
        BackupSdk.appContext = RuntimeEnvironment.getApplication();
        ProcessRole.setDefendProcess();
        CmbSdkPrefs prefs = CmbSdkPrefs.getInstance();
        prefs.setPhototrimLoggedIn(true);
        prefs.setKeyGoogleWalletGuideCount(0);
        prefs.setKeyLastShowGoogleWalletGuideTime(0);
        prefs.setKeyGoogleWalletPayOutOfTime(false);
        openAntitheft();
        assertEquals(0, payGuides());

        prefs.setKeyGoogleWalletPayOutOfTime(true);
        ProAntitheftMainActivity screen = openAntitheft();
        assertEquals(1, payGuides());
        assertEquals(1, prefs.getKeyGoogleWalletGuideCount());
        ShadowDialog.getLatestDialog().findViewById(ViewIds.dialog_btn_ok).performClick();
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(CMWebViewActivity.class.getName(), pay.getComponent().getClassName());

        openAntitheft();
        assertEquals(1, payGuides());
    }

    private static ProAntitheftMainActivity openAntitheft() {
        Activity host = Robolectric.setupActivity(Activity.class);
        AntiTheftServiceHolder.getInstance().openActivityForResult(host, 3);
        Intent started = shadowOf((Application) MobileDubaApplication.getInstance()).getNextStartedActivity();
        ProAntitheftMainActivity screen = Robolectric.buildActivity(ProAntitheftMainActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static int payGuides() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            n += d.findViewById(ViewIds.dialog_btn_ok) != null ? 1 : 0;
        }
        return n;
    }

    /** A task's fake progress starts at its done share, moves on by itself, stays short of the end, stops when told. */
    @Test
    public void fakeProgressRunsUntilStopped() throws Exception {
        final List<Integer> counts = new ArrayList<Integer>();
        Handler ui = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 150001) {
                    counts.add(msg.getData().getInt("successCnt"));
                }
            }
        };
        PhotoBackupManager.getInstance().setHandler(ui);
        BackupProgress progress = new BackupProgress(new BackupEventHandler(), 2);
        progress.total = 100;
        progress.completed = 20;
        progress.displayProgress = 90;
        progress.startFakeProgress();
        for (int i = 0; i < 100 && counts.size() < 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        progress.stopFakeProgress();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        int seen = counts.size();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        PhotoBackupManager.getInstance().clearHandler(ui);

        assertTrue(counts.toString(), seen >= 3);
        assertEquals(seen, counts.size());
        assertTrue(counts.toString(), counts.get(0) >= 20 && counts.get(seen - 1) > counts.get(0));
        assertTrue(counts.toString(), counts.get(seen - 1) <= 96);
    }

    /** A task row's timer reads the task's progress and hands each shown value to the row's handler. */
    @Test
    public void handlerProgressReachesTheRow() throws Exception {
        final List<Message> seen = new ArrayList<Message>();
        Handler row = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                seen.add(Message.obtain(msg));
            }
        };
        ProgressController timer = new ProgressController(100, new HandlerProgressCallback(row, 7, 2));
        timer.start(0);
        for (int i = 0; i < 60 && seen.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        timer.stop();
        assertFalse(seen.isEmpty());
        assertEquals(7, seen.get(0).what);
        assertEquals(2, seen.get(0).arg2);
    }

    /** The task screen's pager: while paging is off it neither scrolls nor takes touches from its pages. */
    @Test
    public void pagerStopsPagingWhenTurnedOff() {
        BackupSdk.appContext = RuntimeEnvironment.getApplication();
        ProcessRole.setDefendProcess();
        Activity from = Robolectric.setupActivity(Activity.class);
        AsyncDetailActivity.startAsyncDetailActivity(from, 0, false);
        AsyncDetailActivity screen = Robolectric.buildActivity(AsyncDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        NoPagingViewPager pager = (NoPagingViewPager) screen.findViewById(ViewIds.view_pager);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertTrue(pager.onTouchEvent(down));
        pager.setPagingEnabled(false);
        assertFalse(pager.onTouchEvent(down));
        assertFalse(pager.onInterceptTouchEvent(down));
    }

    /** The contacts backup opens only when there are contacts to back up; otherwise it says so. */
    @Test
    public void contactsBackupRefusedWithoutContacts() throws Exception {
        CloudPhotoHost.start();
        Activity caller = Robolectric.setupActivity(Activity.class);
        ContactsActivity.startContactsActivityIfWifiAvaible(caller, (byte) 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(caller).getNextStartedActivity());
        assertEquals(caller.getString(CmBackupSdkResourceIds.photostrim_tag_safebox_backup_contacts_no_contacts_toast),
                ViewFinder.firstText(ShadowToast.getLatestToast().getView()));
    }
}
