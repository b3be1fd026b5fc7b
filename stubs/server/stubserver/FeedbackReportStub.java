/*
 * Replacement for the feedback report server (https://report.example/report and
 * https://report-cn.example/report), joined to the StubServer. It keeps every multipart post it
 * receives, whole, and answers {"code":0}, the answer the uploader counts as success.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FeedbackReportStub implements HttpHandler {
    public static final String PREFIX = "/report.example/report";
    public static final String PREFIX_CN = "/report-cn.example/report";

    private final List<String> posts = Collections.synchronizedList(new ArrayList<String>());

    /** Joins a new stand-in to the server for both report addresses. */
    public static FeedbackReportStub joinTo(StubServer server) {
        FeedbackReportStub stub = new FeedbackReportStub();
        server.handle(PREFIX, stub);
        server.handle(PREFIX_CN, stub);
        return stub;
    }

    /** The bodies of the posts received so far, oldest first. */
    public List<String> posts() {
        synchronized (posts) {
            return new ArrayList<String>(posts);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            StubServer.reply(exchange, 405, "text/plain", "post only");
            return;
        }
        posts.add(new String(StubServer.readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1));
        StubServer.reply(exchange, 200, "application/json", "{\"code\":0,\"msg\":\"ok\"}");
    }
}
