package ks.cm.antivirus.vault;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.vault.cloud.task.ResumeVaultFilesToLocalTask;
import ks.cm.antivirus.vault.service.VaultServiceClient;
import ks.cm.antivirus.vault.util.FileUtil;
import ks.cm.antivirus.vault.util.VaultFile;
import ks.cm.antivirus.vault.util.VaultFileDb;
import ks.cm.antivirus.vault.util.VaultFileInfo;
import ks.cm.antivirus.vault.util.VaultPref;

/**
 * A vault file keeps its photo under the local, then the cloud, then again the local key;
 * and a vault file that disappears comes back from its double backup; a deleted hide-photo
 * marker is made again.
 */
@RunWith(RobolectricTestRunner.class)
public class VaultFileFormatTest {
    private MobileDubaApplication app;
    private File hidden;
    private byte[] photo;

    @Before
    public void setUp() throws Exception {
        app = VaultTestHost.start();
        String identifier = VaultTestHost.cameraPhoto("C.jpg");
        photo = Files.readAllBytes(new File(identifier.substring(identifier.indexOf(':') + 1)).toPath());
        VaultServiceClient.sendAddPhotos(new ArrayList<String>(Arrays.asList(identifier)), 1, false);
        VaultTestHost.deliverCommand(app);
        VaultTestHost.waitFor(() -> VaultFileDb.getInstance().getAllFiles().size() == 1);
        VaultFileInfo record = VaultFileDb.getInstance().getAllFiles().get(0);
        hidden = FileUtil.getVaultFile(record.fileName);
        // The move ends with the copy in the double backup folder.
        File backup = new File(app.getFilesDir(), ".CloudVault (Do not delete!)/" + record.fileName);
        VaultTestHost.waitFor(() -> backup.length() > 0 && backup.length() == hidden.length());
    }

    private byte[] decrypted() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(VaultFile.decryptFile(hidden, out));
        return out.toByteArray();
    }

    @Test
    public void keyChangesKeepThePhoto() throws Exception {
        assertEquals(0, VaultFile.open(hidden).getKeyType());

        VaultPref.getInstance().setCloudKeyString("0123456789abcdef");
        assertTrue(VaultFile.open(hidden).changeKey((short) 2));
        assertEquals(2, VaultFile.open(hidden).getKeyType());
        assertArrayEquals(photo, decrypted());

        new ResumeVaultFilesToLocalTask().run();
        assertEquals(0, VaultFile.open(hidden).getKeyType());
        assertEquals("", VaultPref.getInstance().getCloudKeyString());
        assertArrayEquals(photo, decrypted());
    }

    @Test
    public void lostVaultFileIsRecoveredFromDoubleBackup() throws Exception {
        byte[] stored = Files.readAllBytes(hidden.toPath());
        assertTrue(hidden.delete());

        FileUtil.triggerEnsureBackupRecoveryAll(0);
        VaultTestHost.waitFor(() -> hidden.exists() && hidden.length() == stored.length);
        assertArrayEquals(stored, Files.readAllBytes(hidden.toPath()));
        assertArrayEquals(photo, decrypted());
    }

    @Test
    public void deletedHidePhotoMarkerIsMadeAgain() {
        FileUtil.createSupportHidePhotoFile();
        FileUtil.createSupportHidePhotoFile(); // the marker exists already
        assertTrue(new File(FileUtil.getVaultDir(), "_support_hide_photo").delete());

        FileUtil.createSupportHidePhotoFile();
        assertTrue(FileUtil.isSupportHidePhoto());
    }

    @Test
    public void aThumbnailThatCannotBeWrittenOutIsReportedAsFailed() {
        OutputStream full = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("No space left on device");
            }
        };
        assertFalse(VaultFile.decryptThumbnail(hidden, full));
    }
}
