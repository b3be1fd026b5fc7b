/*
 * Replacement for the servers the program's start and its background services ask: the cloud
 * config server (https://cloudconfig.example/api/config: the config entries, {"configs":[{"type",
 * "section","data"}]}), the recommendation server (https://rcmd.example/api/quickconfig: the quick
 * recommendations, {"items":[...]}; report addresses under /report), the cloud message server and
 * its version check (https://cloudmsg.vendor.example/api/GetCloudMsgEx: {"data":[...]},
 * https://ups.vendor.example/cmsecurity/getversions.php: {"data":{"cloudMsgEx":"yyyyMMdd.HHmmss"}}),
 * the push server (https://push.example/api/register: takes a registration id form; answers
 * {"errno":"0"}) and the data-file update server (https://update-server.example/data/version:
 * the version list, and the data files under https://update-server.example/data/) and the host
 * a push names for its content (https://pushres.example/...: main.json and LANG/res.json under
 * the content id), and the crash report server (https://crash.example/report: a GET whose query is
 * the report; answers 200). Each serves what the client asks for from the values a test or the start
 * command put in; it joins the replacement-server frame: CloudServicesStub.install(StubServer.get()).
 */
package cloudservices;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

public final class CloudServicesStub implements HttpHandler {
    public static final String CONFIG = "/cloudconfig.example/api/config";
    public static final String RCMD = "/rcmd.example/api/";
    public static final String CLOUD_MSG = "/cloudmsg.vendor.example/api/GetCloudMsgEx";
    public static final String CLOUD_MSG_VERSION = "/ups.vendor.example/cmsecurity/getversions.php";
    public static final String PUSH_REGISTER = "/push.example/api/register";
    public static final String UPDATE_VERSION = "/update-server.example/data/version";
    public static final String UPDATE_DATA = "/update-server.example/data/";
    public static final String PUSH_CONTENT = "/pushres.example/";
    public static final String CRASH_REPORT = "/crash.example/report";

    private final JSONArray mConfigs = new JSONArray();
    private final JSONArray mRcmdItems = new JSONArray();
    private final JSONArray mCloudMessages = new JSONArray();
    private String mCloudMsgVersion = "20261201.000000";
    private String mUpdateVersions = "{\"data\":[]}";
    private final Map<String, byte[]> mFiles = new HashMap<String, byte[]>();
    private final List<String> mRegistrations = Collections.synchronizedList(new ArrayList<String>());

    public static CloudServicesStub install(StubServer server) {
        CloudServicesStub stub = new CloudServicesStub();
        for (String prefix : new String[] {CONFIG, RCMD, CLOUD_MSG, CLOUD_MSG_VERSION, PUSH_REGISTER, UPDATE_VERSION, UPDATE_DATA, PUSH_CONTENT, CRASH_REPORT}) {
            server.handle(prefix, stub);
        }
        return stub;
    }

    /** Adds a config entry; data is a JSON object. */
    public synchronized CloudServicesStub addConfig(int type, String section, JSONObject data) {
        try {
            mConfigs.put(new JSONObject().put("type", type).put("section", section).put("data", data));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public synchronized CloudServicesStub addRecommendation(JSONObject item) {
        mRcmdItems.put(item);
        return this;
    }

    public synchronized CloudServicesStub addCloudMessage(JSONObject message, String version) {
        mCloudMessages.put(message);
        mCloudMsgVersion = version;
        return this;
    }

    public synchronized CloudServicesStub setUpdateVersions(String json) {
        mUpdateVersions = json;
        return this;
    }

    /** Serves the bytes at https://PATH (path starts with a host: pushres.example/..., update-server.example/data/...). */
    public synchronized CloudServicesStub putFile(String path, byte[] content) {
        mFiles.put("/" + path, content);
        return this;
    }

    /** The registration ids the push server was given, oldest first. */
    public List<String> registrations() {
        synchronized (mRegistrations) {
            return new ArrayList<String>(mRegistrations);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body;
        try {
            synchronized (this) {
                if (path.startsWith(CONFIG)) {
                    body = new JSONObject().put("configs", mConfigs).toString();
                } else if (path.startsWith(RCMD + "quickconfig")) {
                    body = new JSONObject().put("items", mRcmdItems).toString();
                } else if (path.startsWith(RCMD)) {
                    body = "{\"errno\":\"0\"}";
                } else if (path.startsWith(CLOUD_MSG_VERSION)) {
                    body = new JSONObject().put("data", new JSONObject().put("cloudMsgEx", mCloudMsgVersion)).toString();
                } else if (path.startsWith(CLOUD_MSG)) {
                    body = new JSONObject().put("data", mCloudMessages).toString();
                } else if (path.startsWith(PUSH_REGISTER)) {
                    String regid = StubServer.parseForm(StubServer.readBody(exchange.getRequestBody())).get("regid");
                    if (regid == null || regid.isEmpty()) {
                        StubServer.reply(exchange, 400, "application/json", "{\"errno\":\"1\"}");
                        return;
                    }
                    mRegistrations.add(regid);
                    body = "{\"errno\":\"0\"}";
                } else if (path.startsWith(CRASH_REPORT)) {
                    body = "{}";
                } else if (path.startsWith(UPDATE_VERSION)) {
                    body = mUpdateVersions;
                } else {
                    byte[] file = mFiles.get(path);
                    if (file == null) {
                        StubServer.reply(exchange, 404, "text/plain", "no such file");
                        return;
                    }
                    exchange.sendResponseHeaders(200, file.length == 0 ? -1 : file.length);
                    exchange.getResponseBody().write(file);
                    return;
                }
            }
        } catch (JSONException e) {
            StubServer.reply(exchange, 500, "text/plain", String.valueOf(e));
            return;
        }
        StubServer.reply(exchange, 200, "application/json", body);
    }
}
