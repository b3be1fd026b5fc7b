package ks.cm.antivirus.defend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The keep-alive service is sticky and brings its screen back when its task is removed. */
@RunWith(RobolectricTestRunner.class)
public class DefendServiceTest {

    @Test
    public void stickyServiceRelaunchesTheKeepAliveScreen() {
        DefendService service = Robolectric.buildService(DefendService.class).create().get();
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();
        service.onTaskRemoved(new Intent());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(KeepForegroundActivity.class.getName(), next.getComponent().getClassName());
    }
}
