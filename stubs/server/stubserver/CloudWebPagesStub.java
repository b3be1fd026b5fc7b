/*
 * Replacement for the cloud web pages the app opens in its WebViews, joined to the StubServer:
 * the login page (https://cloud.vendor.example/<locale>/m/others/client_login/main.html) and the
 * cloud pages of https://backup-service.example/<locale>/m/?app=... (pay, tips, contact, gallery,
 * proantitips). The pages talk to the app only through jsbridge:// links, as the real ones do.
 * The pay page is a billing stand-in: it offers nothing to buy and only leads back.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public final class CloudWebPagesStub {
    public static final String LOGIN_PREFIX = "/cloud.vendor.example/";
    public static final String CLOUD_PREFIX = "/backup-service.example/";

    private static final String LOGIN_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<title>Cloud login</title><script>"
            + "function go(cmd){var e=encodeURIComponent(document.getElementById('email').value);"
            + "var p=encodeURIComponent(document.getElementById('password').value);"
            + "location.href='jsbridge://'+cmd+'?email='+e+'&password='+p;}"
            + "</script></head><body>"
            + "<p id=\"sent\">If the address is known, a reset mail was sent.</p>"
            + "<input id=\"email\" type=\"email\" placeholder=\"Email\">"
            + "<input id=\"password\" type=\"password\" placeholder=\"Password\">"
            + "<button onclick=\"go('login')\">Sign in</button>"
            + "<button onclick=\"go('signUp')\">Sign up</button>"
            + "<button onclick=\"go('resetPassword')\">Forgot password</button>"
            + "<a href=\"jsbridge://continueWithGoogle\">Google</a>"
            + "<a href=\"jsbridge://continueWithFacebook\">Facebook</a>"
            + "<a href=\"jsbridge://goBackOrigin\">Back</a>"
            + "</body></html>";

    private static String cloudPage(String app) {
        String body;
        if ("pay".equals(app)) {
            body = "<p>No cloud space is on sale here.</p>";
        } else {
            body = "<p>Cloud page</p>";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Cloud</title></head>"
                + "<body onload=\"location.href='jsbridge://getTokenAndName'\">" + body
                + "<a href=\"jsbridge://removeLoading\">OK</a>"
                + "<a href=\"jsbridge://goBackOrigin\">Back</a></body></html>";
    }

    private CloudWebPagesStub() {
    }

    /** Serves both page sets on {@code server}. */
    public static void install(StubServer server) {
        // The other pages under the same prefix (the forgotten pattern's page), or null.
        final HttpHandler[] otherPages = new HttpHandler[1];
        otherPages[0] = server.handle(LOGIN_PREFIX, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (exchange.getRequestURI().getPath().endsWith("/m/others/client_login/main.html")) {
                    StubServer.reply(exchange, 200, "text/html", LOGIN_PAGE);
                } else if (otherPages[0] != null) {
                    otherPages[0].handle(exchange);
                } else {
                    StubServer.reply(exchange, 404, "text/plain", "no such page");
                }
            }
        });
        server.handle(CLOUD_PREFIX, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getRawQuery();
                String app = null;
                if (query != null) {
                    for (String pair : query.split("&")) {
                        if (pair.startsWith("app=")) {
                            app = pair.substring(4);
                        }
                    }
                }
                if (app == null) {
                    StubServer.reply(exchange, 404, "text/plain", "no such page");
                } else {
                    StubServer.reply(exchange, 200, "text/html", cloudPage(app));
                }
            }
        });
    }
}
