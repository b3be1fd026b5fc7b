/*
 * Stands in for the cloud-backup server that the SDK (com.drarivik.cyrero.sdk) talks to at
 * https://storage.service.example/v1: it keeps, per user and category, the items that are backed
 * up, lists them on restore, deletes them, keeps a version time per category, hands out upload URLs
 * for files and stores and returns the uploaded files (whole or by byte range), and answers the
 * settings (/setting) with the values a test put in. Replies use the JSON forms the SDK parses
 * ({"error", "success", "fails", "time"} for writes, {"error", "time", "data"} for restore
 * listings, {"error", "data", "secure_key"} for upload URLs). Request signatures are accepted as
 * sent. It joins the replacement-server frame: BackupServer.install(StubServer.get()).
 */
package backupserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import stubserver.StubServer;

public final class BackupServer implements HttpHandler {
    /** The host and path of HttpRequester.baseUrl, as the server setting routes it. */
    public static final String PREFIX = "/storage.service.example/v1";
    /** The public address of a stored file, the form handed out as an upload URL. */
    public static final String FILE_URL = "https://storage.service.example/v1/file/";
    /** Key the SDK encrypts files with before upload (32 hex digits, AesUtil's hex key form). */
    public static final String SECURE_KEY = "00112233445566778899AABBCCDDEEFF";

    /** One stored item: its JSON, the version time it was last changed at, and a deleted mark. */
    private static final class Entry {
        JSONObject item;
        long changed;
        boolean deleted;
    }

    /** user -> category -> key -> entry. */
    private final Map<String, Map<String, LinkedHashMap<String, Entry>>> mItems =
            new HashMap<String, Map<String, LinkedHashMap<String, Entry>>>();
    /** user -> category -> version time. */
    private final Map<String, Map<String, Long>> mVersions = new HashMap<String, Map<String, Long>>();
    /** "user/name" -> file bytes. */
    private final Map<String, byte[]> mFiles = new HashMap<String, byte[]>();
    private long mClock = System.currentTimeMillis() / 1000 * 1000;
    /** The answer of /setting: section ("system", "backup", ...) -> name -> value. */
    private final JSONObject mSettings = new JSONObject();

    public static BackupServer install(StubServer server) {
        BackupServer backup = new BackupServer();
        server.handle(PREFIX + "/", backup);
        server.handle("/storage.service.example/dns_resolution", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                resolve(exchange);
            }
        });
        return backup;
    }

    /**
     * The name resolver beside the API (/dns_resolution): it answers with the name asked for, so
     * requests keep going to the service by its name.
     */
    private static void resolve(HttpExchange exchange) throws IOException {
        Map<String, String> form = StubServer.parseForm(StubServer.readBody(exchange.getRequestBody()));
        String name = form.get("domain_name");
        String reply;
        if (name == null || name.length() == 0) {
            reply = "{\"error\":400,\"message\":\"no domain_name\"}";
        } else {
            reply = "{\"error\":0,\"ip\":[" + JSONObject.quote(name) + "]}";
        }
        StubServer.reply(exchange, 200, "application/json", reply);
    }

    /** The items a user has in the cloud for a category ("contact", "contactg", "calllog", ...), by key. */
    public synchronized Map<String, JSONObject> items(String user, String category) {
        Map<String, JSONObject> result = new LinkedHashMap<String, JSONObject>();
        for (Map.Entry<String, Entry> e : store(user, category).entrySet()) {
            if (!e.getValue().deleted) {
                result.put(e.getKey(), e.getValue().item);
            }
        }
        return result;
    }

    public synchronized byte[] file(String user, String name) {
        return mFiles.get(user + "/" + name);
    }

    /** Stores a file as an upload would, for a test that downloads it. */
    public synchronized void putFile(String user, String name, byte[] data) {
        mFiles.put(user + "/" + name, data);
    }

    /** Sets a value the server's settings (/setting) answer with, e.g. ("backup", "pic_thumbnail_upload", "1"). */
    public synchronized void putSetting(String section, String name, String value) throws JSONException {
        if (!mSettings.has(section)) {
            mSettings.put(section, new JSONObject());
        }
        mSettings.getJSONObject(section).put(name, value);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().substring(PREFIX.length());
        byte[] body = StubServer.readAll(exchange.getRequestBody());
        if (path.startsWith("/file/")) {
            handleFile(exchange, exchange.getRequestURI().getPath().substring(PREFIX.length() + "/file/".length()), body);
            return;
        }
        Map<String, String> form = StubServer.parseForm(new String(body, StandardCharsets.UTF_8));
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            form.putAll(StubServer.parseForm(query));
        }
        String user = form.containsKey("user") ? form.get("user") : "";
        String reply;
        try {
            reply = answer(path, user, form);
        } catch (JSONException e) {
            reply = "{\"error\":400,\"message\":\"" + e.getMessage() + "\"}";
        }
        if (reply == null) {
            StubServer.reply(exchange, 404, "text/plain", "no such path " + path);
        } else {
            StubServer.reply(exchange, 200, "application/json", reply);
        }
    }

    private synchronized String answer(String path, String user, Map<String, String> form)
            throws JSONException {
        if (path.equals("/checkup_keys")) {
            return checkup(user, form.get("list"));
        }
        if (path.equals("/setting")) {
            return new JSONObject(mSettings.toString()).put("error", 0).toString();
        }
        if (path.equals("/contact/photo/url") || path.equals("/mms/part/url")) {
            return uploadUrls(user, form.get("list"));
        }
        if (path.equals("/picture/backup")) {
            return pictureBackup(user, form.get("list"));
        }
        if (path.equals("/picture/uploaded")) {
            return pictureUploaded(user, form.get("list"));
        }
        if (path.equals("/picture/download")) {
            return pictureDownload(user, form.get("list"));
        }
        int slash = path.lastIndexOf('/');
        if (slash <= 0) {
            return null;
        }
        // The categories carry the type names of the version check (DataTypeSpec).
        String category = path.substring(1, slash);
        if (category.equals("contact/group")) {
            category = "contactg";
        } else if (category.equals("picture")) {
            category = "photo";
        }
        String action = path.substring(slash + 1);
        if (action.equals("backup")) {
            return backup(user, category, form.get("list"));
        }
        if (action.equals("restore")) {
            return restore(user, category, form.get("ct"));
        }
        if (action.equals("delete")) {
            return delete(user, category, form.get("list"));
        }
        return null;
    }

    private String backup(String user, String category, String list) throws JSONException {
        JSONArray items = list == null ? new JSONArray() : new JSONArray(list);
        long now = tick(user, category);
        JSONArray success = new JSONArray();
        JSONArray fails = new JSONArray();
        Map<String, Entry> store = store(user, category);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            String key = item == null ? null : item.optString("key", null);
            if (key == null || key.length() == 0) {
                fails.put(item == null ? JSONObject.NULL : item);
                continue;
            }
            Entry entry = new Entry();
            entry.item = item;
            entry.changed = now;
            store.put(key, entry);
            success.put(key);
        }
        return new JSONObject().put("error", 0).put("success", success).put("fails", fails)
                .put("time", format(now)).toString();
    }

    private String restore(String user, String category, String since) throws JSONException {
        long from = parse(since);
        JSONArray data = new JSONArray();
        for (Map.Entry<String, Entry> e : store(user, category).entrySet()) {
            Entry entry = e.getValue();
            if (entry.changed <= from) {
                continue;
            }
            JSONObject item = new JSONObject(entry.item.toString());
            if (entry.deleted) {
                item.put("deleted", 1);
            }
            if (mFiles.containsKey(user + "/" + e.getKey())) {
                item.put("url", fileUrl(user, e.getKey()));
            }
            data.put(item);
        }
        return new JSONObject().put("error", 0).put("time", format(version(user, category)))
                .put("data", data).toString();
    }

    private String delete(String user, String category, String list) throws JSONException {
        JSONArray keys = list == null ? new JSONArray() : new JSONArray(list);
        long now = tick(user, category);
        JSONArray success = new JSONArray();
        JSONArray fails = new JSONArray();
        JSONArray removed = new JSONArray();
        Map<String, Entry> store = store(user, category);
        for (int i = 0; i < keys.length(); i++) {
            // Pictures are named by objects with a "key", the other categories by the key itself.
            Object named = keys.get(i);
            String key = named instanceof JSONObject ? ((JSONObject) named).optString("key") : String.valueOf(named);
            Entry entry = store.get(key);
            if (entry == null || entry.deleted) {
                fails.put(key);
            } else {
                entry.deleted = true;
                entry.changed = now;
                success.put(key);
                removed.put(new JSONObject().put("key", key));
            }
        }
        return new JSONObject().put("error", 0).put("success", success).put("fails", fails)
                .put("rm_keys", removed).put("time", format(now)).toString();
    }

    /**
     * The first step of a picture backup: each picture gets the URLs its original and its two
     * thumbnails are uploaded to, and status 0 (to upload), or 1 when the server already holds it.
     */
    private String pictureBackup(String user, String list) throws JSONException {
        JSONArray items = list == null ? new JSONArray() : new JSONArray(list);
        JSONArray data = new JSONArray();
        Map<String, Entry> stored = store(user, "photo");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = new JSONObject(items.getJSONObject(i).toString());
            String key = item.optString("key");
            Entry entry = stored.get(key);
            data.put(withUrls(user, item).put("status", entry != null && !entry.deleted ? 1 : 0));
        }
        return new JSONObject().put("error", 0).put("secure_key", SECURE_KEY).put("data", data).toString();
    }

    /** The last step: the uploaded picture is stored and listed from now on. */
    private String pictureUploaded(String user, String list) throws JSONException {
        JSONArray items = list == null ? new JSONArray() : new JSONArray(list);
        long now = tick(user, "photo");
        JSONArray data = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = withUrls(user, new JSONObject(items.getJSONObject(i).toString()));
            Entry entry = new Entry();
            entry.item = item;
            entry.changed = now;
            store(user, "photo").put(item.optString("key"), entry);
            data.put(new JSONObject(item.toString()).put("status", 3));
        }
        return new JSONObject().put("error", 0).put("time", format(now)).put("data", data).toString();
    }

    /** The stored pictures with the md5s asked for, with the URLs to fetch them from. */
    private String pictureDownload(String user, String list) throws JSONException {
        JSONArray md5s = list == null ? new JSONArray() : new JSONArray(list);
        JSONArray data = new JSONArray();
        for (int i = 0; i < md5s.length(); i++) {
            for (Entry entry : store(user, "photo").values()) {
                if (!entry.deleted && md5s.getString(i).equals(entry.item.optString("md5"))) {
                    data.put(withUrls(user, new JSONObject(entry.item.toString())));
                    break;
                }
            }
        }
        return new JSONObject().put("error", 0).put("secure_key", SECURE_KEY).put("data", data).toString();
    }

    private static JSONObject withUrls(String user, JSONObject item) throws JSONException {
        String key = item.optString("key");
        return item.put("url", fileUrl(user, key)).put("turl_1", fileUrl(user, key + "_1"))
                .put("turl_2", fileUrl(user, key + "_2"));
    }

    /** The address of a stored file, with the key percent-encoded (contact keys hold spaces). */
    private static String fileUrl(String user, String key) {
        return FILE_URL + user + "/" + URLEncoder.encode(key, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private String uploadUrls(String user, String list) throws JSONException {
        JSONArray items = list == null ? new JSONArray() : new JSONArray(list);
        JSONArray data = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            Object item = items.get(i);
            String key = item instanceof JSONObject ? ((JSONObject) item).getString("key") : String.valueOf(item);
            data.put(new JSONObject().put("key", key).put("url", fileUrl(user, key)));
        }
        return new JSONObject().put("error", 0).put("data", data).put("secure_key", SECURE_KEY).toString();
    }

    /**
     * Each asked type gets its current version time as "new_rv", the version the client sent as
     * "old_rv", and the keys changed since then.
     */
    private String checkup(String user, String list) throws JSONException {
        JSONArray asked = list == null ? new JSONArray() : new JSONArray(list);
        JSONArray data = new JSONArray();
        for (int i = 0; i < asked.length(); i++) {
            JSONObject one = asked.getJSONObject(i);
            String type = one.getString("type");
            String rv = one.optString("rv", "");
            long from = parse(rv);
            JSONArray keys = new JSONArray();
            for (Map.Entry<String, Entry> e : store(user, type).entrySet()) {
                if (e.getValue().changed > from) {
                    keys.put(new JSONObject().put("key", e.getKey()).put("deleted", e.getValue().deleted ? 1 : 0));
                }
            }
            data.put(new JSONObject().put("type", type).put("new_rv", format(version(user, type)))
                    .put("old_rv", rv).put("keys", keys));
        }
        return new JSONObject().put("error", 0).put("data", data).toString();
    }

    private void handleFile(HttpExchange exchange, String name, byte[] body) throws IOException {
        String user = name.contains("/") ? name.substring(0, name.indexOf('/')) : "";
        String method = exchange.getRequestMethod();
        if (method.equals("PUT") || method.equals("POST")) {
            synchronized (this) {
                mFiles.put(name, body);
            }
            exchange.getResponseHeaders().set("ETag", "\"" + sha1(body) + "\"");
            StubServer.reply(exchange, 200, "text/plain", "");
            return;
        }
        byte[] data;
        synchronized (this) {
            data = mFiles.get(name);
        }
        if (data == null) {
            StubServer.reply(exchange, 404, "text/plain", "no file " + name + " for " + user);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        // A block download asks for "bytes=FIRST-LAST" (inclusive); it gets that part with 206.
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && range.indexOf('-') > 6) {
            int first = Integer.parseInt(range.substring(6, range.indexOf('-')));
            String lastText = range.substring(range.indexOf('-') + 1);
            int last = lastText.length() == 0 ? data.length - 1 : Math.min(Integer.parseInt(lastText), data.length - 1);
            if (first > last) {
                StubServer.reply(exchange, 416, "text/plain", "range not satisfiable");
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + data.length);
            exchange.sendResponseHeaders(206, last - first + 1);
            exchange.getResponseBody().write(data, first, last - first + 1);
            return;
        }
        exchange.sendResponseHeaders(200, data.length);
        exchange.getResponseBody().write(data);
    }

    private LinkedHashMap<String, Entry> store(String user, String category) {
        Map<String, LinkedHashMap<String, Entry>> byCategory = mItems.get(user);
        if (byCategory == null) {
            byCategory = new HashMap<String, LinkedHashMap<String, Entry>>();
            mItems.put(user, byCategory);
        }
        LinkedHashMap<String, Entry> store = byCategory.get(category);
        if (store == null) {
            store = new LinkedHashMap<String, Entry>();
            byCategory.put(category, store);
        }
        return store;
    }

    private long version(String user, String category) {
        Map<String, Long> versions = mVersions.get(user);
        Long v = versions == null ? null : versions.get(category);
        return v == null ? 0 : v;
    }

    /** A new version time for a write, one second after the last, so every write is newer. */
    private long tick(String user, String category) {
        mClock = Math.max(mClock + 1000, System.currentTimeMillis() / 1000 * 1000);
        Map<String, Long> versions = mVersions.get(user);
        if (versions == null) {
            versions = new HashMap<String, Long>();
            mVersions.put(user, versions);
        }
        versions.put(category, mClock);
        return mClock;
    }

    /** The SDK's version form (DateParser): "yyyy-MM-dd hh:mm:ss". */
    private static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(time);
    }

    private static long parse(String time) {
        if (time == null || time.length() == 0) {
            return -1;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /** The content hash the SDK checks an upload's ETag against (HashUtil.hashFile). */
    private static String sha1(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
