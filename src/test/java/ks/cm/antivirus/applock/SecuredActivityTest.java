package ks.cm.antivirus.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import ks.cm.antivirus.applock.applockconfig.AppLockPrefs;
import ks.cm.antivirus.applock.password.AppLockCheckPasswordHostActivity;
import ks.cm.antivirus.applock.password.CheckMode;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.vault.ui.VaultSettingActivity;

/** A vault screen asks for the unlock gate on resume unless the unlock is already verified. */
@RunWith(RobolectricTestRunner.class)
public class SecuredActivityTest {

    @Test
    public void vaultScreenAsksForTheGateUntilVerified() {
        AppLockPrefs.getInstance().setPatternHash("1357");
        AppLockPrefs.getInstance().setPatternEnabled(true);

        GlobalPref.getInstance().setCmsPatternVerified(false);
        Intent gate = Shadows.shadowOf(Robolectric.setupActivity(VaultSettingActivity.class)).getNextStartedActivity();
        assertEquals(AppLockCheckPasswordHostActivity.class.getName(), gate.getComponent().getClassName());
        assertEquals(CheckMode.PASSCODE.ordinal(),
                gate.getIntExtra(AppLockCheckPasswordHostActivity.EXTRA_PASSWORD_IMPLENTATION, -1));

        GlobalPref.getInstance().setCmsPatternVerified(true);
        assertNull(Shadows.shadowOf(Robolectric.setupActivity(VaultSettingActivity.class)).getNextStartedActivity());
    }
}
