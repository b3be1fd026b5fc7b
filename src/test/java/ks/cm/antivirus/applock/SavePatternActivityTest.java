package ks.cm.antivirus.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.cmsecurity.cloudspace.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import ks.cm.antivirus.applock.lockpattern.LockPatternView;
import ks.cm.antivirus.applock.lockpattern.PatternUtils;
import ks.cm.antivirus.cmsgesture.ui.SavePatternActivity;
import ks.cm.antivirus.main.GlobalPref;

/** A gesture pattern drawn twice on SavePatternActivity's LockPatternView is saved. */
@RunWith(RobolectricTestRunner.class)
public class SavePatternActivityTest {

    @Test
    public void patternDrawnTwiceIsSaved() {
        SavePatternActivity activity = Robolectric.setupActivity(SavePatternActivity.class);
        LockPatternView view = (LockPatternView) activity.findViewById(R.id.lockpattern_pattern_layout);

        PatternDrawing.draw(view, 0, 1, 2, 5);
        assertEquals(activity.getString(R.string.intl_lockpattern_create_new_password_confirm),
                ((TextView) activity.findViewById(R.id.lockpattern_title)).getText().toString());
        PatternDrawing.draw(view, 0, 1, 2, 5);

        assertTrue(PatternUtils.checkPattern(PatternDrawing.cells(0, 1, 2, 5)));
        assertFalse(PatternUtils.checkPattern(PatternDrawing.cells(0, 1, 2, 4)));
        activity.findViewById(R.id.lockpattern_btn_finish).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertTrue(GlobalPref.getInstance().isCmsPatternVerified());
    }

    @Test
    public void leavingTheDonePageKeepsTheSavedPatternToFinish() {
        ActivityController<SavePatternActivity> controller = Robolectric.buildActivity(SavePatternActivity.class).setup();
        SavePatternActivity activity = controller.get();
        LockPatternView view = (LockPatternView) activity.findViewById(R.id.lockpattern_pattern_layout);
        PatternDrawing.draw(view, 0, 1, 2, 5);
        PatternDrawing.draw(view, 0, 1, 2, 5);

        controller.pause().stop().restart().start().resume();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.lockpattern_btn_finish).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
    }

    @Test
    public void shortPatternAndMismatchAreRefused() {
        SavePatternActivity activity = Robolectric.setupActivity(SavePatternActivity.class);
        LockPatternView view = (LockPatternView) activity.findViewById(R.id.lockpattern_pattern_layout);
        TextView subtitle = (TextView) activity.findViewById(R.id.lockpattern_subtitle);

        PatternDrawing.draw(view, 0, 1, 2);
        assertEquals(activity.getString(R.string.intl_antitheft_lockpattern_number_no_correct), subtitle.getText().toString());

        PatternDrawing.draw(view, 3, 4, 5, 8);
        PatternDrawing.draw(view, 3, 4, 5, 2);
        assertEquals(activity.getString(R.string.intl_antitheft_lockpattern_try_again), subtitle.getText().toString());
        assertFalse(PatternUtils.hasPattern());
    }
}
