package com.drarivik.cyrero.sdk.download.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.drarivik.cyrero.sdk.SdkTestHost;
import com.drarivik.cyrero.sdk.task.ProgressReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import backupserver.BackupServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {

    /** A block task fetches its range, checks the md5 and leaves the file under its own name. */
    @Test
    public void blockDownloadEndsWithTheCheckedFile() throws Exception {
        BackupServer server = SdkTestHost.start();
        byte[] content = "picture content of the cloud copy".getBytes("UTF-8");
        server.putFile(SdkTestHost.USER, "p1.jpg", content);
        Context context = RuntimeEnvironment.getApplication();
        File target = new File(context.getFilesDir(), "restored/p1.jpg");

        TaskRequest request = new TaskRequest();
        request.fileMd5 = md5(content);
        request.fileSrc = target.getAbsolutePath();
        request.fileSize = content.length;
        SegmentInfo block = new SegmentInfo();
        block.size = content.length;
        block.url = BackupServer.FILE_URL + SdkTestHost.USER + "/p1.jpg";
        request.blocks.add(block);

        final BlockingQueue<Integer> results = new LinkedBlockingQueue<Integer>();
        DownloadTaskManager manager = new DownloadTaskManager(context, 2001);
        int taskId = manager.execute(request, new ProgressReporter() {
            @Override
            public void onStart(int taskId) {
            }

            @Override
            public void onProgress(int taskId, int result) {
                results.add(result);
            }

            @Override
            public void onRange(int taskId, long total, long transfered) {
            }

            @Override
            public int resolve(int taskId, int errorOrNumber) {
                return 0;
            }
        });

        assertTrue(taskId > 0);
        assertEquals(Integer.valueOf(4), results.poll(20, TimeUnit.SECONDS));
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
        assertFalse(new File(target.getPath() + ".cm_cache").exists());
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
