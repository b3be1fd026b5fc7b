package ks.cm.antivirus.antitheft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ks.cm.antivirus.applock.lockpattern.PatternStorage;
import ks.cm.antivirus.applock.lockpattern.PatternUtils;
import ks.cm.antivirus.support.HostActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The anti-theft host as the rest of the app reaches it. */
@RunWith(RobolectricTestRunner.class)
public class AntiTheftServiceHolderTest {

    @Test
    public void changedPatternIsSentToTheServerAndNewPushIdRegistered() throws Exception {
        AntiTheftTestSupport env = new AntiTheftTestSupport();
        HostActions host = AntiTheftServiceHolder.getInstance();
        assertTrue(host.isAvailable(env.app));
        PatternStorage.getInstance().setLockPattern("0123456abcdefg");

        // App lock calls this after a new pattern is saved.
        PatternUtils.refreshAntiTheft();
        assertEquals("0123456abcdefg", AntiTheftTestSupport.await(() -> env.server.last("config")).get("pwd"));
        AntiTheftTestSupport.await(() -> PatternUtils.isSynced());

        // DefendService hands on a new push registration id.
        host.report("reg-id-3");
        assertEquals(AntiTheftTestSupport.EMAIL, AntiTheftTestSupport.await(() -> env.server.last("register")).get("email"));
    }
}
