package ks.cm.antivirus.antitheft.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import ks.cm.antivirus.antitheft.AntiTheftTestSupport;
import ks.cm.antivirus.main.GlobalPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Binding the phone to an account on the anti-theft server, and moving it to another one. */
@RunWith(RobolectricTestRunner.class)
public class AccountRegistrarTest {

    private static boolean sent(AntiTheftTestSupport env, String action) {
        List<Intent> all = shadowOf((Application) env.app).getBroadcastIntents();
        for (Intent i : all) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void newRegistrationIdIsRegisteredThenTheAccountMoves() throws Exception {
        AntiTheftTestSupport env = new AntiTheftTestSupport();

        // The push service hands out a new registration id, stored before onRegistered runs.
        env.app.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).edit()
                .putString("regId", "reg-id-2").commit();
        new AntiTheftCommandReceiver().onRegistered(env.app, "reg-id-2");
        AntiTheftTestSupport.await(() -> sent(env, "gcm_regist_suc"));
        assertEquals("reg-id-2", GlobalPref.getInstance().getAntiThiefGcmRegId());
        assertEquals("reg-id-2", env.server.last("register").get("regid"));

        AccountRegistrar.changeAccount("new-owner@mail.example");
        AntiTheftTestSupport.await(() -> sent(env, "action_change_account_success"));
        assertEquals("new-owner@mail.example", GlobalPref.getInstance().getAntiThiefGcmEmail());
        assertTrue(env.server.isBound("new-owner@mail.example"));
        assertFalse(env.server.isBound(AntiTheftTestSupport.EMAIL));
    }

    @Test
    public void changeToAnUnknownDeviceFailsVisibly() throws Exception {
        AntiTheftTestSupport env = new AntiTheftTestSupport();
        AccountRegistrar.changeAccount("");
        AntiTheftTestSupport.await(() -> sent(env, "action_change_account_failed"));
        assertEquals(AntiTheftTestSupport.EMAIL, GlobalPref.getInstance().getAntiThiefGcmEmail());
    }
}
