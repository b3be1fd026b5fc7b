/*
 * Replacement for Google's OAuth2 userinfo endpoint (www.googleapis.com/oauth2/v2/userinfo) and
 * for the app lock's password reset page (applock.example/reset/password), joined to the
 * StubServer. The reset page signs the one user of this replacement in and redirects to
 * cmapplock:?token=TOKEN; userinfo answers that token's e-mail and refuses any other token.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public final class GoogleUserInfoStub implements HttpHandler {
    public static final String USERINFO_PREFIX = "/www.googleapis.com/oauth2/v2/userinfo";
    public static final String RESET_PREFIX = "/applock.example/reset/password";

    private final String mToken;
    private final String mEmail;

    private GoogleUserInfoStub(String token, String email) {
        mToken = token;
        mEmail = email;
    }

    /** Serves both addresses on {@code server} for the user with this token and e-mail. */
    public static GoogleUserInfoStub install(StubServer server, String token, String email) {
        GoogleUserInfoStub stub = new GoogleUserInfoStub(token, email);
        server.handle(USERINFO_PREFIX, stub);
        server.handle(RESET_PREFIX, stub);
        return stub;
    }

    /** The address the reset page sends the signed-in user to. */
    public String redirectUrl() {
        return "cmapplock://reset?token=" + mToken;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(RESET_PREFIX)) {
            exchange.getResponseHeaders().set("Location", redirectUrl());
            StubServer.reply(exchange, 302, "text/html", "<a href=\"" + redirectUrl() + "\">continue</a>");
            return;
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.equals("Bearer " + mToken)) {
            StubServer.reply(exchange, 401, "application/json",
                    "{\"error\":{\"code\":401,\"message\":\"Invalid Credentials\"}}");
            return;
        }
        StubServer.reply(exchange, 200, "application/json",
                "{\"id\":\"1\",\"email\":\"" + mEmail + "\",\"verified_email\":true}");
    }
}
