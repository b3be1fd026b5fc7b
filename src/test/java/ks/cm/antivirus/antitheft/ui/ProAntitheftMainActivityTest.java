package ks.cm.antivirus.antitheft.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmsecurity.cloudspace.R;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.main.ui.SafeBoxMainActivity;
import com.drarivik.cyrero.activity.BackupSelectView;
import com.drarivik.cyrero.category.TrimSwitches;

import java.time.Duration;

import ks.cm.antivirus.antitheft.AntiTheftServiceHolder;
import ks.cm.antivirus.antitheft.AntiTheftTestSupport;
import ks.cm.antivirus.api.ActionRouterActivity;
import ks.cm.antivirus.defend.DefendService;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The main anti-theft screen shows set-up or results by the mode the preferences give. */
@RunWith(RobolectricTestRunner.class)
public class ProAntitheftMainActivityTest {

    private ProAntitheftMainActivity openFromHost() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // The app reaches the screen through the host actions (action 3 gives launch code 5).
        AntiTheftServiceHolder.getInstance().openActivityForResult(host, 3);
        Intent started = shadowOf((Application) MobileDubaApplication.getInstance()).getNextStartedActivity();
        assertEquals(ProAntitheftMainActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ProAntitheftMainActivity.class, started).setup().get();
    }

    @Test
    public void noAccountShowsTheSetUpAndABoundReadyDeviceTheResults() {
        GlobalPref.getInstance().setAntiThiefGcmEmail("");
        ProAntitheftMainActivity screen = openFromHost();
        assertTrue(screen.mCurFragment instanceof AntiTheftCheckFragment);

        GlobalPref.getInstance().setAntiThiefGcmEmail("owner@mail.example");
        GlobalPref.getInstance().setGcmTheftActive(true);
        CmbSdkPrefs.getInstance().setPhototrimLoggedIn(true);
        CmbSdkPrefs.getInstance().setAutoBackupSwitch(true);
        screen = openFromHost();
        assertTrue(screen.mCurFragment instanceof AntiTheftResultFragment);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static String started(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    private static int icon(View item) {
        return shadowOf(((ImageView) item.findViewById(R.id.iv_central_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void notYetActivePageAnswersEveryTapThenActivatesAndTheMenuExplainsTheWebPage() throws Exception {
        AntiTheftTestSupport env = new AntiTheftTestSupport();
        GlobalPref.getInstance().setAntiThiefGcmEmail("");
        CmbSdkPrefs.getInstance().setPhototrimLoggedIn(true);
        CmbSdkPrefs.getInstance().setPhototrimAccountType(0);
        CmbSdkPrefs.getInstance().setPhototrimEmail(AntiTheftTestSupport.EMAIL);
        shadowOf(env.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        Intent link = new Intent(ActionRouterActivity.ACTION_LAUNCH).putExtra(ActionRouterActivity.KEY_ACTIVITY, "Antitheft");
        ActionRouterActivity router = Robolectric.buildActivity(ActionRouterActivity.class, link).setup().get();
        ProAntitheftMainActivity screen = Robolectric.buildActivity(ProAntitheftMainActivity.class,
                shadowOf(router).getNextStartedActivity()).setup().get();
        AntiTheftCheckFragment page = (AntiTheftCheckFragment) screen.mCurFragment;

        // Not active yet: locate asks for the location settings; lock, yell and (signed in) the
        // personal data open their screens.
        screen.findViewById(R.id.lost_phone_item_locate).performClick();
        assertEquals(screen.getString(R.string.intl_antitheft_enable_gps_dialog_content),
                text(ShadowDialog.getLatestDialog(), R.id.dialog_vault_message));
        screen.findViewById(R.id.lost_phone_item_lock).performClick();
        assertEquals(LockActivity.class.getName(), started(screen));
        screen.findViewById(R.id.lost_phone_item_yell).performClick();
        assertEquals(ScreamActivity.class.getName(), started(screen));
        screen.findViewById(R.id.personal_data_item_text).performClick();
        assertEquals(SafeBoxMainActivity.class.getName(), started(screen));

        // The web page: declining the location settings shows the account, then opens the page.
        screen.findViewById(R.id.lost_phone_item_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_vault_btn_cancel).performClick();
        assertTrue(page.loadingView.isLoading());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().contains("/findphone.example/"));

        // Each data toggle flips its switch and its icon; the add row shows the picker.
        int[][] toggles = {{R.id.select_item_card_view_contacts, 1}, {R.id.select_item_card_view_sms, 2},
                {R.id.select_item_card_view_calllog, 3}, {R.id.select_item_card_view_photo, 12}};
        for (int[] toggle : toggles) {
            View item = screen.findViewById(toggle[0]);
            boolean was = TrimSwitches.isEnabled(toggle[1]);
            int wasIcon = icon(item);
            item.performClick();
            assertEquals(!was, TrimSwitches.isEnabled(toggle[1]));
            assertNotEquals(wasIcon, icon(item));
        }
        screen.findViewById(R.id.data_item_add_layout).performClick();
        assertTrue(BackupSelectView.dismissIfShowing());

        // Activate: the loading view shows while the account registers with the anti-theft server.
        screen.findViewById(R.id.one_key_active_btn).performClick();
        assertTrue(page.loadingView.isLoading());
        Intent register = shadowOf((Application) env.app).getNextStartedService();
        while (!DefendService.class.getName().equals(register.getComponent().getClassName())) {
            register = shadowOf((Application) env.app).getNextStartedService();
        }
        Robolectric.buildService(DefendService.class, register).create().startCommand(0, 1);
        AntiTheftTestSupport.await(() -> screen.mCurFragment instanceof AntiTheftResultFragment);
        assertEquals(AntiTheftTestSupport.EMAIL, env.server.last("register").get("email"));

        // Both menu entries show how to find the phone: the web address and the account to sign in with.
        for (int entry : new int[] {R.id.menu_item_how_to_find_phone, R.id.menu_item_account}) {
            screen.findViewById(R.id.pro_antitheft_title).findViewById(R.id.more).performClick();
            ((AntiTheftResultFragment) screen.mCurFragment).mMenuPopup.getContentView().findViewById(entry).performClick();
            Dialog how = ShadowDialog.getLatestDialog();
            assertTrue(text(how, R.id.findphone_instruction_content_line1).endsWith("findphone.example"));
            assertEquals("Sign in with your Email account: " + AntiTheftTestSupport.EMAIL,
                    text(how, R.id.findphone_instruction_content_line2));
        }
    }
}
