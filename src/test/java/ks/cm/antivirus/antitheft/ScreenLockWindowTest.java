package ks.cm.antivirus.antitheft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmsecurity.cloudspace.R;

import java.time.Duration;
import java.util.List;

import ks.cm.antivirus.antitheft.ui.AntitheftController;
import ks.cm.antivirus.main.GlobalPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The lock screen that a remote lock order (3001) puts over the phone. */
@RunWith(RobolectricTestRunner.class)
public class ScreenLockWindowTest {
    private AntiTheftTestSupport env;

    @Before
    public void setUp() throws Exception {
        env = new AntiTheftTestSupport();
        AntitheftController.getInstance().applyRemoteConfig(
                "{\"pwd\":\"1234\",\"email\":\"finder@mail.example\",\"tel\":\"5550002\"}");
    }

    private List<View> windows() {
        WindowManager wm = (WindowManager) env.app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private View lockView() {
        assertEquals(1, windows().size());
        return windows().get(0);
    }

    @Test
    public void theRightPasswordUnlocksAndTellsTheServer() throws Exception {
        View lock = lockView();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.remote_lock).getVisibility());
        lock.findViewById(R.id.unlock_btn).performClick();
        for (int id : new int[] {R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4}) {
            lock.findViewById(id).performClick();
        }

        assertTrue(windows().isEmpty());
        assertEquals("", GlobalPref.getInstance().getUnlockPassword());
        assertEquals("3002", AntiTheftTestSupport.await(() -> env.server.last("3002")).get("cmd"));
    }

    @Test
    public void threeWrongPasswordsLockTheKeypadOut() throws Exception {
        View lock = lockView();
        lock.findViewById(R.id.unlock_btn).performClick();
        for (int attempt = 0; attempt < 3; attempt++) {
            for (int i = 0; i < 4; i++) {
                lock.findViewById(R.id.btn_9).performClick();
            }
        }

        assertFalse(lock.findViewById(R.id.btn_1).isEnabled());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.lock_count_time_layout).getVisibility());
        assertFalse(windows().isEmpty());
    }

    /** Forgot password -> Continue on the lock screen, then the account check it starts. */
    private View confirmAccount(boolean deviceConfirms) {
        AccountManager accounts = AccountManager.get(env.app);
        shadowOf(accounts).addAccount(new Account(AntiTheftTestSupport.EMAIL, "com.google"));
        if (deviceConfirms) {
            shadowOf(accounts).addAuthenticator("com.google");
        }
        View lock = lockView();
        lock.findViewById(R.id.unlock_btn).performClick();
        lock.findViewById(R.id.lockpattern_forget_password).performClick();
        lock.findViewById(R.id.dialog_ok_btn).performClick();

        Intent started = shadowOf((Application) env.app).getNextStartedActivity();
        assertEquals(ConfirmCredentialsActivityForLock.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(ConfirmCredentialsActivityForLock.class, started).setup();
        return lock;
    }

    @Test
    public void aConfirmedAccountUnlocksAndTellsTheServer() throws Exception {
        View lock = confirmAccount(true);

        assertEquals("3002", AntiTheftTestSupport.await(() -> env.server.last("3002")).get("cmd"));
        assertFalse(windows().contains(lock));
    }

    @Test
    public void anAccountNotConfirmedShowsTheConfirmFailedPanel() throws Exception {
        View lock = confirmAccount(false);
        TextView content = lock.findViewById(R.id.lock_dialog_content);
        String failed = Html.fromHtml(env.app.getString(R.string.intl_antitheft_dialog_confirm_credentials_failed_content)).toString();

        AntiTheftTestSupport.await(() -> failed.equals(content.getText().toString()));
        assertEquals(View.VISIBLE, lock.findViewById(R.id.lock_dialog).getVisibility());
        assertEquals(View.GONE, lock.findViewById(R.id.lock_dialog_title).getVisibility());
        assertTrue(windows().contains(lock));
    }

    @Test
    public void theLockoutEndsOnThePasswordPanel() throws Exception {
        View lock = lockView();
        lock.findViewById(R.id.unlock_btn).performClick();
        for (int i = 0; i < 12; i++) {
            lock.findViewById(R.id.btn_9).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        assertTrue(lock.findViewById(R.id.btn_1).isEnabled());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.password_lock).getVisibility());
        assertFalse(lock.findViewById(R.id.lock_dialog).isShown());
    }

    @Test
    public void theAccountCheckIsNotSentHome() throws Exception {
        shadowOf(AccountManager.get(env.app)).addAccount(new Account(AntiTheftTestSupport.EMAIL, "com.google"));
        View lock = lockView();
        lock.findViewById(R.id.unlock_btn).performClick();
        lock.findViewById(R.id.lockpattern_forget_password).performClick();
        lock.findViewById(R.id.dialog_ok_btn).performClick();
        shadowOf((Application) env.app).getNextStartedActivity();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf((Application) env.app).getNextStartedActivity();
        assertTrue(String.valueOf(next), next == null || !next.hasCategory(Intent.CATEGORY_HOME));
    }
}
