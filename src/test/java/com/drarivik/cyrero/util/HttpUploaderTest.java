package com.drarivik.cyrero.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drarivik.cyrero.sdk.settings.ServerSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.FeedbackReportStub;
import stubserver.StubServer;

/**
 * The feedback post (text, contact and a screenshot) goes as multipart through the server
 * setting to the report server, which keeps it; only its {"code":0} answer counts as success.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUploaderTest {

    @Test
    public void feedbackPostReachesTheReportServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.get();
        FeedbackReportStub stub = FeedbackReportStub.joinTo(server);
        server.useFor(app);

        File shot = new File(app.getCacheDir(), "shot.png");
        FileOutputStream out = new FileOutputStream(shot);
        out.write(new byte[] {1, 2, 3, 4});
        out.close();
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("content", "backup stops at 40%");
        params.put("contact", "me@mail.example");

        String url = ServerSetting.route(app, "https://report.example/report");
        assertTrue(HttpUploader.upload(url, params, null,
                Arrays.asList(shot.getPath(), "/no/such/file.png"), 3));

        assertEquals(1, stub.posts().size());
        String body = stub.posts().get(0);
        assertTrue(body.contains("name=\"content\"\r\n\r\nbackup stops at 40%"));
        assertTrue(body.contains("name=\"contact\"\r\n\r\nme@mail.example"));
        // the missing file is skipped without a gap in the part names
        assertTrue(body.contains("name=\"image_0\"; filename=\"shot.png\""));
        assertFalse(body.contains("image_1"));

        // an answer without code 0 is a failure
        server.remove(FeedbackReportStub.PREFIX);
        assertFalse(HttpUploader.upload(url, params, null, null, 3));
    }
}
