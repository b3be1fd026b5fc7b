package ks.cm.antivirus.pushmessage.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import cloudservices.CloudServicesStub;
import ks.cm.antivirus.gcm.GCMIntentService;
import ks.cm.antivirus.scan.result.timeline.data.TimelineCardDao;
import stubserver.StubServer;

/**
 * A push broadcast reaches PushGcmReceiver through the GCM service; its PushTask fetches
 * main.json and the language's res.json from the host the push names and posts the notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PushGcmReceiverTest {

    @Test
    public void pushBroadcastEndsInAPostedNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.get();
        CloudServicesStub stub = CloudServicesStub.install(server);
        server.useFor(app);
        JSONObject data = new JSONObject().put("title", "@title").put("content", "@body");
        JSONObject main = new JSONObject().put("content_id", "c77").put("random_delay_duration", 0)
                .put("lang", new JSONArray().put("en")).put("default_lang", "en")
                .put("actions", new JSONArray().put(new JSONObject().put("type", "notification").put("data", data)));
        stub.putFile("pushres.example/push/c77/main.json", main.toString().getBytes(StandardCharsets.UTF_8))
                .putFile("pushres.example/push/c77/en/res.json",
                        "{\"title\":\"Vault news\",\"body\":\"Your photos are safe\"}".getBytes(StandardCharsets.UTF_8));

        String msg = "{\"type\":\"push\",\"version\":\"3\",\"pushid\":77,\"content_id\":\"c77\","
                + "\"host\":\"https://pushres.example/push\"}";
        shadowOf(app).clearStartedServices();
        app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(app.getPackageName()).putExtra("msg", msg), null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent toService = shadowOf(app).getNextStartedService();
        while (!GCMIntentService.class.getName().equals(toService.getComponent().getClassName())) {
            toService = shadowOf(app).getNextStartedService(); // the application's own late starts
        }
        Robolectric.buildService(GCMIntentService.class, toService).create().startCommand(0, 1);

        Notification posted = awaitNotification(4277);
        assertNotNull(server.requests().toString(), posted);
        assertEquals("Vault news", shadowOf(posted).getContentTitle().toString());
        assertEquals("Your photos are safe", shadowOf(posted).getContentText().toString());
        assertNotNull(TimelineCardDao.getInstance().findByContentId("c77"));
    }

    /** The notification posted under this id, waited for up to ten seconds; null if none came. */
    private static Notification awaitNotification(int id) throws InterruptedException {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        long until = System.currentTimeMillis() + 10000;
        while (shadowOf(nm).getNotification(id) == null && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        return shadowOf(nm).getNotification(id);
    }

    /** A PushTask whose next run is only counted, so the state it leaves for that run can be read. */
    static class StepTask extends PushTask {
        int scheduled;

        StepTask(Context context) {
            this.context = context;
        }

        @Override
        protected void scheduleNext(long timeMs) {
            scheduled++;
        }
    }

    private static StepTask serving(String path, String body) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.get();
        CloudServicesStub.install(server).putFile(path, body.getBytes(StandardCharsets.UTF_8));
        server.useFor(app);
        return new StepTask(app);
    }

    @Test
    public void mainJsonOfAnotherContentIsFetchedAgain() throws Exception {
        StepTask task = serving("pushres.example/push/c78/main.json", "{\"content_id\":\"c99\"}");
        task.putParam("data", "{\"pushid\":78,\"content_id\":\"c78\",\"host\":\"https://pushres.example/push\"}");
        task.setState(0);
        task.downloadMainJson();
        assertEquals(1, task.scheduled);
        assertEquals(0, task.getInt("State", -1));
    }

    @Test
    public void resJsonThatFailsIsFetchedAgain() throws Exception {
        StepTask task = serving("pushres.example/push/c79/en/res.json", "not json");
        task.setMainJson("{\"pushid\":79,\"content_id\":\"c79\",\"lang\":[\"en\"],\"default_lang\":\"en\"}");
        task.setRootUrl("https://pushres.example/push/c79");
        task.setState(1);
        task.downloadResJson();
        assertEquals(1, task.scheduled);
        assertEquals(1, task.getInt("State", -1));
    }

    @Test
    public void disabledAppStillCountsAsInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo off = new PackageInfo();
        off.packageName = "com.example.off";
        shadowOf(app.getPackageManager()).installPackage(off);
        app.getPackageManager().setApplicationEnabledSetting("com.example.off",
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        JSONObject data = new JSONObject().put("title", "Off").put("content", "still installed");
        StepTask task = new StepTask(app);
        task.setMainJson(new JSONObject().put("pushid", 80).put("content_id", "c80")
                .put("display_if_installed", new JSONArray().put("com.example.off"))
                .put("actions", new JSONArray().put(new JSONObject().put("type", "notification").put("data", data)))
                .toString());
        task.dispatchActions();
        assertNotNull(awaitNotification(4280));
    }
}
