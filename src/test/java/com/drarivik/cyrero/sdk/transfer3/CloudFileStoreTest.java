package com.drarivik.cyrero.sdk.transfer3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.drarivik.cyrero.sdk.SdkTestHost;
import com.drarivik.cyrero.sdk.cloud.auth.BasicCredentials;
import com.drarivik.cyrero.sdk.transfer2.EntryBean;
import com.drarivik.cyrero.sdk.transfer2.OpenApiEntryTransfer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import backupserver.FileStoreServer;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CloudFileStoreTest {
    private FileStoreServer store;
    private Context context;
    private BasicCredentials credentials;

    @Before
    public void setUp() throws Exception {
        SdkTestHost.start();
        store = FileStoreServer.install(StubServer.get());
        context = RuntimeEnvironment.getApplication();
        credentials = new BasicCredentials("vault", "app-secret", SdkTestHost.USER, SdkTestHost.TOKEN);
    }

    /** A file is uploaded, listed, downloaded unchanged and deleted, as the vault does it. */
    @Test
    public void fileGoesUpComesBackAndIsDeleted() throws Exception {
        byte[] content = "vault picture bytes".getBytes("UTF-8");
        File file = new File(context.getFilesDir(), "photo.jpg");
        Files.write(file.toPath(), content);
        FileMeta local = new FileMeta();
        local.setPath(file.getAbsolutePath());
        local.setName("photo.jpg");
        local.setSignature("image/jpeg");
        local.setExtras(new HashMap<String, String>(Collections.singletonMap("album", "trip")));
        DefaultTransferService service = new DefaultTransferService(context, credentials);

        assertEquals(0, service.upload(1, local, null));
        List<CloudFile> files = new ArrayList<CloudFile>();
        assertEquals(0, service.queryFiles(2, false, files));
        assertEquals(1, files.size());

        File restoreDir = new File(context.getCacheDir(), "restore");
        restoreDir.mkdirs();
        CloudFile remote = files.get(0);
        assertEquals(0, service.download(3, remote, restoreDir.getAbsolutePath(), 0, null));
        assertArrayEquals(content, Files.readAllBytes(new File(restoreDir, remote.getName()).toPath()));

        assertEquals(0, service.delete(4, files, null));
        assertTrue(store.fileKeys(SdkTestHost.USER).isEmpty());
    }

    @Test
    public void entryValueIsStoredAndReadBack() {
        OpenApiEntryTransfer entries = new OpenApiEntryTransfer(context, credentials);
        EntryBean up = new EntryBean();
        up.setKey("vault_hint");
        up.setValue("blue & green");
        assertEquals(0, entries.upload(5, up));

        EntryBean down = new EntryBean();
        down.setKey("vault_hint");
        assertEquals(0, entries.download(6, false, down));
        assertEquals("blue & green", down.getValue());
    }
}
