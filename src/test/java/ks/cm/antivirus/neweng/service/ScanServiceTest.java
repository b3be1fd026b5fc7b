package ks.cm.antivirus.neweng.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * The scan service starts its exit timer when it is created; a bind gets no interface,
 * and when the timer runs out its stopper stops the service under its start id.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanServiceTest {

    @Test
    public void exitTimerStopsTheBoundService() {
        Intent bind = new Intent(ScanService.ACTION_SCAN);
        ServiceController<ScanService> controller = Robolectric.buildService(ScanService.class, bind).create();
        ExitTimer timer = ExitTimer.sInstance;
        try {
            assertTrue(timer.thread.isAlive());
            assertNull(controller.get().onBind(bind));
            controller.startCommand(0, 9);

            timer.callback.onExit(); // the timer's end (the process exits right after)
            assertTrue(shadowOf(controller.get()).isStoppedBySelf());
            assertEquals(9, shadowOf(controller.get()).getStopSelfId());
        } finally {
            timer.thread.cancel(); // ends the count without the exit
        }
    }

    @Test
    public void aRestartedTimerOutlivesTheThreadItCancelled() throws Exception {
        Robolectric.buildService(ScanService.class).create();
        ExitTimer timer = ExitTimer.sInstance;
        ExitTimingThread first = timer.thread;
        timer.restartTimer(); // as a second creation of the service does
        ExitTimingThread second = timer.thread;
        try {
            first.join(5000); // the cancelled thread ends after its current tick
            assertSame(second, timer.thread);
            assertSame(timer, ExitTimer.sInstance);
        } finally {
            second.cancel();
            second.join(5000); // its end clears the timer, so the next service gets a timer of its own
        }
    }
}
