package ks.cm.antivirus.vault;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Messenger;

import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cyrero.sdk.SdkTestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import backupserver.FileStoreServer;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.vault.cloud.CloudUtil;
import ks.cm.antivirus.vault.cloud.task.CleanupTask;
import ks.cm.antivirus.vault.model.TaskProgress;
import ks.cm.antivirus.vault.service.VaultServiceClient;
import ks.cm.antivirus.vault.task.TaskResultCodes;
import ks.cm.antivirus.vault.util.FileUtil;
import ks.cm.antivirus.vault.util.VaultContentProvider;
import ks.cm.antivirus.vault.util.VaultFile;
import ks.cm.antivirus.vault.util.VaultFileDb;
import ks.cm.antivirus.vault.util.VaultFileInfo;
import ks.cm.antivirus.vault.util.VaultPref;
import stubserver.StubServer;

/**
 * A new account's first login makes the vault's cloud key, stores it in the cloud and backs
 * the photos up; a phone that has lost them fetches the key and restores them from the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class VaultCloudTest {
    private MobileDubaApplication app;
    private FileStoreServer store;

    @Before
    public void setUp() throws Exception {
        app = VaultTestHost.start();
        SdkTestHost.start();
        store = FileStoreServer.install(StubServer.get());
        CmbSdkPrefs.getInstance().setPhototrimAccountName(SdkTestHost.USER);
        CmbSdkPrefs.getInstance().setPhototrimToken(SdkTestHost.TOKEN);
        CmbSdkPrefs.getInstance().setPhototrimLoggedIn(true);
        VaultPref.getInstance().setLoginConfirmed(true);
        VaultPref.getInstance().setCloudKeyString("");
        CloudUtil.resetCloudManagers();
        // Backup waits for Wi-Fi by default.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    @Test
    public void photoIsBackedUpAndRestoredFromTheCloud() throws Exception {
        String identifier = VaultTestHost.cameraPhoto("K.jpg");
        byte[] photo = Files.readAllBytes(new File(identifier.substring(identifier.indexOf(':') + 1)).toPath());
        VaultServiceClient.sendAddPhotos(new ArrayList<String>(Arrays.asList(identifier)), 1, false);
        VaultTestHost.deliverCommand(app);
        VaultTestHost.waitFor(() -> VaultFileDb.getInstance().getAllFiles().size() == 1);

        VaultServiceClient.sendLogin();
        VaultTestHost.deliverCommand(app); // login (104): cloud key, then backup
        VaultTestHost.waitFor(() -> store.fileKeys(SdkTestHost.USER).size() == 1
                && !VaultFileDb.getInstance().getAllFiles().get(0).cloudId.isEmpty());
        String cloudKey = VaultPref.getInstance().getCloudKeyString();
        assertEquals(16, cloudKey.length());

        // Another phone: no vault files, no key.
        app.getContentResolver().delete(VaultContentProvider.FILE_URI, null, null);
        for (File f : FileUtil.listVaultFiles()) {
            FileUtil.deleteDoubleBackup(f);
        }
        VaultPref.getInstance().setCloudKeyString("");
        VaultServiceClient.sendLogin();
        VaultTestHost.deliverCommand(app);
        VaultTestHost.waitFor(() -> cloudKey.equals(VaultPref.getInstance().getCloudKeyString()));

        VaultServiceClient.sendResumeCloud();
        VaultTestHost.deliverCommand(app); // resume cloud restore (102)
        VaultTestHost.waitFor(() -> VaultFileDb.getInstance().getAllFiles().size() == 1);
        List<VaultFileInfo> files = VaultFileDb.getInstance().getAllFiles();
        ByteArrayOutputStream restored = new ByteArrayOutputStream();
        VaultFile.decryptFile(FileUtil.getVaultFile(files.get(0).fileName), restored);
        assertArrayEquals(photo, restored.toByteArray());
    }

    @Test
    public void aRemovedPhotoKeepsItsRecordWhenTheCloudDeleteFails() throws Exception {
        VaultFileInfo removed = new VaultFileInfo();
        removed.fileName = "R.jpg";
        removed.originalPath = "";
        removed.cloudId = "R-key";
        removed.state = 2; // moved out, to be deleted from the cloud
        removed.fileLength = 10;
        removed.fileHash = "";
        VaultFileDb.getInstance().addFile(removed);

        StubServer.get().handle(FileStoreServer.API + "/file/delete",
                exchange -> StubServer.reply(exchange, 500, "text/plain", "unavailable"));
        try {
            new CleanupTask().run();
        } finally {
            StubServer.get().remove(FileStoreServer.API + "/file/delete");
        }
        // Kept, so the next cleanup deletes the cloud copy.
        assertEquals(1, VaultFileDb.getInstance().getFilesInState2().size());
    }

    @Test
    public void anAbortWhileTheCloudListLoadsRestoresNothing() throws Exception {
        String identifier = VaultTestHost.cameraPhoto("A.jpg");
        VaultServiceClient.sendAddPhotos(new ArrayList<String>(Arrays.asList(identifier)), 1, false);
        VaultTestHost.deliverCommand(app);
        VaultTestHost.waitFor(() -> VaultFileDb.getInstance().getAllFiles().size() == 1);
        VaultServiceClient.sendLogin();
        VaultTestHost.deliverCommand(app);
        VaultTestHost.waitFor(() -> store.fileKeys(SdkTestHost.USER).size() == 1
                && !VaultFileDb.getInstance().getAllFiles().get(0).cloudId.isEmpty());
        app.getContentResolver().delete(VaultContentProvider.FILE_URI, null, null);
        for (File f : FileUtil.listVaultFiles()) {
            FileUtil.deleteDoubleBackup(f);
        }

        HandlerThread screen = new HandlerThread("screen");
        screen.start();
        final List<TaskProgress> published = new CopyOnWriteArrayList<TaskProgress>();
        VaultServiceClient.sendRegisterMessenger(new Messenger(new Handler(screen.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                published.add((TaskProgress) msg.getData().getParcelable("task_progress"));
            }
        }));
        VaultTestHost.deliverCommand(app);
        // The cloud list comes only after the user has aborted.
        final CountDownLatch abortTapped = new CountDownLatch(1);
        StubServer.get().handle(FileStoreServer.API + "/file/list", exchange -> {
            try {
                abortTapped.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            store.handle(exchange);
        });
        try {
            VaultServiceClient.sendResumeCloud();
            VaultTestHost.deliverCommand(app);
            VaultServiceClient.sendScheduleTask(TaskResultCodes.DOWNLOAD_RESTORE_TASK);
            VaultTestHost.deliverCommand(app);
            abortTapped.countDown();
            VaultTestHost.waitFor(() -> published.stream().anyMatch(p -> TaskResultCodes.DOWNLOAD_RESTORE_TASK.equals(p.getTaskType())
                    && p.getState() == 4 && p.getProgress() == TaskResultCodes.RESTORE_COMPLETED));
        } finally {
            StubServer.get().remove(FileStoreServer.API + "/file/list");
            screen.quit();
        }
        assertEquals(0, VaultFileDb.getInstance().getAllFiles().size());
    }
}
