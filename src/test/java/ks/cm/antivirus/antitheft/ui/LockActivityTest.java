package ks.cm.antivirus.antitheft.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.cmsecurity.cloudspace.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lock screen in active mode, the guide when the set-up page opens it in inactive mode. */
@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {

    @Test
    public void activeModeShowsLockButtonInactiveShowsGuide() {
        Intent active = new Intent(RuntimeEnvironment.getApplication(), LockActivity.class).putExtra("EXTRA_ACTIVE_MODE", true);
        LockActivity lock = Robolectric.buildActivity(LockActivity.class, active).setup().get();
        assertNotNull(lock.findViewById(R.id.btn_layout));

        Intent inactive = new Intent(RuntimeEnvironment.getApplication(), LockActivity.class).putExtra("EXTRA_ACTIVE_MODE", false);
        LockActivity guide = Robolectric.buildActivity(LockActivity.class, inactive).setup().get();
        assertNull(guide.findViewById(R.id.btn_layout));
    }
}
