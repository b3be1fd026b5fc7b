/*
 * Replacement for the cloud account server (https://cloud-store.example/v1/...: sign-up, e-mail,
 * Google and Facebook sign-in, profile, quota, subscription status, password recovery, logout,
 * the operator-code report of comm_info/upload),
 * joined to the StubServer. A plain sign-in and billing stand-in: accounts live in memory, every
 * account has the free quota, and the subscription status always answers unpaid (no product).
 * Requests are HTML form posts; answers are the JSON objects the account SDK parses.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class AccountServerStub implements HttpHandler {
    public static final String PREFIX = "/cloud-store.example/v1/";
    /** The free quota every account has: 5 GB. */
    public static final long FREE_QUOTA = 5L * 1024 * 1024 * 1024;

    private static final class Account {
        String email;
        String nickname;
        String password;
        String token;
        long used;
        boolean isNew = true;
    }

    /** By e-mail (the "user" of the requests). */
    private final Map<String, Account> mAccounts = new HashMap<String, Account>();

    private AccountServerStub() {
    }

    /** Serves the account requests on {@code server}. */
    public static AccountServerStub install(StubServer server) {
        AccountServerStub stub = new AccountServerStub();
        server.handle(PREFIX, stub);
        return stub;
    }

    /** Adds an account as a sign-up would; the password is the form value the app sends. */
    public synchronized void addAccount(String email, String password, long usedBytes) {
        Account a = new Account();
        a.email = email;
        a.nickname = email;
        a.password = password;
        a.token = UUID.randomUUID().toString();
        a.used = usedBytes;
        mAccounts.put(email, a);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String op = exchange.getRequestURI().getPath().substring(PREFIX.length());
        Map<String, String> form = StubServer.parseForm(StubServer.readBody(exchange.getRequestBody()));
        JSONObject answer;
        try {
            answer = answer(op, form);
        } catch (JSONException e) {
            StubServer.reply(exchange, 500, "text/plain", String.valueOf(e));
            return;
        }
        if (answer == null) {
            StubServer.reply(exchange, 404, "text/plain", "no account call " + op);
            return;
        }
        StubServer.reply(exchange, 200, "application/json", answer.toString());
    }

    private synchronized JSONObject answer(String op, Map<String, String> form) throws JSONException {
        String user = form.get("user");
        Account account = user == null ? null : mAccounts.get(user);
        if ("reg".equals(op)) {
            if (user == null || user.isEmpty()) {
                return error(1, "user is empty");
            }
            if (account != null) {
                return error(2, "user exists");
            }
            addAccount(user, form.get("pwd"), 0);
            mAccounts.get(user).nickname = form.get("nickname");
            return error(0, null);
        }
        if ("login".equals(op)) {
            if (account == null) {
                return error(1, "user does not exist");
            }
            if (account.password == null || !account.password.equals(form.get("pwd"))) {
                return error(5, "wrong password");
            }
            return profile(account);
        }
        if ("auth/google_oauth_callback".equals(op) || "auth/facebook_oauth_callback".equals(op)) {
            String token = form.get("token");
            if (token == null || token.isEmpty()) {
                return error(1, "no token");
            }
            String email = form.get("email");
            if (email == null || email.isEmpty()) {
                email = "fb-" + Integer.toHexString(token.hashCode()) + "@facebook.example";
            }
            Account a = mAccounts.get(email);
            if (a == null) {
                addAccount(email, null, 0);
                a = mAccounts.get(email);
            }
            return profile(a);
        }
        if ("user_info".equals(op)) {
            return signedIn(account, form) ? profile(account) : error(3, "invalid token");
        }
        if ("quota".equals(op)) {
            if (!signedIn(account, form)) {
                return error(3, "invalid token");
            }
            JSONObject o = error(0, null);
            o.put("quota", FREE_QUOTA);
            o.put("left_size", FREE_QUOTA - account.used);
            return o;
        }
        if ("payment/status".equals(op)) {
            if (!signedIn(account, form)) {
                return error(3, "invalid token");
            }
            // Unpaid: no product, only the free quota.
            JSONObject o = error(0, null);
            o.put("productid", "");
            o.put("quota", FREE_QUOTA);
            o.put("left_size", FREE_QUOTA - account.used);
            return o;
        }
        if ("recover/apply".equals(op)) {
            return account == null ? error(1, "user does not exist") : error(0, null);
        }
        if ("comm_info/upload".equals(op)) {
            return signedIn(account, form) ? error(0, null) : error(3, "invalid token");
        }
        if ("logout".equals(op)) {
            return error(0, null);
        }
        return null;
    }

    private static boolean signedIn(Account account, Map<String, String> form) {
        return account != null && account.token.equals(form.get("token"));
    }

    private static JSONObject profile(Account a) throws JSONException {
        JSONObject o = error(0, null);
        o.put("user", a.email);
        o.put("token", a.token);
        o.put("email", a.email);
        o.put("nickname", a.nickname == null ? a.email : a.nickname);
        o.put("quota", FREE_QUOTA);
        o.put("old_quota", FREE_QUOTA);
        o.put("left_size", FREE_QUOTA - a.used);
        o.put("quota_changed", false);
        o.put("is_new_user", a.isNew);
        o.put("email_validated", 1);
        o.put("secure_key", a.token.substring(0, 8));
        o.put("avatar_url", JSONObject.NULL);
        a.isNew = false;
        return o;
    }

    private static JSONObject error(int code, String message) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("error", code);
        o.put("message", message == null ? "" : message);
        return o;
    }
}
