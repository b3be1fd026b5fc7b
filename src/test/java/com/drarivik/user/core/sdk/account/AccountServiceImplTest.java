package com.drarivik.user.core.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drarivik.user.core.account.AccountState;
import com.drarivik.user.core.account.QuotaInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import stubserver.AccountServerStub;
import stubserver.StubServer;

/** The account SDK against the account server's replacement, reached through the server setting. */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceImplTest {
    private StubServer server;
    private AccountServiceImpl service;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = StubServer.get();
        AccountServerStub.install(server);
        server.useFor(app);
        service = AccountServiceImpl.getInstance(app);
    }

    @Test
    public void registerLoginQuotaSubscriptionRecoverLogout() {
        assertEquals(0, service.register("ann@mail.example", "secret", "Ann"));

        AccountState state = new AccountState();
        assertEquals(0, service.login(state, "ann@mail.example", "secret"));
        // The SDK keeps the account name in the token field and the server's token as the user name.
        assertEquals("ann@mail.example", state.getToken());
        assertEquals("Ann", state.getNickname());
        String serverToken = state.getUserName();
        assertNotNull(serverToken);
        assertEquals(AccountServerStub.FREE_QUOTA, state.getExpireTime());

        ArrayList<Long> quota = new ArrayList<Long>();
        assertEquals(0, service.submitIds(quota, "ann@mail.example", serverToken));
        assertEquals(AccountServerStub.FREE_QUOTA, (long) quota.get(0));

        AccountState refreshed = new AccountState();
        assertEquals(0, service.loginWithCode(refreshed, "ann@mail.example", serverToken, 3, "hash"));
        assertEquals(3, refreshed.getLevel());

        // The billing stand-in answers unpaid: no product, the free quota.
        QuotaInfo info = new QuotaInfo();
        service.requestWithCallback("ann@mail.example", serverToken, info);
        assertEquals(AccountServerStub.FREE_QUOTA, info.getQuota());
        assertEquals(AccountServerStub.FREE_QUOTA, info.getLeftSize());

        assertEquals(0, service.validate("ann@mail.example"));
        assertEquals(0, service.submitRecord("ann@mail.example", serverToken));
        assertTrue(server.requests().toString().contains("/cloud-store.example/v1/logout"));
    }

    @Test
    public void refusedSignInsCarryTheServerError() {
        service.register("bob@mail.example", "right", "Bob");
        assertEquals(-10005, service.login(new AccountState(), "bob@mail.example", "wrong"));
        assertEquals(-10001, service.login(new AccountState(), "nobody@mail.example", "x"));
        assertEquals(-10003, service.loginWithCode(new AccountState(), "bob@mail.example", "stale", 1, ""));
        assertEquals(-10003, service.submitIds(new ArrayList<Long>(), "bob@mail.example", "stale"));
        assertEquals(-15001, service.validate("nobody@mail.example"));
        // A second sign-up under the same name is refused by the server.
        assertEquals(-12002, service.register("bob@mail.example", "right", "Bob"));
    }
}
