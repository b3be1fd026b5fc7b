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
import ks.cm.antivirus.main.GlobalPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A locate (1001), here from its hourly retry alarm: the phone finds its position and answers with it. */
@RunWith(RobolectricTestRunner.class)
public class LocationObjectTest {

    @Test
    public void retryAlarmLocatesAndAnswersWithTheFix() throws Exception {
        AntiTheftTestSupport env = new AntiTheftTestSupport();
        shadowOf((Application) env.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) env.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GlobalPref.getInstance().setRetryLocationTime(5);
        Intent alarm = new Intent().putExtra("msgid", "m-7").putExtra("deviceid", "d-7");

        new LocationObject.RetryLocationReceiver().onReceive(env.app, alarm);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        Map<String, String> answer = AntiTheftTestSupport.await(() -> env.server.last("1001"));
        assertEquals("m-7", answer.get("msgid"));
        assertEquals("1", answer.get("status"));
        assertTrue(answer.get("location"), answer.get("location").startsWith("2.35&48.85&10.0&"));
    }
}
