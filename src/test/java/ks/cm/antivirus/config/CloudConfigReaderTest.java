package ks.cm.antivirus.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drarivik.cloudconfig.deepcloudconfig.CloudConfigManager;
import com.drarivik.cloudconfig.env.CloudConfigEnv;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import cloudservices.CloudServicesStub;
import stubserver.StubServer;

/**
 * The cloud config the defend service refreshes (CloudConfigManager.refresh, through the
 * server setting to the replacement config server) is what CloudConfigReader answers from.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudConfigReaderTest {

    @Test
    public void refreshFetchesEntriesThatTheReaderAnswersFrom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.get();
        CloudServicesStub stub = CloudServicesStub.install(server);
        stub.addConfig(9, "cloud_recommend_config", new JSONObject()
                        .put("secret_box_switch", "1").put("secret_box_probability", "30"))
                .addConfig(9, "cloud_recommend_config", new JSONObject().put("abtest", "0"))
                .addConfig(3, "cloud_recommend_config", new JSONObject().put("secret_box_switch", "0"));
        server.useFor(app);
        CloudConfigEnv.init(app);
        CloudConfigEnv.setParams("200001", "cmsecurity", false, true);
        CloudConfigEnv.finishInit();

        final AtomicInteger refreshed = new AtomicInteger();
        CloudConfigManager.getInstance().addCallback(new Runnable() {
            @Override
            public void run() {
                refreshed.incrementAndGet();
            }
        });
        CloudConfigManager.getInstance().refresh();

        assertEquals(1, refreshed.get());
        assertTrue(CloudConfigReader.getBoolean("cloud_recommend_config", "secret_box_switch", false));
        assertEquals(30, CloudConfigReader.getInt("cloud_recommend_config", "secret_box_probability", 100));
        // of two entries of the section, the one holding the key answers; only "0" reads false
        assertFalse(CloudConfigReader.getBoolean("cloud_recommend_config", "abtest", true));
        assertEquals("fallback", CloudConfigReader.getString("no_such_section", "key", "fallback"));
        boolean asked = false;
        for (String r : server.requests()) {
            asked |= r.startsWith("GET /cloudconfig.example/api/config?product=cmsecurity&channel=200001");
        }
        assertTrue(asked);
    }
}
