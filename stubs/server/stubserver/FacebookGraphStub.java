/*
 * Replacement for Facebook's Graph API server (graph.facebook.com), joined to the StubServer: it
 * answers the "me" request of the GraphRequest stand-in with the one user signed in on this
 * replacement, for any access token, and refuses a request without a token.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class FacebookGraphStub implements HttpHandler {
    public static final String PREFIX = "/graph.facebook.com/";

    private final Map<String, String> mUser = new HashMap<String, String>();

    private FacebookGraphStub(String id, String name, String email) {
        mUser.put("id", id);
        mUser.put("name", name);
        mUser.put("email", email);
    }

    /** Serves Graph requests on {@code server} for the user with this name and e-mail. */
    public static FacebookGraphStub install(StubServer server, String id, String name, String email) {
        FacebookGraphStub stub = new FacebookGraphStub(id, name, email);
        server.handle(PREFIX, stub);
        return stub;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = StubServer.parseForm(exchange.getRequestURI().getRawQuery());
        String node = exchange.getRequestURI().getPath().substring(PREFIX.length());
        if (query.get("access_token") == null || query.get("access_token").isEmpty()) {
            StubServer.reply(exchange, 400, "application/json",
                    "{\"error\":{\"message\":\"An active access token must be used.\",\"type\":\"OAuthException\"}}");
            return;
        }
        if (!"me".equals(node)) {
            StubServer.reply(exchange, 404, "application/json",
                    "{\"error\":{\"message\":\"Unknown path components: /" + node + "\",\"type\":\"OAuthException\"}}");
            return;
        }
        String fields = query.get("fields");
        JSONObject me = new JSONObject();
        try {
            me.put("id", mUser.get("id"));
            for (String field : (fields == null ? "name" : fields).split(",")) {
                if (mUser.containsKey(field.trim())) {
                    me.put(field.trim(), mUser.get(field.trim()));
                }
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        StubServer.reply(exchange, 200, "application/json", me.toString());
    }
}
