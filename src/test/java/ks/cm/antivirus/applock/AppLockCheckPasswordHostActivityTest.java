package ks.cm.antivirus.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cmsecurity.cloudspace.R;
import com.cyrero.report.CloudVaultUnlockReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import ks.cm.antivirus.applock.applockconfig.AppLockPrefs;
import ks.cm.antivirus.applock.lockpattern.PatternUtils;
import ks.cm.antivirus.applock.password.AppLockCheckPasswordHostActivity;
import ks.cm.antivirus.applock.password.CheckMode;
import ks.cm.antivirus.applock.ui.AppLockSafeQuestionActivity;
import ks.cm.antivirus.main.GlobalPref;

/** The unlock gate checks the passcode typed on its keypad, or the drawn pattern. */
@RunWith(RobolectricTestRunner.class)
public class AppLockCheckPasswordHostActivityTest {

    private static Intent gate(CheckMode mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppLockCheckPasswordHostActivity.class);
        intent.putExtra(AppLockCheckPasswordHostActivity.EXTRA_PASSWORD_IMPLENTATION, mode.ordinal());
        intent.putExtra(AppLockCheckPasswordHostActivity.EXTRA_INTENT,
                new Intent(RuntimeEnvironment.getApplication(), AppLockSafeQuestionActivity.class));
        return intent;
    }

    private static void type(Activity activity, String digits) {
        View keypad = activity.findViewById(R.id.applock_password_setting);
        for (char c : digits.toCharArray()) {
            int id = activity.getResources().getIdentifier("applock_keypad_" + c, "id", activity.getPackageName());
            keypad.findViewById(id).performClick();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void rightPasscodeOpensTheNextScreen() {
        AppLockPrefs.getInstance().setPatternHash("1357");
        AppLockPrefs.getInstance().setPatternEnabled(true);
        Activity activity = Robolectric.buildActivity(AppLockCheckPasswordHostActivity.class, gate(CheckMode.PASSCODE)).setup().get();

        type(activity, "1357");

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(AppLockSafeQuestionActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(activity.isFinishing());
        assertTrue(GlobalPref.getInstance().isCmsPatternVerified());
    }

    @Test
    public void wrongPasscodeIsRefusedAndCounted() {
        AppLockPrefs.getInstance().setPatternHash("1357");
        AppLockPrefs.getInstance().setPatternEnabled(true);
        Activity activity = Robolectric.buildActivity(AppLockCheckPasswordHostActivity.class, gate(CheckMode.PASSCODE)).setup().get();

        type(activity, "1358");

        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertTrue(CloudVaultUnlockReport.getInstance().toString().contains("is_succeed=2&err_reason=1"));
    }

    @Test
    public void patternModeChecksTheDrawnPattern() {
        PatternUtils.savePattern(PatternDrawing.cells(6, 7, 8, 5, 2));
        Activity activity = Robolectric.buildActivity(AppLockCheckPasswordHostActivity.class, gate(CheckMode.PATTERN)).setup().get();
        View patternView = activity.findViewById(R.id.lockpattern_pattern_layout);

        PatternDrawing.draw(patternView, 6, 7, 8, 5, 1);
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());

        PatternDrawing.draw(patternView, 6, 7, 8, 5, 2);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resetRequestShowsItsDialogOnlyOnce() {
        AppLockPrefs.getInstance().setPatternHash("1357");
        AppLockPrefs.getInstance().setPatternEnabled(true);
        ActivityController<AppLockCheckPasswordHostActivity> c =
                Robolectric.buildActivity(AppLockCheckPasswordHostActivity.class, gate(CheckMode.PASSCODE)).setup();
        Intent reset = gate(CheckMode.PASSCODE);
        reset.putExtra(AppLockCheckPasswordHostActivity.EXTRA_RESET_PATTERN_PASSWORD, true);

        c.newIntent(reset).pause().resume();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ShadowDialog.getLatestDialog().dismiss();
        c.pause().resume();

        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
