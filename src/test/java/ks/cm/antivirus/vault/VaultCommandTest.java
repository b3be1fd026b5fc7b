package ks.cm.antivirus.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.scheduletask.ScheduledTask;
import ks.cm.antivirus.scheduletask.TaskScheduler;
import ks.cm.antivirus.vault.model.TaskStatus;
import ks.cm.antivirus.vault.service.VaultServiceClient;
import ks.cm.antivirus.vault.task.TaskResultCodes;
import ks.cm.antivirus.vault.ui.ProgressListener;
import ks.cm.antivirus.vault.ui.VaultTaskManager;
import ks.cm.antivirus.vault.util.VaultFileDb;

/**
 * The commands the client sends reach VaultService, and a task's progress comes back as
 * TaskProgress through the registered Messenger to VaultTaskManager's listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class VaultCommandTest {
    private MobileDubaApplication app;
    private final List<String> events = new ArrayList<String>();

    private final ProgressListener listener = new ProgressListener() {
        @Override
        public void onProgressBegin(String taskType, int op, int progress, Object detail) {
            events.add("begin " + taskType + " " + progress);
        }

        @Override
        public void onProgress(String taskType, int op, int progress, Object detail) {
            events.add("progress " + taskType + " " + op + "/" + progress);
        }

        @Override
        public void onProgressError(String taskType, int op, int progress, Object detail) {
            events.add("error " + taskType + " " + op);
        }

        @Override
        public void onProgressEnd(String taskType, TaskStatus status, int failed, int total, Object detail) {
            events.add("end " + taskType + " " + status + " " + failed);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = VaultTestHost.start();
    }

    @Test
    public void addCommandReportsProgressToTheRegisteredListener() throws Exception {
        VaultTaskManager.getInstance().addListener(listener);
        VaultTestHost.deliverCommand(app); // register Messenger (4)

        VaultServiceClient.sendAddPhotos(new ArrayList<String>(Arrays.asList(
                VaultTestHost.cameraPhoto("A.jpg"), "7:/no/such/photo.jpg")), 1, false);
        VaultTestHost.deliverCommand(app); // add (1)
        VaultTestHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return events.size() > 0 && events.get(events.size() - 1).startsWith("end");
        });

        String task = TaskResultCodes.MOVE_PHOTOS_TO_VAULT_TASK;
        assertEquals(Arrays.asList("begin " + task + " 2", "progress " + task + " 1/2",
                "error " + task + " " + TaskResultCodes.FILE_NOT_FOUND, "progress " + task + " 2/2",
                "end " + task + " FAILED 1"), events);
        assertEquals(1, VaultFileDb.getInstance().getAllFiles().size());
        VaultTaskManager.getInstance().removeListener(listener);
        VaultTestHost.deliverCommand(app); // unregister
    }

    @Test
    public void deleteCommandRemovesRecordAndFile() throws Exception {
        VaultServiceClient.sendAddPhotos(new ArrayList<String>(Arrays.asList(VaultTestHost.cameraPhoto("B.jpg"))), 1, false);
        VaultTestHost.deliverCommand(app);
        VaultTestHost.waitFor(() -> VaultFileDb.getInstance().getAllFiles().size() == 1);
        java.io.File hidden = ks.cm.antivirus.vault.util.FileUtil.getVaultFile(
                VaultFileDb.getInstance().getAllFiles().get(0).fileName);
        assertTrue(hidden.exists());

        ArrayList<Long> ids = new ArrayList<Long>();
        ids.add(VaultFileDb.getInstance().getAllFiles().get(0).id);
        VaultServiceClient.sendDelete(ids);
        VaultTestHost.deliverCommand(app);
        VaultTestHost.waitFor(() -> VaultFileDb.getInstance().getAllFiles().isEmpty() && !hidden.exists());
    }

    /** Holds the scheduler's thread until the gate opens, so that a task added meanwhile waits. */
    public static class Hold extends ScheduledTask {
        static final CountDownLatch gate = new CountDownLatch(1);

        @Override
        public void run() {
            try {
                gate.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            finish(true);
        }
    }

    @Test
    public void abortCommandCancelsTheWaitingMove() throws Exception {
        VaultTaskManager.getInstance().addListener(listener);
        VaultTestHost.deliverCommand(app); // register Messenger (4)
        TaskScheduler.getInstance().addTask(Hold.class.getName(), null, 0L);

        VaultServiceClient.sendAddPhotos(new ArrayList<String>(Arrays.asList(VaultTestHost.cameraPhoto("D.jpg"))), 1, false);
        VaultTestHost.deliverCommand(app); // add (1)
        VaultServiceClient.sendScheduleTask(TaskResultCodes.MOVE_PHOTOS_TO_VAULT_TASK); // as the abort button sends it
        VaultTestHost.deliverCommand(app);
        Hold.gate.countDown();
        VaultTestHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return events.size() > 0 && events.get(events.size() - 1).startsWith("end");
        });

        assertEquals("end " + TaskResultCodes.MOVE_PHOTOS_TO_VAULT_TASK + " ABORTED 0", events.get(events.size() - 1));
        assertTrue(VaultFileDb.getInstance().getAllFiles().isEmpty());
        VaultTaskManager.getInstance().removeListener(listener);
        VaultTestHost.deliverCommand(app); // unregister
    }
}
