package com.drarivik.cyrero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drarivik.cmbackupsdk.ViewIds;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The backup-category picker shows its categories over the screen and a back press dismisses it. */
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
        View shown = findView(activity.getWindow().getDecorView(), BackupSelectView.class);
        assertEquals(View.VISIBLE, shown.getVisibility());
        // Its rows are labelled by category.
        AdapterView<?> rows = (AdapterView<?>) findView(shown, AdapterView.class);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            labels.append(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(ViewIds.item_txt)).getText()).append('/');
        }
        assertEquals("Contacts/Messages/Call logs/Photos/", labels.toString());

        assertTrue(BackupSelectView.dismissIfShowing());
        assertEquals(View.GONE, shown.getVisibility());
        assertFalse(BackupSelectView.dismissIfShowing());
    }

    private static View findView(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findView(g.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
