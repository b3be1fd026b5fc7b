package com.drarivik.cmbackupsdk.main.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.ProcessRole;
import com.drarivik.cmbackupsdk.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The task screen as the safe box opens it: running tasks and history in two tabs, the
 * history tab switching the pager.
 */
@RunWith(RobolectricTestRunner.class)
public class AsyncDetailActivityTest {

    @Test
    public void showsTasksAndHistoryTabs() {
        BackupSdk.appContext = RuntimeEnvironment.getApplication();
        BackupSdk.enabled = false;
        ProcessRole.setDefendProcess();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AsyncDetailActivity.startAsyncDetailActivity(from, 0, false);
        Intent intent = shadowOf(from).getNextStartedActivity();
        AsyncDetailActivity activity = Robolectric.buildActivity(AsyncDetailActivity.class, intent).setup().get();

        TextView task = (TextView) activity.findViewById(ViewIds.tab_task).findViewById(ViewIds.title_label);
        TextView done = (TextView) activity.findViewById(ViewIds.tab_done).findViewById(ViewIds.title_label);
        assertEquals("Tasks (0)", task.getText().toString());
        assertEquals("History (0)", done.getText().toString());
        ViewPager pager = (ViewPager) activity.findViewById(ViewIds.view_pager);
        assertEquals(0, pager.getCurrentItem());
        activity.findViewById(ViewIds.tab_done).performClick();
        assertEquals(1, pager.getCurrentItem());
    }
}
