package com.drarivik.user.core.sdk.ssologin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.Looper;

import com.drarivik.user.core.UserConfig;
import com.drarivik.user.core.account.AccountSession;
import com.drarivik.user.core.account.AccountState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Single sign-on: the sibling app that answers com.drarivik.user.ssocheck is asked through its SSOLoginService. */
@RunWith(RobolectricTestRunner.class)
public class SSOLoginManagerTest {
    private static final String SIBLING = "com.example.sibling";
    private static final Signature OWN_SIGNATURE = new Signature("0a0b0c");

    private Application sibling(AccountState state) {
        return sibling(state, OWN_SIGNATURE);
    }

    /** The sibling is installed signed with signature; this app is signed with OWN_SIGNATURE. */
    private Application sibling(AccountState state, Signature signature) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {OWN_SIGNATURE};
        PackageInfo siblingInfo = new PackageInfo();
        siblingInfo.packageName = SIBLING;
        siblingInfo.signatures = new Signature[] {signature};
        shadowOf(app.getPackageManager()).installPackage(siblingInfo);
        UserConfig.appContext = app;
        AccountSession.getInstance().setState(state);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = SIBLING;
        ri.activityInfo.name = LoginCheckReceiver.class.getName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("com.drarivik.user.ssocheck"), ri);
        // The sibling's service is this app's own SSOLoginService, bound under the sibling's name.
        IBinder binder = Robolectric.buildService(SSOLoginService.class).create().get().onBind(new Intent());
        ComponentName cn = new ComponentName(SIBLING, "com.drarivik.user.core.sdk.ssologin.SSOLoginService");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setClassName(SIBLING, cn.getClassName()), cn, binder);
        // Robolectric answers an unbind with onServiceDisconnected, which unbinds again; a real
        // unbind calls nothing back.
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true);
        return app;
    }

    /** The manager waits on its own thread while the main looper delivers the connection. */
    private static <T> T offMain(final java.util.concurrent.Callable<T> call) throws Exception {
        final AtomicReference<T> result = new AtomicReference<T>();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    result.set(call.call());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        t.start();
        while (t.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            t.join(10);
        }
        return result.get();
    }

    @Test
    public void signedInSiblingIsListed() throws Exception {
        AccountState state = new AccountState();
        state.setUserName("ann@mail.example");
        state.setToken("tok-1");
        state.setNickname("Ann");
        state.setUid("uid-1");
        state.setLevel(6);
        final Application app = sibling(state);

        List<SSOLoginInfoItem> items = offMain(new java.util.concurrent.Callable<List<SSOLoginInfoItem>>() {
            @Override
            public List<SSOLoginInfoItem> call() {
                return SSOLoginManager.getLoginInfoItems(app);
            }
        });
        assertEquals(1, items.size());
        SSOLoginInfoItem item = items.get(0);
        assertEquals("ann@mail.example", item.getAccountName());
        assertEquals("tok-1", item.getToken());
        assertEquals(UserConfig.appId, item.getAppId());
        assertTrue(offMain(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SSOLoginManager.hasOtherLoginInfo(app);
            }
        }));
    }

    @Test
    public void siblingWithoutTokenIsLeftOut() throws Exception {
        AccountState state = new AccountState();
        state.setUserName("bob@mail.example");
        final Application app = sibling(state);
        assertTrue(offMain(new java.util.concurrent.Callable<List<SSOLoginInfoItem>>() {
            @Override
            public List<SSOLoginInfoItem> call() {
                return SSOLoginManager.getLoginInfoItems(app);
            }
        }).isEmpty());
        assertFalse(offMain(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SSOLoginManager.hasOtherLoginInfo(app);
            }
        }));
    }

    @Test
    public void siblingSignedOtherwiseIsNotTaken() throws Exception {
        AccountState state = new AccountState();
        state.setUserName("eve@mail.example");
        state.setToken("tok-2");
        final Application app = sibling(state, new Signature("0d0e0f"));
        assertTrue(offMain(new java.util.concurrent.Callable<List<SSOLoginInfoItem>>() {
            @Override
            public List<SSOLoginInfoItem> call() {
                return SSOLoginManager.getLoginInfoItems(app);
            }
        }).isEmpty());
        assertFalse(offMain(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SSOLoginManager.hasOtherLoginInfo(app);
            }
        }));
    }
}
