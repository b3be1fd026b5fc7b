/*
 * Replacement for the account recovery service of the forgotten app-lock pattern, joined to the
 * StubServer: the recovery web page (cloud.vendor.example/LOCALE/m/cms_login/?uuid=..&type=..&email=..)
 * and its key check (a form post of user and key, answered {"ret":0} for the key it issued to that
 * user and {"ret":1} otherwise), which the app posts to two addresses
 * (cloud.vendor.example/cms/forget/verify and cloud.example/forget/verify). The page stands for the
 * e-mail confirmation: it issues a key to the e-mail it is opened with and links to
 * jsbridge://cms/forget/success/key/KEY.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class ForgetPatternStub implements HttpHandler {
    public static final String PAGE_PREFIX = "/cloud.vendor.example/";
    public static final String VERIFY_PATH = "/cloud.example/forget/verify";
    public static final String VERIFY_PATH_2 = "/cloud.vendor.example/cms/forget/verify";

    /** Issued keys by e-mail. */
    private final Map<String, String> mKeys = new HashMap<String, String>();
    /** The handler of the other pages under the same prefix (the login page), or null. */
    private HttpHandler mOtherPages;

    private ForgetPatternStub() {
    }

    public static ForgetPatternStub install(StubServer server) {
        ForgetPatternStub stub = new ForgetPatternStub();
        stub.mOtherPages = server.handle(PAGE_PREFIX, stub);
        server.handle(VERIFY_PATH, stub);
        server.handle(VERIFY_PATH_2, stub);
        return stub;
    }

    /** The key the page issued to this e-mail, or null. */
    public synchronized String keyFor(String email) {
        return mKeys.get(email);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(VERIFY_PATH) || path.startsWith(VERIFY_PATH_2)) {
            Map<String, String> form = StubServer.parseForm(StubServer.readBody(exchange.getRequestBody()));
            String issued;
            synchronized (this) {
                issued = mKeys.get(form.get("user"));
            }
            boolean ok = issued != null && issued.equals(form.get("key"));
            StubServer.reply(exchange, 200, "application/json", "{\"ret\":" + (ok ? 0 : 1) + "}");
            return;
        }
        if (path.contains("/m/cms_login/")) {
            Map<String, String> query = StubServer.parseForm(exchange.getRequestURI().getRawQuery());
            String email = query.get("email");
            if (email == null || email.isEmpty()) {
                StubServer.reply(exchange, 200, "text/html",
                        "<html><body><a id=\"fail\" href=\"jsbridge://cms/forget/fail\">No e-mail</a></body></html>");
                return;
            }
            String key = UUID.randomUUID().toString().replace("-", "");
            synchronized (this) {
                mKeys.put(email, key);
            }
            StubServer.reply(exchange, 200, "text/html", "<html><body>"
                    + "<a id=\"ok\" href=\"jsbridge://cms/forget/success/key/" + key + "\">Confirmed</a>"
                    + "<a id=\"back\" href=\"jsbridge://goBackOrigin\">Back</a></body></html>");
            return;
        }
        if (mOtherPages != null) {
            mOtherPages.handle(exchange);
        } else {
            StubServer.reply(exchange, 404, "text/plain", "not found " + path);
        }
    }
}
