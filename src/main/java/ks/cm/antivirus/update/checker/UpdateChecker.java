package ks.cm.antivirus.update.checker;

import android.content.Context;

import com.drarivik.cyrero.sdk.settings.ServerSetting;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.update.UpdateController;

/**
 * Asks the update server which data-file versions it holds, after each cloud config refresh, and
 * keeps the answer where UpdateManager.getVersionData reads it ("version_data" in the
 * "&lt;package&gt;.update.UpdateManager" preferences), then runs the update (UpdateController.onStart).
 * The address goes through the server setting.
 */
public class UpdateChecker {
    static final String VERSION_URL = "https://update-server.example/data/version";
    static final int TIMEOUT_MS = 15000;

    private static final UpdateChecker sInstance = new UpdateChecker();

    public static UpdateChecker getInstance() {
        return sInstance;
    }

    /**
     * Runs on the caller's thread. @return true when a new answer was kept
     */
    public boolean checkUpdate() {
        Context ctx = MobileDubaApplication.getInstance().getApplicationContext();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(ServerSetting.route(ctx, VERSION_URL)).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            String body = out.toString("UTF-8");
            if (body.trim().length() == 0) {
                return false;
            }
            boolean kept = ctx.getSharedPreferences(ctx.getPackageName() + ".update.UpdateManager", Context.MODE_PRIVATE).edit()
                    .putString("version_data", body).commit();
            if (kept) {
                UpdateController.getInstance().onStart();
            }
            return kept;
        } catch (IOException e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
