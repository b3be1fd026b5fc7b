package ks.cm.antivirus.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.NumberPicker;

import com.cmsecurity.cloudspace.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import ks.cm.antivirus.applock.applockconfig.AppLockPrefs;
import ks.cm.antivirus.applock.ui.AppLockSafeQuestionActivity;

/** Job 4: a safety answer (a birthday) is set, stored hashed, and verified for a reset. */
@RunWith(RobolectricTestRunner.class)
public class AppLockSafeQuestionActivityTest {

    private static void answer(Activity activity, int month, int day) {
        ((NumberPicker) activity.findViewById(R.id.month)).setValue(month);
        ((NumberPicker) activity.findViewById(R.id.day)).setValue(day);
        activity.findViewById(R.id.btn_finish).performClick();
    }

    private static Activity verifier() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppLockSafeQuestionActivity.class);
        intent.putExtra(AppLockSafeQuestionActivity.EXTRA_RESET, true);
        intent.putExtra("start_for_result", true);
        return Robolectric.buildActivity(AppLockSafeQuestionActivity.class, intent).setup().get();
    }

    @Test
    public void answerIsSetThenVerified() {
        answer(Robolectric.setupActivity(AppLockSafeQuestionActivity.class), 3, 5);
        assertTrue(AppLockPrefs.getInstance().isSmartLockEnabled());
        assertFalse(AppLockPrefs.getInstance().getSecurityQuestion().contains("3/5"));

        Activity wrong = verifier();
        answer(wrong, 3, 6);
        assertFalse(wrong.isFinishing());

        Activity right = verifier();
        answer(right, 3, 5);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(right).getResultCode());
        assertTrue(right.isFinishing());
    }
}
