/*
 * Replacement for the anti-theft server (https://reports.example/report), joined to the
 * StubServer. It binds accounts to devices ("register", "change", "deactivate"), takes the
 * acknowledgements of pushed commands ("1001", "2001", "3001", ... with msgid and status), keeps
 * the lock and wipe state that its orders set ("expired" answers it), and accepts the other
 * reports ("sync", "config", "0" log, SMS-command reports). Every request is a form POST whose
 * "cmd" field names it; every answer is {"errno":"0"} on success, with "state" where it matters.
 * Orders to the phone leave as push intents: pushIntent builds one as the push service
 * delivers it, with the token the phone checks (MD5 of registration id and account).
 */
package stubserver;

import android.content.Intent;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AntiTheftServerStub implements HttpHandler {
    public static final String PREFIX = "/reports.example/report";

    /** Account to registration id. */
    private final Map<String, String> mDevices = new HashMap<String, String>();
    private final List<Map<String, String>> mRequests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private boolean mLockOrdered;
    private boolean mWipeOrdered;
    /** Batch numbers only grow, across stand-ins too, as the phone keeps the last one it saw. */
    private static long sBatch = System.currentTimeMillis();
    private int mMsgId;

    public static AntiTheftServerStub install(StubServer server) {
        AntiTheftServerStub stub = new AntiTheftServerStub();
        server.handle(PREFIX, stub);
        return stub;
    }

    /** Binds an account to a device as a finished registration would. */
    public synchronized void bind(String email, String regId) {
        mDevices.put(email, regId);
    }

    public synchronized boolean isBound(String email) {
        return mDevices.containsKey(email);
    }

    /** The form fields of every request so far, oldest first. */
    public List<Map<String, String>> requests() {
        synchronized (mRequests) {
            return new ArrayList<Map<String, String>>(mRequests);
        }
    }

    /** The fields of the last request with this cmd, or null. */
    public Map<String, String> last(String cmd) {
        List<Map<String, String>> all = requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (cmd.equals(all.get(i).get("cmd"))) {
                return all.get(i);
            }
        }
        return null;
    }

    /**
     * An order to the bound device of {@code email}, as the push service hands it to the app:
     * cmd, msg (JSON with the token and the extra fields), msgid, deviceid, ver, batch_num and
     * expired (seconds, the order lapses after {@code ttlSeconds}).
     */
    public synchronized Intent pushIntent(String email, String cmd, Map<String, String> msgFields, long ttlSeconds) {
        if ("3001".equals(cmd)) {
            mLockOrdered = true;
        } else if ("3002".equals(cmd)) {
            mLockOrdered = false;
        } else if ("6001".equals(cmd)) {
            mWipeOrdered = true;
        }
        String regId = mDevices.get(email);
        JSONObject msg = new JSONObject();
        try {
            msg.put("token", md5((regId == null ? "" : regId) + email));
            if (msgFields != null) {
                for (Map.Entry<String, String> e : msgFields.entrySet()) {
                    msg.put(e.getKey(), e.getValue());
                }
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.putExtra("cmd", cmd);
        intent.putExtra("msg", msg.toString());
        intent.putExtra("msgid", String.valueOf(++mMsgId));
        intent.putExtra("deviceid", "device-" + email);
        intent.putExtra("ver", "1.3.2.0");
        intent.putExtra("batch_num", String.valueOf(++sBatch));
        intent.putExtra("expired", String.valueOf(System.currentTimeMillis() / 1000 + ttlSeconds));
        return intent;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = StubServer.parseForm(StubServer.readBody(exchange.getRequestBody()));
        mRequests.add(form);
        String cmd = form.get("cmd");
        String email = form.get("email");
        JSONObject answer = new JSONObject();
        try {
            synchronized (this) {
                String errno;
                if (cmd == null || email == null || email.isEmpty()) {
                    errno = "1";
                } else if ("register".equals(cmd)) {
                    mDevices.put(email, form.get("regid"));
                    errno = "0";
                } else if ("change".equals(cmd)) {
                    String regId = mDevices.remove(form.get("oldemail"));
                    mDevices.put(email, regId != null ? regId : form.get("regid"));
                    errno = "0";
                } else if (!mDevices.containsKey(email)) {
                    errno = "2";
                } else if ("deactivate".equals(cmd)) {
                    mDevices.remove(email);
                    errno = "0";
                } else {
                    errno = "0";
                    if ("3001".equals(cmd) && "1".equals(form.get("status"))) {
                        mLockOrdered = true;
                    } else if ("3002".equals(cmd) && "1".equals(form.get("status"))) {
                        mLockOrdered = false;
                    }
                }
                answer.put("errno", errno);
                JSONObject state = new JSONObject();
                state.put("lock", mLockOrdered ? "lock" : "");
                state.put("wipe", mWipeOrdered ? "wipe" : "");
                answer.put("state", state);
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        StubServer.reply(exchange, 200, "application/json", answer.toString());
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
