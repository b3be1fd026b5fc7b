/*
 * Replacement for the feedback report server (https://report.example/report and its domestic twin
 * http://report-cn.example/report), joined to the StubServer. It takes the multipart/form-data post
 * of the feedback screen, keeps each post (its text fields and the names of its file parts) and
 * answers {"code":0} when the post carries a non-empty "content" field, {"code":1,...} otherwise.
 * Install with FeedbackServerStub.install(StubServer.get()).
 */
package feedbackserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

public final class FeedbackServerStub implements HttpHandler {
    public static final String REPORT = "/report.example/report";
    public static final String REPORT_CN = "/report-cn.example/report";

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");

    /** One kept post: its text fields and, by field name, the file names of its file parts. */
    public static final class Post {
        public final Map<String, String> fields = new LinkedHashMap<String, String>();
        public final Map<String, String> files = new LinkedHashMap<String, String>();
    }

    private final List<Post> mPosts = new ArrayList<Post>();

    private FeedbackServerStub() {
    }

    public static FeedbackServerStub install(StubServer server) {
        FeedbackServerStub stub = new FeedbackServerStub();
        server.handle(REPORT, stub);
        server.handle(REPORT_CN, stub);
        return stub;
    }

    /** The posts received so far, oldest first. */
    public synchronized List<Post> posts() {
        return new ArrayList<Post>(mPosts);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (!"POST".equals(exchange.getRequestMethod()) || at < 0) {
            StubServer.reply(exchange, 400, "application/json", "{\"code\":2,\"msg\":\"multipart post expected\"}");
            return;
        }
        Post post = parse(read(exchange.getRequestBody()), type.substring(at + "boundary=".length()));
        synchronized (this) {
            mPosts.add(post);
        }
        String content = post.fields.get("content");
        String answer = content == null || content.trim().isEmpty()
                ? "{\"code\":1,\"msg\":\"empty content\"}" : "{\"code\":0,\"msg\":\"ok\"}";
        StubServer.reply(exchange, 200, "application/json", answer);
    }

    private static Post parse(byte[] body, String boundary) {
        Post post = new Post();
        // ISO-8859-1 maps each byte to one char, so part offsets stay byte offsets.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int headStart = start + delimiter.length();
            if (text.startsWith("--", headStart)) {
                break;
            }
            int headEnd = text.indexOf("\r\n\r\n", headStart);
            int next = text.indexOf("\r\n" + delimiter, headEnd < 0 ? headStart : headEnd);
            if (headEnd < 0 || next < 0) {
                break;
            }
            Matcher m = NAME.matcher(text.substring(headStart, headEnd));
            if (m.find()) {
                byte[] value = text.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                if (m.group(3) != null) {
                    post.files.put(m.group(1), m.group(3));
                } else {
                    post.fields.put(m.group(1), new String(value, StandardCharsets.UTF_8));
                }
            }
            start = next + 2;
        }
        return post;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
