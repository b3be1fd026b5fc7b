package com.drarivik.cyrero.account;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.ProcessRole;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cyrero.util.CommInfoUploader;
import com.drarivik.user.core.account.AccountState;
import com.drarivik.user.core.sdk.account.AccountServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AccountServerStub;
import stubserver.StubServer;

/**
 * A signed-in account is saved as the login tasks save it, and the operator codes are then
 * posted once for that account to the account server, which accepts its name and token.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSaverTest {

    @Test
    public void savedAccountPostsOperatorCodesOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackupSdk.appContext = app;
        ProcessRole.setDefendProcess();
        StubServer server = StubServer.get();
        AccountServerStub.install(server);
        server.useFor(app);
        AccountServiceImpl service = AccountServiceImpl.getInstance(app);
        service.register("cy@mail.example", "secret", "Cy");
        AccountState state = new AccountState();
        assertEquals(0, service.login(state, "cy@mail.example", "secret"));

        CmbSdkPrefs prefs = CmbSdkPrefs.getInstance();
        prefs.setCmbsdkUserPreReportAccountName("");
        AccountSaver.getInstance().saveAccount(state);
        assertEquals("cy@mail.example", prefs.getPhototrimAccountName());
        assertEquals(AccountServerStub.FREE_QUOTA, prefs.getPhototrimSpaceQuota());

        int before = uploads(server);
        CommInfoUploader.uploadPhotoInfoIfNeeded(app);
        for (int i = 0; i < 100 && !"cy@mail.example".equals(prefs.getCmbsdkUserPreReportAccountName()); i++) {
            Thread.sleep(50);
        }
        // Accepted by the server (name and token match), so it is not posted again.
        assertEquals("cy@mail.example", prefs.getCmbsdkUserPreReportAccountName());
        CommInfoUploader.uploadPhotoInfoIfNeeded(app);
        Thread.sleep(200);
        assertEquals(before + 1, uploads(server));
    }

    private static int uploads(StubServer server) {
        int n = 0;
        for (String r : server.requests()) {
            n += r.contains("/cloud-store.example/v1/comm_info/upload") ? 1 : 0;
        }
        return n;
    }
}
