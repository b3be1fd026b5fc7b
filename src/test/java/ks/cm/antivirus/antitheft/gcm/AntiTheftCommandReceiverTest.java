package ks.cm.antivirus.antitheft.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.Map;

import ks.cm.antivirus.antitheft.AntiTheftTestSupport;
import ks.cm.antivirus.antitheft.ui.ScreamRemoteActivity;
import ks.cm.antivirus.main.GlobalPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Orders pushed by the server, handed to the receiver as GCMIntentService hands them. */
@RunWith(RobolectricTestRunner.class)
public class AntiTheftCommandReceiverTest {
    private AntiTheftTestSupport env;

    @Before
    public void setUp() throws Exception {
        env = new AntiTheftTestSupport();
    }

    @Test
    public void screamOrderStartsTheAlarmScreenAndIsAcknowledged() throws Exception {
        Intent push = env.server.pushIntent(AntiTheftTestSupport.EMAIL, "2001", null, 600);

        new AntiTheftCommandReceiver().onMessage(env.app, push);

        Intent started = shadowOf((Application) env.app).getNextStartedActivity();
        assertEquals(ScreamRemoteActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("extra_server_push_scream", false));
        Map<String, String> ack = AntiTheftTestSupport.await(() -> env.server.last("2001"));
        assertEquals("1", ack.get("status"));
        assertEquals(push.getStringExtra("msgid"), ack.get("msgid"));
    }

    @Test
    public void resentBatchAndForeignTokenAreIgnored() throws Exception {
        Intent push = env.server.pushIntent(AntiTheftTestSupport.EMAIL, "2002", null, 600);
        new AntiTheftCommandReceiver().onMessage(env.app, push);
        new AntiTheftCommandReceiver().onMessage(env.app, push);
        Intent forged = env.server.pushIntent(AntiTheftTestSupport.EMAIL, "2002", null, 600);
        forged.putExtra("msg", "{\"token\":\"forged\"}");
        new AntiTheftCommandReceiver().onMessage(env.app, forged);

        AntiTheftTestSupport.await(() -> env.server.last("2002"));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        long acks = env.server.requests().stream().filter(r -> "2002".equals(r.get("cmd"))).count();
        assertEquals(1, acks);
    }

    @Test
    public void expiredOrderAsksTheServerAndFollowsItsState() throws Exception {
        // An unlock order (3002) that lapsed a minute ago: the phone asks the server, which still
        // wants it unlocked, so the phone unlocks and answers the order.
        Intent push = env.server.pushIntent(AntiTheftTestSupport.EMAIL, "3002", null, -60);

        new AntiTheftCommandReceiver().onMessage(env.app, push);

        assertEquals("expired", AntiTheftTestSupport.await(() -> env.server.last("expired")).get("cmd"));
        Map<String, String> ack = AntiTheftTestSupport.await(() -> env.server.last("3002"));
        assertEquals(push.getStringExtra("msgid"), ack.get("msgid"));
    }

    @Test
    public void unbindOrderForgetsTheAccount() throws Exception {
        Intent push = env.server.pushIntent(AntiTheftTestSupport.EMAIL, "5001", null, 600);

        new AntiTheftCommandReceiver().onMessage(env.app, push);

        assertEquals("", GlobalPref.getInstance().getAntiThiefGcmEmail());
        assertTrue(GlobalPref.getInstance().isAntiThiefDeleteDev());
        assertFalse(GlobalPref.getInstance().isGcmTheftActive());
    }

    @Test
    public void wipeOrderWipesOnlyAfterTheServerTookTheAnswer() throws Exception {
        DevicePolicyManager dpm = (DevicePolicyManager) env.app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(new ComponentName(env.app, "ks.cm.antivirus.DeviceAdmin"));
        Intent push = env.server.pushIntent(AntiTheftTestSupport.EMAIL, "6001", null, 600);

        new AntiTheftCommandReceiver().onMessage(env.app, push);
        assertEquals(0, shadowOf(dpm).getWipeCalledTimes());

        assertEquals("1", AntiTheftTestSupport.await(() -> env.server.last("6001")).get("status"));
        AntiTheftTestSupport.await(() -> shadowOf(dpm).getWipeCalledTimes() == 1);
    }
}
