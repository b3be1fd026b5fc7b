package ks.cm.antivirus.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cmsecurity.cloudspace.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import ks.cm.antivirus.applock.applockconfig.AppLockPrefs;
import ks.cm.antivirus.applock.ui.AppLockSafeQuestionActivity;

/** Safety question: an answer (a birthday, or a text to a question picked from the menu) is set, stored hashed, and verified for a reset. */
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
        assertTrue(AppLockPrefs.getInstance().isSafeQuestionSet());
        assertFalse(AppLockPrefs.getInstance().getSafeQuestionAnswer().contains("3/5"));

        Activity wrong = verifier();
        answer(wrong, 3, 6);
        assertFalse(wrong.isFinishing());

        Activity right = verifier();
        answer(right, 3, 5);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(right).getResultCode());
        assertTrue(right.isFinishing());
    }

    @Test
    public void questionPickedFromTheMenuIsSavedAndVerified() {
        Activity setter = Robolectric.setupActivity(AppLockSafeQuestionActivity.class);
        setter.findViewById(R.id.btn_question_menu).performClick();
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) menu.getContentView().findViewById(R.id.menu_applock_layout);
        assertEquals(7, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        String question = setter.getString(R.string.app_lock_safe_question_one);
        assertEquals(question, ((TextView) setter.findViewById(R.id.tv_question)).getText().toString());
        assertFalse(menu.isShowing());
        ((EditText) setter.findViewById(R.id.et_answer)).setText("Rex");
        setter.findViewById(R.id.btn_finish).performClick();
        assertEquals("app_lock_safe_question_one", AppLockPrefs.getInstance().getSafeQuestionId());

        Activity wrong = verifier();
        assertEquals(question, ((TextView) wrong.findViewById(R.id.tv_question)).getText().toString());
        ((EditText) wrong.findViewById(R.id.et_answer)).setText("Max");
        wrong.findViewById(R.id.btn_finish).performClick();
        assertFalse(wrong.isFinishing());

        Activity right = verifier();
        ((EditText) right.findViewById(R.id.et_answer)).setText("Rex");
        right.findViewById(R.id.btn_finish).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(right).getResultCode());
    }

    @Test
    public void questionFourPickedAfterTheCustomQuestionShowsItsLabel() {
        Activity setter = Robolectric.setupActivity(AppLockSafeQuestionActivity.class);
        for (int position : new int[] {6, 4}) {
            setter.findViewById(R.id.btn_question_menu).performClick();
            PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ListView list = (ListView) menu.getContentView().findViewById(R.id.menu_applock_layout);
            list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        }
        assertEquals(View.VISIBLE, setter.findViewById(R.id.tv_question).getVisibility());
        assertEquals(View.GONE, setter.findViewById(R.id.et_question).getVisibility());
    }
}
