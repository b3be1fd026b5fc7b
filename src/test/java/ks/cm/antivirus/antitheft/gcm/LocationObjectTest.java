package ks.cm.antivirus.antitheft.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.Map;

import ks.cm.antivirus.antitheft.AntiTheftTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A locate order (1001): the phone finds its position and sends it back with the answer. */
@RunWith(RobolectricTestRunner.class)
public class LocationObjectTest {

    @Test
    public void locateOrderAnswersWithTheFix() throws Exception {
        AntiTheftTestSupport env = new AntiTheftTestSupport();
        shadowOf((Application) env.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) env.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Intent push = env.server.pushIntent(AntiTheftTestSupport.EMAIL, "1001", null, 600);

        new AntiTheftCommandReceiver().onMessage(env.app, push);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        Map<String, String> answer = AntiTheftTestSupport.await(() -> env.server.last("1001"));
        assertEquals(push.getStringExtra("msgid"), answer.get("msgid"));
        assertEquals("1", answer.get("status"));
        assertEquals("1", answer.get("success"));
        assertTrue(answer.get("location"), answer.get("location").startsWith("2.35&48.85&10.0&"));
    }
}
