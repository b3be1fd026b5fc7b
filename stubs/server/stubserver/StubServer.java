/*
 * The frame of the replacement servers: one HTTP server on 127.0.0.1, on an ephemeral port,
 * that stands in for every outside server the app calls. Each part's replacement
 * joins it with its own handlers, one per path prefix; the prefix starts with the host of the
 * address it replaces, since the server setting (init.xml "server", see
 * com.drarivik.cyrero.sdk.settings.ServerSetting) turns https://HOST/PATH into
 * http://127.0.0.1:PORT/HOST/PATH. Tests that need it, and the start command, call
 * StubServer.get(), add their handlers and call useFor(context).
 */
package stubserver;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public final class StubServer {
    private static StubServer sInstance;

    private final HttpServer mServer;
    /** Prefix to handler; the longest prefix that a path starts with wins. */
    private final TreeMap<String, HttpHandler> mHandlers = new TreeMap<String, HttpHandler>();
    private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());

    private StubServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.start();
    }

    /** The server of this process, started on an ephemeral port on first use. */
    public static synchronized StubServer get() {
        if (sInstance == null) {
            try {
                sInstance = new StubServer(0);
            } catch (IOException e) {
                throw new IllegalStateException("cannot start the stub server on 127.0.0.1", e);
            }
        }
        return sInstance;
    }

    /** http://127.0.0.1:PORT, without a trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /**
     * Adds the handler for every path that starts with {@code prefix}, for example
     * "/storage.service.example/v1/" for https://storage.service.example/v1/...; a later handler
     * for the same prefix replaces the earlier one and gets it back (null: none), to hand it the
     * paths that it does not serve itself.
     */
    public HttpHandler handle(String prefix, HttpHandler handler) {
        synchronized (mHandlers) {
            return mHandlers.put(prefix, handler);
        }
    }

    public void remove(String prefix) {
        synchronized (mHandlers) {
            mHandlers.remove(prefix);
        }
    }

    /** "METHOD path?query" of every request so far, oldest first. */
    public List<String> requests() {
        synchronized (mRequests) {
            return new ArrayList<String>(mRequests);
        }
    }

    /**
     * Writes the server setting into the app's init.xml, so the addresses the app builds come
     * here. Call it before the app builds them.
     */
    public void useFor(Context context) throws IOException {
        File file = new File(context.getExternalFilesDir(null), "init.xml");
        file.getParentFile().mkdirs();
        String xml = "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n"
                + "    <string name=\"server\">" + baseUrl() + "</string>\n</map>\n";
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }

    public void stop() {
        synchronized (StubServer.class) {
            mServer.stop(0);
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        mRequests.add(exchange.getRequestMethod() + " " + path + (query != null ? "?" + query : ""));
        HttpHandler handler = null;
        synchronized (mHandlers) {
            for (Map.Entry<String, HttpHandler> e : mHandlers.descendingMap().entrySet()) {
                if (path.startsWith(e.getKey())) {
                    handler = e.getValue();
                    break;
                }
            }
        }
        try {
            if (handler != null) {
                handler.handle(exchange);
            } else {
                reply(exchange, 404, "text/plain", "no stand-in serves " + path);
            }
        } catch (RuntimeException e) {
            reply(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** Sends a whole answer; for handlers. */
    public static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            exchange.getResponseBody().write(bytes);
        }
    }

    /** The whole request body; for handlers. */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The request body as UTF-8 text; for handlers. */
    public static String readBody(InputStream in) throws IOException {
        return new String(readAll(in), StandardCharsets.UTF_8);
    }

    /**
     * The name=value pairs of a form body or a query (null: none); a pair that is not URL-encoded
     * is left out.
     */
    public static Map<String, String> parseForm(String text) {
        Map<String, String> form = new HashMap<String, String>();
        if (text == null) {
            return form;
        }
        for (String pair : text.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                // a pair that is not URL-encoded is left out
            }
        }
        return form;
    }
}
