package com.drarivik.cmbackupsdk.phototrims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/** The login, register, reset and cloud-space tasks run on CustomAsyncTask. */
@RunWith(RobolectricTestRunner.class)
public class CustomAsyncTaskTest {
    private static final Executor DIRECT = Runnable::run;

    static class Echo extends CustomAsyncTask<String, Void, String> {
        final List<String> events = new ArrayList<String>();

        @Override
        protected String doInBackground(String... params) {
            events.add("background " + params[0]);
            return params[0].toUpperCase();
        }

        @Override
        protected void onPostExecute(String result) {
            events.add("post " + result);
        }

        @Override
        protected void onCancelled(String result) {
            events.add("cancelled " + result);
        }
    }

    @Test
    public void resultIsDeliveredOnTheMainThreadAndATaskRunsOnce() {
        Echo task = new Echo();
        task.executeOnExecutor(DIRECT, "mail");
        assertEquals(TaskStatus.RUNNING, task.getStatus());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[background mail, post MAIL]", task.events.toString());
        assertEquals(TaskStatus.FINISHED, task.getStatus());
        try {
            task.executeOnExecutor(DIRECT, "again");
            fail("a finished task ran again");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void taskCancelledBeforeItRunsReportsCancelledOnly() {
        Echo task = new Echo();
        task.cancel(false);
        task.executeOnExecutor(DIRECT, "mail");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[cancelled null]", task.events.toString());
    }
}
