package ks.cm.antivirus.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drarivik.cleanmaster.bridge.CleanBridge;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.user.core.account.AccountSession;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import cloudservices.CloudServicesStub;
import stubserver.StubServer;

/**
 * The Application's start in each process. Robolectric starts the main process; the test
 * then runs onCreate again as Android would in the :DefendService and :ssologin processes (the
 * process name is what attachBaseContext hands RuntimeCheck) and checks what only that branch does.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileDubaApplicationTest {
    private final MobileDubaApplication app = (MobileDubaApplication) RuntimeEnvironment.getApplication();
    private final String mainName = app.mProcName;

    @Test
    public void eachProcessRunsItsOwnBranch() throws Exception {
        StubServer server = StubServer.get();
        CloudServicesStub.install(server);
        server.useFor(app);

        // main process: the vault callback and image loader are set up; versions are the defend service's
        assertTrue(RuntimeCheck.isMainProcess());
        assertNotNull(CleanBridge.getInstance().getCallback());
        assertTrue(ImageLoader.getInstance().isInited());
        assertEquals(-1, GlobalPref.getInstance().getVersionCode());

        // :DefendService keeps the installed version; a new install (onVersionChanged(newVC)) raises the intro flag
        CleanBridge.getInstance().setCallback(null);
        startAs(app.getPackageName() + ":DefendService");
        long until = System.currentTimeMillis() + 5000;
        while (GlobalPref.getInstance().getIntroPageFlag() != 2 && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        assertEquals(2, GlobalPref.getInstance().getIntroPageFlag());
        assertEquals(10003034, GlobalPref.getInstance().getVersionCode());
        assertNull(CleanBridge.getInstance().getCallback());

        // :ssologin hands the stored backup login to the account service
        CmbSdkPrefs.getInstance().setPhototrimLoggedIn(true);
        CmbSdkPrefs.getInstance().setPhototrimEmail("sso@example.com");
        assertNotEquals("sso@example.com", AccountSession.getInstance().getUid());
        startAs(app.getPackageName() + ":ssologin");
        assertEquals("sso@example.com", AccountSession.getInstance().getUid());
        assertNull(CleanBridge.getInstance().getCallback());
    }

    @Test
    public void ssoProcessOffersTheBackupAccountNameAndToken() throws Exception {
        CmbSdkPrefs.getInstance().setPhototrimLoggedIn(true);
        CmbSdkPrefs.getInstance().setPhototrimAccountName("ann@mail.example");
        CmbSdkPrefs.getInstance().setPhototrimToken("tok-1");
        startAs(app.getPackageName() + ":ssologin");
        // SSOLoginService hands other apps the session's user name as the account name.
        assertEquals("ann@mail.example", AccountSession.getInstance().getUserName());
        assertEquals("tok-1", AccountSession.getInstance().getToken());
    }

    @After
    public void backToMainProcess() throws Exception {
        startAs(null);
    }

    /** As attachBaseContext and onCreate run in a process of that name (null: flags only, back to main). */
    private void startAs(String procName) throws Exception {
        for (Field f : RuntimeCheck.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == boolean.class) {
                f.setAccessible(true);
                f.setBoolean(null, false);
            }
        }
        RuntimeCheck.init(procName != null ? procName : mainName);
        if (procName != null) {
            app.mProcName = procName;
            app.appProxy = null;
            app.onCreate();
        }
    }
}
