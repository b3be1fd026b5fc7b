package com.drarivik.cmbackupsdk.task.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.drarivik.cmbackupsdk.task.TaskDetail;
import com.drarivik.cmbackupsdk.task.TaskSubItemDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The task queue kept in SQLite: tasks and their items survive in the engine's database;
 * an interrupted run reads back as auto-paused; item keys with quotes update; the remaining size
 * leaves out finished items.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskQueueDaoTest {

    private static TaskDetail task(int category, int runStatus, int finishStatus, String key) {
        TaskDetail task = new TaskDetail();
        task.setCategoryId(category);
        task.setTaskType(runStatus);
        task.setStatus(finishStatus);
        task.setFileCount(1);
        task.setTitle(key);
        return task;
    }

    private static TaskSubItemDetail item(long taskId, String path, long total, long done, int status) {
        TaskSubItemDetail item = new TaskSubItemDetail();
        item.setItemId(taskId);
        item.setItemType(12);
        item.setItemPath(path);
        item.setTransferredBytes(total);
        item.setItemSize(done);
        item.setItemStatus(status);
        return item;
    }

    @Test
    public void queueSurvivesAndInterruptedRunsReadBackPaused() {
        Context context = RuntimeEnvironment.getApplication();
        TaskDao tasks = new TaskDao(context);
        long running = tasks.insert4(task(12, 2, 1, "/sdcard/DCIM/a.jpg"));
        long failed = tasks.insert4(task(1, 3, 6, "contacts"));
        assertEquals(2, tasks.findAll().size());

        tasks.markRunningFinishedAsDone();
        assertEquals(4, tasks.getById(running).getTaskType());
        assertEquals(3, tasks.getById(failed).getTaskType());
        assertEquals("/sdcard/DCIM/a.jpg", tasks.getById(running).getTitle());

        SubTaskDao items = new SubTaskDao(context);
        List<TaskSubItemDetail> list = new ArrayList<TaskSubItemDetail>();
        list.add(item(running, "/sdcard/DCIM/it's.jpg", 100L, 40L, 1));
        list.add(item(running, "/sdcard/DCIM/b.jpg", 50L, 50L, 1));
        items.insertAll(list);
        SubTaskSummary summary = items.getSummary(running);
        assertEquals(2, summary.count);
        assertEquals(150L, summary.totalSize);
        assertEquals(90L, summary.processedSize);

        items.updateStatusForKeys(running, new String[] {"/sdcard/DCIM/b.jpg"}, 4);
        assertEquals(60L, items.getTotalRemainingSize());
        items.updateStatusForKeys(running, new String[] {"/sdcard/DCIM/it's.jpg"}, 5);
        assertEquals(0L, items.getTotalRemainingSize());
        // The store outlives the test in the sandbox; later tests start from an empty queue.
        tasks.deleteByIds(java.util.Arrays.asList(running, failed));
    }
}
