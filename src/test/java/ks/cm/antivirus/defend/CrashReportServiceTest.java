package ks.cm.antivirus.defend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.drarivik.cyrero.sdk.TableProviderStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloudservices.CloudServicesStub;
import ks.cm.antivirus.common.utils.BrowserUtils;
import stubserver.StubServer;

/**
 * The crash report service uploads a report through the server setting, and its
 * browser-history probe marks the browser stable only when the history query goes through.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The browser's history provider. */
    public static class History extends TableProviderStub {
        public History() {
            super("history", "CREATE TABLE history (_id INTEGER PRIMARY KEY, url TEXT)");
        }
    }

    @Test
    public void reportIsUploaded() throws Exception {
        StubServer server = StubServer.get();
        CloudServicesStub.install(server);
        server.useFor(app);
        CrashReportService.start_Report("https://crash.example/report?v=10003034&err=NPE");
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!CrashReportService.class.getName().equals(started.getComponent().getClassName()));
        run(started);
        assertTrue(server.requests().toString(),
                server.requests().contains("GET /crash.example/report?v=10003034&err=NPE"));
    }

    @Test
    public void historyProbeMarksTheBrowserStableOnlyWhenItsQueryWorks() throws Exception {
        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        shadowOf(app.getPackageManager()).installPackage(chrome);
        Intent probe = new Intent(app, CrashReportService.class).setAction(CrashReportService.ACTION_CHECK_CHROME_STABILITY);

        run(probe); // no history provider answers: tried again next time
        assertEquals(0, BrowserUtils.getChromeStability());

        Robolectric.buildContentProvider(History.class).create("com.android.chrome.browser");
        run(probe);
        assertEquals(1, BrowserUtils.getChromeStability());
    }

    /** Runs one request on the service's worker thread and waits until the service stops itself. */
    private static void run(Intent intent) throws InterruptedException {
        CrashReportService service = Robolectric.buildService(CrashReportService.class, intent).create().startCommand(0, 1).get();
        long until = System.currentTimeMillis() + 10000;
        while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < until) {
            Thread.sleep(10);
        }
    }
}
