package com.drarivik.cyrero.sdk.download.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.drarivik.cyrero.sdk.SdkTestHost;
import com.drarivik.cyrero.sdk.task.ProgressReporter;
import com.drarivik.cyrero.sdk.task.TaskManager;
import com.drarivik.cyrero.sdk.task.TaskManagerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import backupserver.BackupServer;

@RunWith(RobolectricTestRunner.class)
public class BlockEngineTest {

    /** A block task fetches its range, checks the content hash and leaves the file under its own name. */
    @Test
    public void blockDownloadEndsWithTheCheckedFile() throws Exception {
        BackupServer server = SdkTestHost.start();
        byte[] content = "picture content of the cloud copy".getBytes("UTF-8");
        server.putFile(SdkTestHost.USER, "p1.jpg", content);
        Context context = RuntimeEnvironment.getApplication();
        File target = new File(context.getFilesDir(), "restored/p1.jpg");

        TaskRequest request = new TaskRequest();
        oneBlock(request, target, content, BackupServer.FILE_URL + SdkTestHost.USER + "/p1.jpg");

        final BlockingQueue<Integer> results = new LinkedBlockingQueue<Integer>();
        DownloadTaskManager manager = new DownloadTaskManager(context, 2001);
        int taskId = manager.execute(request, reporter(results));

        assertTrue(taskId > 0);
        assertEquals(Integer.valueOf(4), results.poll(20, TimeUnit.SECONDS));
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
        assertFalse(new File(target.getPath() + ".cm_cache").exists());
    }

    /** Without a progress reporter the fetched file is still checked and renamed. */
    @Test
    public void blockDownloadWithoutReporterEndsWithTheCheckedFile() throws Exception {
        BackupServer server = SdkTestHost.start();
        byte[] content = "picture content of the third copy".getBytes("UTF-8");
        server.putFile(SdkTestHost.USER, "p3.jpg", content);
        Context context = RuntimeEnvironment.getApplication();
        File target = new File(context.getFilesDir(), "restored/p3.jpg");

        TaskRequest request = new TaskRequest();
        oneBlock(request, target, content, BackupServer.FILE_URL + SdkTestHost.USER + "/p3.jpg");

        assertTrue(new DownloadTaskManager(context, 2001).execute(request, null) > 0);
        for (int i = 0; i < 200 && !target.exists(); i++) {
            Thread.sleep(100);
        }
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
        assertFalse(new File(target.getPath() + ".cm_cache").exists());
    }

    /** A task whose blocks had all arrived (its end check failed before) ends when it is run again. */
    @Test
    public void finishedBlocksEndTheTaskWhenRunAgain() throws Exception {
        byte[] content = "picture content of the second copy".getBytes("UTF-8");
        Context context = RuntimeEnvironment.getApplication();
        File target = new File(context.getFilesDir(), "restored/p2.jpg");
        assertTrue(target.getParentFile().mkdirs());

        TaskRequest request = new TaskRequest();
        oneBlock(request, target, content, BackupServer.FILE_URL + SdkTestHost.USER + "/p2.jpg");
        final BlockingQueue<Integer> results = new LinkedBlockingQueue<Integer>();
        DownloadTaskManager before = new DownloadTaskManager(context, 2001);
        int taskId = before.addTask(request, reporter(results));
        before.setBlockStatus(taskId, 1, 3);
        Files.write(new File(target.getPath() + ".cm_cache").toPath(), content);

        assertEquals(taskId, new DownloadTaskManager(context, 2001).execute(request, reporter(results)));
        assertEquals(Integer.valueOf(4), results.poll(20, TimeUnit.SECONDS));
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
    }

    /** The upload engine of TaskManagerFactory sends the file's block to the URL it was given. */
    @Test
    public void blockUploadSendsTheFile() throws Exception {
        BackupServer server = SdkTestHost.start();
        Context context = RuntimeEnvironment.getApplication();
        byte[] content = "local picture bytes".getBytes("UTF-8");
        File source = new File(context.getFilesDir(), "up.jpg");
        Files.write(source.toPath(), content);
        TaskManager manager = TaskManagerFactory.createLocal(context);
        TaskRequest request = (TaskRequest) manager.currentHandle();
        oneBlock(request, source, content, BackupServer.FILE_URL + SdkTestHost.USER + "/up.jpg");
        final BlockingQueue<Integer> results = new LinkedBlockingQueue<Integer>();

        int taskId = manager.execute(request, reporter(results));

        assertTrue(taskId > 0);
        assertEquals(Integer.valueOf(4), results.poll(20, TimeUnit.SECONDS));
        assertArrayEquals(content, server.file(SdkTestHost.USER, "up.jpg"));
        assertEquals(0, manager.count());
    }

    /** An encrypted upload (algorithm 1) comes back through the decrypting download unchanged. */
    @Test
    public void encryptedUploadComesBackDecrypted() throws Exception {
        BackupServer server = SdkTestHost.start();
        Context context = RuntimeEnvironment.getApplication();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        byte[] content = jpeg.toByteArray();
        File source = new File(context.getFilesDir(), "secret.jpg");
        Files.write(source.toPath(), content);
        String url = BackupServer.FILE_URL + SdkTestHost.USER + "/secret.jpg";

        BlockingQueue<Integer> results = new LinkedBlockingQueue<Integer>();
        TaskManager uploader = TaskManagerFactory.createLocal(context);
        TaskRequest up = (TaskRequest) uploader.currentHandle();
        oneBlock(up, source, content, url);
        up.algorType = 1;
        up.secKey = BackupServer.SECURE_KEY;
        uploader.execute(up, reporter(results));
        assertEquals(Integer.valueOf(4), results.poll(20, TimeUnit.SECONDS));
        assertFalse(Arrays.equals(content, server.file(SdkTestHost.USER, "secret.jpg")));

        File target = new File(context.getFilesDir(), "restored/secret.jpg");
        TaskRequest down = new TaskRequest();
        oneBlock(down, target, content, url);
        down.algorType = 1;
        down.secKey = BackupServer.SECURE_KEY;
        new DownloadTaskManager(context, 2001).execute(down, reporter(results));
        assertEquals(Integer.valueOf(4), results.poll(20, TimeUnit.SECONDS));
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
    }

    /** The task moves the whole of content between file and url in one block. */
    private static void oneBlock(TaskRequest request, File file, byte[] content, String url) throws Exception {
        request.fileMd5 = sha1(content);
        request.fileSrc = file.getAbsolutePath();
        request.fileSize = content.length;
        SegmentInfo block = new SegmentInfo();
        block.size = content.length;
        block.url = url;
        request.blocks.add(block);
    }

    private static ProgressReporter reporter(final BlockingQueue<Integer> results) {
        return new ProgressReporter() {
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
        };
    }

    /** The content hash a task's md5 field holds (HashUtil.hashFile). */
    private static String sha1(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
