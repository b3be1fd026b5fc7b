package com.drarivik.cmbackupsdk.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.cyrero.bridge.CyreRoBridge;
import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.ProcessRole;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.task.TaskDetail;
import com.drarivik.cyrero.sdk.ContactsProviderStub;
import com.drarivik.cyrero.sdk.SdkTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import backupserver.BackupServer;

/**
 * The task screen as the safe box opens it: running tasks and history in two tabs, the
 * history tab switching the pager; a finished backup shows in the history.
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

    private static void runUntil(long millis, Callable<Boolean> done) throws Exception {
        long until = System.currentTimeMillis() + millis;
        while (!done.call() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** A contacts backup started on the engine's task queue (createTask), once finished, is in
     *  the history tab. */
    @Test
    public void finishedBackupShowsInTheHistory() throws Exception {
        BackupServer server = SdkTestHost.start();
        SdkTestHost.resetBackupClient();
        ContactsProviderStub.register();
        SdkTestHost.signInOnWifi();
        BackupSdk.enabled = false;
        SdkTestHost.addContact("Ada Lovelace", "+44 20 7946 0000");
        SdkTestHost.addContact("Charles Babbage", "+44 20 7946 0001");
        SdkTestHost.bindBackupServices();
        final PhotoBackupManager manager = PhotoBackupManager.getInstance();
        CyreRoBridge.startCoreService();
        manager.bindEngineService();
        runUntil(30000, () -> manager.isCoreConnected() && manager.isEngineConnected()
                && manager.getBackupPendingCount() > 0);

        manager.startAllTasks(true, 1, 1);
        runUntil(20000, () -> !manager.getTaskHistory().isEmpty());
        assertEquals(2, server.items(SdkTestHost.USER, "contact").size());

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AsyncDetailActivity.startAsyncDetailActivity(from, 0, true);
        AsyncDetailActivity activity = Robolectric.buildActivity(AsyncDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        final TextView done = (TextView) activity.findViewById(ViewIds.tab_done).findViewById(ViewIds.title_label);
        runUntil(10000, () -> "History (1)".equals(done.getText().toString()));
        assertEquals("History (1)", done.getText().toString());
    }

    /** Back in the history's selection mode leaves selection mode only; the screen stays. */
    @Test
    public void backInHistorySelectionKeepsTheScreen() throws Exception {
        BackupSdk.appContext = RuntimeEnvironment.getApplication();
        BackupSdk.enabled = false;
        ProcessRole.setDefendProcess();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AsyncDetailActivity.startAsyncDetailActivity(from, 0, true);
        AsyncDetailActivity activity = Robolectric.buildActivity(AsyncDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        final TaskListFragment history = (TaskListFragment) activity.mAdapter.getFragmentAt(1);
        runUntil(10000, () -> history.active);
        history.onTaskAdded(new TaskItem(1, 1L));
        activity.findViewById(ViewIds.tab_done).performClick();
        activity.findViewById(ViewIds.normal_menu).performClick();
        activity.mPopupMenu.getContentView().findViewById(ViewIds.menu_delete_history).performClick();

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
    }

    /** A paused task still waiting (status 1, task type 4) shows with its pause mark. */
    @Test
    public void pausedTaskShowsMarked() {
        BackupSdk.appContext = RuntimeEnvironment.getApplication();
        BackupSdk.enabled = false;
        ProcessRole.setDefendProcess();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AsyncDetailActivity.startAsyncDetailActivity(from, 0, false);
        AsyncDetailActivity activity = Robolectric.buildActivity(AsyncDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        PhotoTrimTaskListFragment tasks = (PhotoTrimTaskListFragment) activity.mAdapter.getFragmentAt(0);
        TaskDetail paused = new TaskDetail();
        paused.setCategoryId(12);
        paused.setTitle("7");
        paused.setStatus(1);
        paused.setTaskType(4);
        assertTrue(tasks.buildItem(paused).selected);
    }
}
