package ks.cm.antivirus.antitheft.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmsecurity.cloudspace.R;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.phototrims.ui.UserWebLoginActivity;

import ks.cm.antivirus.defend.DefendService;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The onboarding pager (locate, scream, lock); with no account, activate opens the web login, and once signed in
 * the account is registered for push and the anti-theft screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AntitheftIndexActivityTest {

    @Test
    public void pagerAndActivateOpensWebLogin() throws Exception {
        StubServer.get().useFor(MobileDubaApplication.getInstance());
        CmbSdkPrefs.getInstance().setPhototrimLoggedIn(false);
        GlobalPref.getInstance().setAntiThiefGcmEmail("");
        AntitheftIndexActivity screen = Robolectric.setupActivity(AntitheftIndexActivity.class);

        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        ViewGroup dots = (ViewGroup) screen.findViewById(R.id.viewGroup);
        assertEquals(3, dots.getChildCount());
        pager.setCurrentItem(2);
        // The indicator follows the page: the third dot takes the focus, the first loses it.
        assertEquals(R.drawable.intl_antitheft_point_focus_icon, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.intl_antitheft_point_normal_icon, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());

        screen.findViewById(R.id.active_btn).performClick();
        Intent login = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(UserWebLoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void signedInAccountIsRegisteredThenTheMainScreenOpens() throws Exception {
        StubServer.get().useFor(MobileDubaApplication.getInstance());
        CmbSdkPrefs.getInstance().setPhototrimLoggedIn(false);
        CmbSdkPrefs.getInstance().setPhototrimAccountType(0);
        CmbSdkPrefs.getInstance().setPhototrimEmail("owner@mail.example");
        GlobalPref.getInstance().setAntiThiefGcmEmail("");
        AntitheftIndexActivity screen = Robolectric.setupActivity(AntitheftIndexActivity.class);
        screen.findViewById(R.id.active_btn).performClick();
        ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();

        shadowOf(screen).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertEquals("owner@mail.example", GlobalPref.getInstance().getAntiThiefGcmEmail());
        Intent register = shadowOf(MobileDubaApplication.getInstance()).getNextStartedService();
        assertEquals(DefendService.class.getName(), register.getComponent().getClassName());

        // The registration's outcome, as AccountRegistrar announces it.
        screen.sendBroadcast(new Intent(AntitheftIndexActivity.ACTION_GCM_REGIST_SUC));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ProAntitheftMainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void boundButSignedOutWithAGoogleAccountOffersGoogleSignIn() throws Exception {
        StubServer.get().useFor(MobileDubaApplication.getInstance());
        CmbSdkPrefs.getInstance().setPhototrimLoggedIn(false);
        GlobalPref.getInstance().setAntiThiefGcmEmail("owner@mail.example");
        shadowOf(AccountManager.get(MobileDubaApplication.getInstance())).addAccount(new Account("owner@mail.example", "com.google"));
        AntitheftIndexActivity screen = Robolectric.setupActivity(AntitheftIndexActivity.class);

        screen.findViewById(R.id.active_btn).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.cmbackup_google_plus_author_dialog_for_anti_theft_cotent),
                ((TextView) offer.findViewById(R.id.dialog_loading_content)).getText().toString());
        offer.findViewById(R.id.dialog_btn_ok).performClick();
        Intent login = shadowOf(screen).getNextStartedActivityForResult().intent;
        String target = "extra_target_key";
        assertEquals(UserWebLoginActivity.buildGooglePlusIntent(screen).getIntExtra(target, -1), login.getIntExtra(target, 0));
    }
}
