/*
 * Stands in for the cloud file and key-value store that the SDK's CloudFileClient (used by the
 * vault through transfer3.DefaultTransferService and transfer2.OpenApiEntryTransfer) talks to:
 * file content at https://transfer.service.example/v2/file/{put,get}, and the file list, file
 * deletion and entry values ("desc") at https://storage.service.example/v2/{file/list,
 * file/delete,desc/put,desc/get}. It keeps, per user, each file with its md5, size and base64
 * metadata, a version counter (ct) that every change raises, and the entry values (one never put
 * reads as empty). Replies use
 * the JSON forms CloudFileClient parses ({"error", "data"}). Signatures are accepted as sent.
 * Note: the frame's HTTP server sends header names capitalized ("Metadata"), so a download that
 * asks for the metadata header (response type -1 or 1) does not find it under "metadata".
 */
package backupserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.StubServer;

public final class FileStoreServer implements HttpHandler {
    public static final String TRANSFER = "/transfer.service.example/v2";
    public static final String API = "/storage.service.example/v2";

    private static final class StoredFile {
        byte[] data;
        String md5;
        long size;
        String metadata;
        long ct;
        boolean deleted;
    }

    /** user -> key -> file. */
    private final Map<String, LinkedHashMap<String, StoredFile>> mFiles = new HashMap<String, LinkedHashMap<String, StoredFile>>();
    /** user -> key -> entry value, as sent (URL-encoded). */
    private final Map<String, Map<String, String>> mEntries = new HashMap<String, Map<String, String>>();
    private long mCt = 0;

    public static FileStoreServer install(StubServer server) {
        FileStoreServer store = new FileStoreServer();
        server.handle(TRANSFER + "/", store);
        server.handle(API + "/", store);
        return store;
    }

    /** The keys of a user's files that are not deleted. */
    public synchronized java.util.Set<String> fileKeys(String user) {
        java.util.Set<String> keys = new java.util.LinkedHashSet<String>();
        for (Map.Entry<String, StoredFile> e : files(user).entrySet()) {
            if (!e.getValue().deleted) {
                keys.add(e.getKey());
            }
        }
        return keys;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        path = path.substring(path.indexOf("/v2/") + 3);
        Map<String, String> q = StubServer.parseForm(exchange.getRequestURI().getRawQuery());
        byte[] body = StubServer.readAll(exchange.getRequestBody());
        String user = q.containsKey("user") ? q.get("user") : "";
        try {
            if (path.equals("/file/get")) {
                sendFile(exchange, user, q.get("key"));
                return;
            }
            String reply;
            synchronized (this) {
                if (path.equals("/file/put")) {
                    reply = put(user, q, exchange.getRequestHeaders().getFirst("metadata"), body);
                } else if (path.equals("/file/list")) {
                    reply = list(user, q.get("ct"));
                } else if (path.equals("/file/delete")) {
                    reply = delete(user, q.get("keys"));
                } else if (path.equals("/desc/put")) {
                    entries(user).put(q.get("key"), new String(body, StandardCharsets.UTF_8));
                    reply = "{\"error\":0,\"data\":{}}";
                } else if (path.equals("/desc/get")) {
                    // An entry never put is an empty value, as the client reads a key not made yet.
                    String value = entries(user).get(q.get("key"));
                    reply = new JSONObject().put("error", 0).put("data", value == null ? "" : value).toString();
                } else {
                    reply = null;
                }
            }
            if (reply == null) {
                StubServer.reply(exchange, 404, "text/plain", "no such path " + path);
            } else {
                StubServer.reply(exchange, 200, "application/json", reply);
            }
        } catch (JSONException e) {
            StubServer.reply(exchange, 200, "application/json", "{\"error\":400,\"message\":\"bad request\"}");
        }
    }

    private String put(String user, Map<String, String> q, String metadata, byte[] body) throws JSONException {
        String key = q.get("key");
        if (key == null || key.length() == 0) {
            return "{\"error\":400,\"message\":\"no key\"}";
        }
        StoredFile file = new StoredFile();
        file.data = body;
        file.md5 = q.get("md5");
        file.size = body.length;
        file.metadata = metadata == null ? "" : metadata;
        file.ct = ++mCt;
        files(user).put(key, file);
        return new JSONObject().put("error", 0).put("data", new JSONObject().put("key", key)).toString();
    }

    /** Every file changed after ct (all of them without ct), with the newest ct as max_ct. */
    private String list(String user, String ct) throws JSONException {
        long from = 0;
        try {
            from = ct == null ? 0 : Long.parseLong(ct);
        } catch (NumberFormatException e) {
            from = 0;
        }
        JSONArray files = new JSONArray();
        for (Map.Entry<String, StoredFile> e : files(user).entrySet()) {
            StoredFile f = e.getValue();
            if (f.ct <= from) {
                continue;
            }
            JSONObject o = new JSONObject().put("key", e.getKey()).put("ct", f.ct).put("deleted", f.deleted ? 1 : 0);
            if (!f.deleted) {
                o.put("md5", f.md5).put("size", f.size).put("metadata", f.metadata);
            }
            files.put(o);
        }
        return new JSONObject().put("error", 0)
                .put("data", new JSONObject().put("max_ct", mCt).put("files", files)).toString();
    }

    /** One code per key: 0 deleted, 404 not there. */
    private String delete(String user, String keys) throws JSONException {
        JSONObject data = new JSONObject();
        if (keys != null) {
            for (String key : keys.split(",")) {
                StoredFile f = files(user).get(key);
                if (f == null || f.deleted) {
                    data.put(key, 404);
                } else {
                    f.deleted = true;
                    f.data = null;
                    f.ct = ++mCt;
                    data.put(key, 0);
                }
            }
        }
        return new JSONObject().put("error", 0).put("data", data).toString();
    }

    private void sendFile(HttpExchange exchange, String user, String key) throws IOException {
        StoredFile f;
        synchronized (this) {
            f = files(user).get(key);
        }
        if (f == null || f.deleted) {
            StubServer.reply(exchange, 404, "text/plain", "no file " + key);
            return;
        }
        exchange.getResponseHeaders().set("metadata", f.metadata);
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, f.data.length == 0 ? -1 : f.data.length);
        exchange.getResponseBody().write(f.data);
    }

    private LinkedHashMap<String, StoredFile> files(String user) {
        LinkedHashMap<String, StoredFile> files = mFiles.get(user);
        if (files == null) {
            files = new LinkedHashMap<String, StoredFile>();
            mFiles.put(user, files);
        }
        return files;
    }

    private Map<String, String> entries(String user) {
        Map<String, String> entries = mEntries.get(user);
        if (entries == null) {
            entries = new HashMap<String, String>();
            mEntries.put(user, entries);
        }
        return entries;
    }
}
