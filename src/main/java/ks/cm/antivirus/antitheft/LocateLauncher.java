package ks.cm.antivirus.antitheft;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.settings.ServerSetting;

/**
 * Opens the find-phone web page in the browser; its address goes through the server setting.
 */
public class LocateLauncher {

    public static void start(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ServerSetting.route(context, url)));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.log(LogModule.antitheft, "no browser for " + url);
        }
    }
}
