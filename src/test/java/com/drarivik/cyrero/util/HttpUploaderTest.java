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
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import feedbackserver.FeedbackServerStub;
import stubserver.StubServer;

/**
 * Job 3 (the post under the feedback screen): HttpUploader sends the form fields and a screenshot
 * as one multipart post to the report address, through the server setting; the answer's code
 * decides success.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUploaderTest {

    @Test
    public void postsFieldsAndScreenshotAndReadsTheAnswerCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.get();
        FeedbackServerStub stub = FeedbackServerStub.install(server);
        server.useFor(app);
        File shot = new File(app.getCacheDir(), "shot.png");
        FileOutputStream out = new FileOutputStream(shot);
        out.write(new byte[] {1, 2, 3, 4});
        out.close();
        String url = ServerSetting.route(app, "https://report.example/report");

        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("content", "backup stops at 50 %");
        params.put("contact", "me@example.com");
        assertTrue(HttpUploader.upload(url, params, null, Collections.singletonList(shot.getPath()), 3));

        FeedbackServerStub.Post post = stub.posts().get(stub.posts().size() - 1);
        assertEquals("backup stops at 50 %", post.fields.get("content"));
        assertEquals("me@example.com", post.fields.get("contact"));
        assertEquals("shot.png", post.files.get("image_0"));

        // a missing screenshot is skipped; a non-zero code in the answer is a failure
        params.put("content", "");
        assertFalse(HttpUploader.upload(url, params, null, Collections.singletonList("/no/such.png"), 3));
        assertTrue(stub.posts().get(stub.posts().size() - 1).files.isEmpty());
    }
}
