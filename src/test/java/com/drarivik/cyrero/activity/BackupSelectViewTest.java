package com.drarivik.cyrero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The backup-category picker shows over the screen and a back press dismisses it. */
@RunWith(RobolectricTestRunner.class)
public class BackupSelectViewTest {

    @After
    public void tearDown() {
        BackupSelectView.closeAll();
    }

    @Test
    public void showThenDismissIfShowing() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SelectListener listener = new SelectListener() {
            @Override public void onSelectChanged(int state) { }
            @Override public void onSelectConfirmed(int status, List<Integer> checkedIds) { }
        };
        BackupSelectView.show(activity, null, listener);
        View shown = findPicker(activity.getWindow().getDecorView());
        assertEquals(View.VISIBLE, shown.getVisibility());

        assertTrue(BackupSelectView.dismissIfShowing());
        assertEquals(View.GONE, shown.getVisibility());
        assertFalse(BackupSelectView.dismissIfShowing());
    }

    private static View findPicker(View v) {
        if (v instanceof BackupSelectView) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findPicker(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
