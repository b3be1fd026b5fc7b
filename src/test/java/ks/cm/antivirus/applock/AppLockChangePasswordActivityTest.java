package ks.cm.antivirus.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cmsecurity.cloudspace.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import ks.cm.antivirus.applock.applockconfig.AppLockPrefs;
import ks.cm.antivirus.applock.lockpattern.PatternUtils;
import ks.cm.antivirus.applock.lockpattern.TutorialLockScreenLayout;
import ks.cm.antivirus.applock.password.AppLockChangePasswordActivity;
import ks.cm.antivirus.applock.password.UnlockMode;
import ks.cm.antivirus.applock.ui.AppLockSafeQuestionActivity;

/** A new passcode typed twice, or a pattern drawn twice, is saved after the safety question. */
@RunWith(RobolectricTestRunner.class)
public class AppLockChangePasswordActivityTest {

    private static ActivityController<AppLockChangePasswordActivity> start(UnlockMode mode) {
        return start(mode, new Intent(RuntimeEnvironment.getApplication(), AppLockChangePasswordActivity.class));
    }

    private static ActivityController<AppLockChangePasswordActivity> start(UnlockMode mode, Intent intent) {
        intent.putExtra(AppLockChangePasswordActivity.EXTRA_PASSWORD_IMPLENTATION, mode.ordinal());
        intent.putExtra(AppLockChangePasswordActivity.EXTRA_LAUNCH_MODE, 3);
        intent.putExtra(AppLockChangePasswordActivity.EXTRA_IS_PROMPT_RESULT, false);
        return Robolectric.buildActivity(AppLockChangePasswordActivity.class, intent).setup();
    }

    private static void type(Activity activity, String digits) {
        for (char c : digits.toCharArray()) {
            int id = activity.getResources().getIdentifier("applock_keypad_" + c, "id", activity.getPackageName());
            activity.findViewById(id).performClick();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The safety-question screen was asked for; answer it as set. */
    private static void answerSafeQuestion(Activity activity) {
        Intent question = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AppLockSafeQuestionActivity.class.getName(), question.getComponent().getClassName());
        Shadows.shadowOf(activity).receiveResult(question, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void passcodeTypedTwiceIsSaved() {
        Activity activity = start(UnlockMode.PASSCODE).get();

        type(activity, "2468");
        activity.findViewById(R.id.applock_done).performClick();
        type(activity, "2468");
        answerSafeQuestion(activity);

        assertEquals("2468", AppLockPrefs.getInstance().getPatternHash());
        assertTrue(AppLockPrefs.getInstance().isPatternEnabled());
        assertTrue(AppLockPrefs.getInstance().isPasswordSet());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
    }

    @Test
    public void patternDrawnTwiceIsSaved() {
        Activity activity = start(UnlockMode.PATTERN).get();
        View patternView = activity.findViewById(R.id.lockpattern_pattern_layout);

        PatternDrawing.draw(patternView, 2, 4, 6, 7);
        PatternDrawing.draw(patternView, 2, 4, 6, 7);
        answerSafeQuestion(activity);

        assertTrue(PatternUtils.checkPattern(PatternDrawing.cells(2, 4, 6, 7)));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
    }

    @Test
    public void recommendedAppGetsTheTutorialLockScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppLockChangePasswordActivity.class);
        intent.putExtra(AppLockChangePasswordActivity.EXTRA_RECOMMENDED_PKG_NAME, "com.example.chat/.Main");
        Activity activity = start(UnlockMode.PATTERN, intent).get();

        View tutorial = activity.findViewById(R.id.lock_screen_container);
        assertTrue(tutorial instanceof TutorialLockScreenLayout);
        assertEquals(View.GONE, tutorial.findViewById(R.id.lockpattern_title_layout).getVisibility());
    }

    @Test
    public void mismatchedConfirmationShowsTheWarning() {
        Activity activity = start(UnlockMode.PASSCODE).get();

        type(activity, "2468");
        activity.findViewById(R.id.applock_done).performClick();
        type(activity, "1357");

        TextView subtitle = (TextView) activity.findViewById(R.id.applock_password_setting_layout)
                .findViewById(R.id.lockpattern_subtitle);
        assertEquals(activity.getString(R.string.intl_antitheft_lockpattern_try_again), subtitle.getText().toString());
    }
}
