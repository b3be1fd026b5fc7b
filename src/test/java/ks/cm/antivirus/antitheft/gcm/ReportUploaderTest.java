package ks.cm.antivirus.antitheft.gcm;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import ks.cm.antivirus.antitheft.AntiTheftTestSupport;
import ks.cm.antivirus.main.GlobalPref;
import stubserver.AntiTheftServerStub;
import stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The POST that carries every anti-theft request, with its three tries, and the token sync. */
@RunWith(RobolectricTestRunner.class)
public class ReportUploaderTest {

    @Test
    public void emptyAnswersAreTriedThreeTimes() throws Exception {
        new AntiTheftTestSupport();
        final AtomicInteger tries = new AtomicInteger();
        StubServer.get().handle(AntiTheftServerStub.PREFIX, exchange -> {
            StubServer.reply(exchange, 200, "application/json", tries.incrementAndGet() < 3 ? "" : "{\"errno\":\"0\"}");
        });
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("cmd", "sync");

        assertEquals("{\"errno\":\"0\"}", ReportUploader.postReport(params));
        assertEquals(3, tries.get());
    }

    @Test
    public void changedTokenIsSyncedOnce() throws Exception {
        AntiTheftTestSupport env = new AntiTheftTestSupport();
        ((WifiManager) env.app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        GlobalPref.getInstance().setLastSyncedToken("old");

        ReportUploader.syncTokenIfChanged();

        Map<String, String> sync = AntiTheftTestSupport.await(() -> env.server.last("sync"));
        String token = AntiTheftTestSupport.await(() -> GlobalPref.getInstance().getLastSyncedToken().equals(sync.get("token")) ? sync.get("token") : null);
        assertEquals(sync.get("token"), token);
    }
}
