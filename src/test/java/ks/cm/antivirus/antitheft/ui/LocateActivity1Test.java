package ks.cm.antivirus.antitheft.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.cmsecurity.cloudspace.R;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.time.Duration;

import ks.cm.antivirus.main.GlobalPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A fix arriving on the open locate screen moves the map there and marks it "My device is here"; the link under the
 * map opens the find-phone page for the account after its loading notice.
 */
@RunWith(RobolectricTestRunner.class)
public class LocateActivity1Test {

    @Test
    public void fixMovesMapAndShowsInfoWindow() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocateActivity1 screen = Robolectric.setupActivity(LocateActivity1.class);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        LatLng target = ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMap().getCameraPosition().target;
        assertEquals(48.85, target.latitude, 1e-9);
        assertEquals(2.35, target.longitude, 1e-9);
        TextView info = (TextView) screen.findViewById(R.id.info_window_text_view);
        assertNotNull(info);
        assertEquals(screen.getString(R.string.intl_antitheft_my_device_is_here), info.getText().toString());
    }

    @Test
    public void linkOpensTheFindPhonePageOfTheAccount() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        CmbSdkPrefs.getInstance().setPhototrimAccountType(1);
        GlobalPref.getInstance().setAntiThiefGcmEmail("owner@mail.example");
        LocateActivity1 screen = Robolectric.setupActivity(LocateActivity1.class);

        screen.findViewById(R.id.typefacedTextView1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertTrue(page.getDataString(), page.getDataString().endsWith("findphone.example/?accountType=google&email=owner%40mail.example"));
    }
}
