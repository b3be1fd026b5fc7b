package ks.cm.antivirus.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cloudservices.CloudServicesStub;
import ks.cm.antivirus.defend.DefendService;
import stubserver.StubServer;

/**
 * The defend service's cloud config refresh asks the update server for its version list;
 * a data file newer than the one in place is downloaded and installed in its place, an older one
 * is left alone.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateRunTest {

    @Test
    public void newerDataFileReplacesTheOneInPlace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dataDir = new File(app.getFilesDir(), "data");
        dataDir.mkdirs();
        File rules = new File(dataDir, "adrule.dat");
        File words = new File(dataDir, "words.dat");
        Files.write(rules.toPath(), "1.0.2\nold rule\n".getBytes(StandardCharsets.UTF_8));
        Files.write(words.toPath(), "2.0.0\nkept\n".getBytes(StandardCharsets.UTF_8));
        byte[] newRules = "1.0.3\nnew rule\n".getBytes(StandardCharsets.UTF_8);

        StubServer server = StubServer.get();
        CloudServicesStub.install(server)
                .setUpdateVersions("{\"data\":[{\"name\":\"adrule.dat\",\"type\":1,\"version\":\"1.0.3\","
                        + "\"path\":\"/adrule/1.0.3.dat\",\"size\":" + newRules.length + "},"
                        + "{\"name\":\"words.dat\",\"type\":1,\"version\":\"1.9.0\",\"path\":\"/words/1.9.0.dat\"}]}")
                .putFile("update-server.example/data/adrule/1.0.3.dat", newRules)
                .putFile("update-server.example/data/words/1.9.0.dat", "1.9.0\nolder\n".getBytes(StandardCharsets.UTF_8));
        server.useFor(app);

        Robolectric.buildService(DefendService.class).create();

        long until = System.currentTimeMillis() + 10000;
        while (!read(rules).startsWith("1.0.3") && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        assertEquals(server.requests().toString(), "1.0.3\nnew rule\n", read(rules));
        assertEquals("2.0.0\nkept\n", read(words));
        assertEquals("1.0.3", UpdateManager.getInstance().getVersion("adrule.dat", null));
        assertFalse(new File(dataDir, "adrule.dat.dwn").exists());
        for (String r : server.requests()) {
            assertFalse(r, r.contains("/words/1.9.0.dat"));
        }
    }

    /** The file's text; "" while it is missing (the installer replaces it). */
    private static String read(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
