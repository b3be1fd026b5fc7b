package ks.cm.antivirus.vault;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import com.nostra13.universalimageloader.core.download.ImageDownloader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.vault.service.VaultServiceClient;
import ks.cm.antivirus.vault.util.FileUtil;
import ks.cm.antivirus.vault.util.VaultFileDb;
import ks.cm.antivirus.vault.util.VaultFileInfo;
import ks.cm.antivirus.vault.util.VaultImageDownloader;

/**
 * A photo of the media store goes into the vault and back out, through the commands the screens
 * send (jobs 3, 4, 8 and 9).
 */
@RunWith(RobolectricTestRunner.class)
public class VaultPhotoFlowTest {
    private MobileDubaApplication app;

    @Before
    public void setUp() throws Exception {
        app = VaultTestHost.start();
    }

    @Test
    public void photoIsHiddenListedViewedAndMovedOutByteForByte() throws Exception {
        String identifier = VaultTestHost.cameraPhoto("IMG_1.jpg");
        File photo = new File(identifier.substring(identifier.indexOf(':') + 1));
        byte[] original = Files.readAllBytes(photo.toPath());

        // Add: the picker's identifier list goes to the service, which encrypts into the vault.
        VaultServiceClient.sendAddPhotos(new ArrayList<String>(Arrays.asList(identifier)), 1, false);
        VaultTestHost.deliverCommand(app);
        VaultTestHost.waitFor(() -> !VaultFileDb.getInstance().getAllFiles().isEmpty() && !photo.exists());

        // Listed: one record whose vault file is encrypted, not the photo itself.
        List<VaultFileInfo> files = VaultFileDb.getInstance().getAllFiles();
        assertEquals(1, files.size());
        VaultFileInfo record = files.get(0);
        assertEquals(photo.getPath(), record.originalPath);
        File hidden = FileUtil.getVaultFile(record.fileName);
        assertFalse(Arrays.equals(original, Files.readAllBytes(hidden.toPath())));

        // Viewed: the image loader's vault scheme decrypts the photo.
        ImageDownloader downloader = new VaultImageDownloader(app);
        InputStream in = downloader.getStream(VaultImageDownloader.Scheme.VAULT.wrap(hidden.getPath()) + "#original", null);
        ByteArrayOutputStream viewed = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            viewed.write(buf, 0, n);
        }
        assertArrayEquals(original, viewed.toByteArray());

        // Moved out: the photo is back where it was, byte for byte, and the vault is empty.
        ArrayList<Long> ids = new ArrayList<Long>();
        ids.add(record.id);
        VaultServiceClient.sendRestore(ids);
        VaultTestHost.deliverCommand(app);
        VaultTestHost.waitFor(() -> VaultFileDb.getInstance().getAllFiles().isEmpty() && photo.exists());
        assertArrayEquals(original, Files.readAllBytes(photo.toPath()));
        assertFalse(hidden.exists());
    }
}
