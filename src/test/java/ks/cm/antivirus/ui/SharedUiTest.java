package ks.cm.antivirus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cmsecurity.cloudspace.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ks.cm.antivirus.antitheft.ui.AntitheftSettingActivity;
import ks.cm.antivirus.antitheft.ui.LocateActivity1;
import ks.cm.antivirus.antitheft.ui.LockActivity;
import ks.cm.antivirus.applock.lockpattern.PatternUtils;
import ks.cm.antivirus.cmsgesture.ui.SavePatternActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The shared dialogs, each as the program's screens show it (the texts for the arguments, what each button does),
 * and the back key of the fragment screens' base activity.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedUiTest {

    private final List<String> calls = new ArrayList<String>();

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void restoreDialogsShowTheirCountsAndReportEachButton() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        // As the anti-theft results page offers restoring the contacts left in the cloud.
        ContactsRestoreDialog contacts = new ContactsRestoreDialog(screen, 7);
        contacts.setListener(new ContactsRestoreListener() {
            public void onLaterClicked() {
                calls.add("later");
            }

            public void onRestoreClicked() {
                calls.add("restore");
            }
        });
        contacts.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("7 contacts can be restored", text(shown, R.id.tv_contacts_count));
        assertEquals("your phone", text(shown, R.id.tv_device_name));
        shown.findViewById(R.id.btn_restore).performClick();
        shown.findViewById(R.id.btn_later).performClick();

        // Mode 2 is the SMS category.
        RestoreConfirmDialog confirm = new RestoreConfirmDialog(screen, 2, 5);
        confirm.setListener(new RestoreConfirmListener() {
            public void onCancelClicked() {
                calls.add("cancel");
            }

            public void onConfirmClicked() {
                calls.add("confirm");
            }
        });
        confirm.show();
        shown = ShadowDialog.getLatestDialog();
        assertEquals("Restore messages", text(shown, R.id.tv_title));
        assertEquals("Restore 5 messages to this phone?", text(shown, R.id.tv_content));
        shown.findViewById(R.id.btn_confirm).performClick();
        shown.findViewById(R.id.btn_cancel).performClick();
        assertEquals("[restore, later, confirm, cancel]", calls.toString());

        new RestoreHelperDialog(screen, 1).show();
        shown = ShadowDialog.getLatestDialog();
        shown.findViewById(R.id.btn_ok).performClick();
        assertFalse(shown.isShowing());
    }

    @Test
    public void deactivateOfflineAsksThenSaysThereIsNoNetwork() {
        AntitheftSettingActivity settings = Robolectric.setupActivity(AntitheftSettingActivity.class);
        ConnectivityManager cm = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        settings.findViewById(R.id.setting_deactive_layout).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.intl_antitheft_setting_deactive), text(ask, R.id.title));
        assertEquals(settings.getString(R.string.intl_antitheft_dialog_deactive_content), text(ask, R.id.content));
        assertEquals(settings.getString(R.string.intl_antitheft_dialog_btn_deactive), text(ask, R.id.btn_ok));

        ask.findViewById(R.id.btn_ok).performClick();
        Dialog offline = ShadowDialog.getLatestDialog();
        assertFalse(ask.isShowing());
        assertEquals(settings.getString(R.string.intl_antitheft_dialog_deactive_no_network_content), text(offline, R.id.content));
        assertEquals(View.VISIBLE, offline.findViewById(R.id.btn_ok).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.btn_cancel).getVisibility());
    }

    @Test
    public void locateWithLocationOffOffersTheLocationSettings() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(false);
        LocateActivity1 locate = Robolectric.setupActivity(LocateActivity1.class);
        locate.findViewById(R.id.typefacedTextView1).performClick();
        Dialog gps = ShadowDialog.getLatestDialog();
        assertEquals(locate.getString(R.string.intl_antitheft_enable_gps_dialog_title), text(gps, R.id.dialog_vault_title));
        assertEquals(locate.getString(R.string.intl_antitheft_main_text), text(gps, R.id.dialog_vault_message));

        gps.findViewById(R.id.dialog_vault_btn_ok).performClick();
        assertFalse(gps.isShowing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next.getAction());
    }

    @Test
    public void lockWithoutPatternGuidesToThePatternScreen() {
        PatternUtils.clearPattern();
        Intent active = new Intent(RuntimeEnvironment.getApplication(), LockActivity.class).putExtra("EXTRA_ACTIVE_MODE", true);
        LockActivity lock = Robolectric.buildActivity(LockActivity.class, active).setup().get();
        lock.findViewById(R.id.btn_layout).performClick();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertEquals(lock.getString(R.string.intl_anti_theft_page_noti_set_pw), text(guide, R.id.tv_safe_browsing_dialog_title));

        guide.findViewById(R.id.tv_safe_browsing_dialog_goback).performClick();
        assertFalse(guide.isShowing());
        Intent next = shadowOf(lock).getNextStartedActivity();
        assertEquals(SavePatternActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("launch_mode", 0));
        assertTrue(next.hasExtra("title"));
    }

    @Test
    public void fragmentScreenClosesHalfASecondAfterBack() {
        LocateActivity1 locate = Robolectric.setupActivity(LocateActivity1.class);
        locate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        locate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(locate.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(locate.isFinishing());
    }
}
