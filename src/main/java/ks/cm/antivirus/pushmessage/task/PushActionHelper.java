package ks.cm.antivirus.pushmessage.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.antitheft.AntiTheftServiceHolder;
import ks.cm.antivirus.applock.applockconfig.AppLockPrefs;
import ks.cm.antivirus.applock.applockconfig.AppLockUtils;
import ks.cm.antivirus.applock.lockpattern.PatternUtils;
import ks.cm.antivirus.applock.password.AppLockCheckPasswordHostActivity;
import ks.cm.antivirus.applock.password.CheckMode;
import ks.cm.antivirus.cmsgesture.ui.SavePatternActivity;
import ks.cm.antivirus.common.utils.NetworkUtils;
import ks.cm.antivirus.findfriends.FindFriendsLauncher;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.support.HostActions;
import ks.cm.antivirus.utils.AppInstallUtils;

import org.json.JSONObject;

public class PushActionHelper {
    private static final String TAG = PushActionHelper.class.getSimpleName();

    /**
     * Returns null for null data, a missing action or an unknown one; the open_cms values
     * find_phone and find_family act directly and also leave the intent null.
     */
    public static Intent buildIntent(JSONObject actionData, String accompColor, String accompCardType) {
        if (actionData == null)
            return null;
        // Every intent is built on the application context, which is why any non-null result gets
        // FLAG_ACTIVITY_NEW_TASK at the end: starting an activity from a non-activity context
        // requires it.
        Context context = MobileDubaApplication.getInstance().getApplicationContext();
        String action = actionData.optString("action", null);
        Intent intent = null;
        if (action != null) {
            if (action.equals("open_cms")) {
                String value = actionData.optString("attach", "");
                if (value != null && !TextUtils.isEmpty(value)) {
                    if ("scan".equals(value)) {

                    } else if ("applock".equals(value)) {

                        // App lock opens only when the secret box is eligible and a password is
                        // set, otherwise the intent stays null. Without a saved pattern the user
                        // goes to create one with launch_mode 3; with one, to the password check
                        // in pattern mode.
                        if (AppLockUtils.isSecretBoxEligible() && AppLockPrefs.getInstance().isPasswordSet()) {
                            if (!PatternUtils.hasPattern()) {
                                intent = new Intent(context, SavePatternActivity.class);
                                intent.putExtra("launch_mode", 3);
                                intent.putExtra("title", context.getString(R.string.intl_menu_applock));
                            } else {
                                intent = new Intent(context, AppLockCheckPasswordHostActivity.class);
                                intent.putExtra("extra_password_implementation", CheckMode.PATTERN.ordinal());
                                intent.putExtra("extra_title", context.getString(R.string.intl_menu_applock));
                                
                                if (NetworkUtils.isNetworkAvailable(context) && !NetworkUtils.isMobileNetwork()) {
                                }
                            }
                        }
                    } else if ("find_phone".equals(value)) {
                        HostActions hostActions = AntiTheftServiceHolder.getInstance();
                        // The anti-theft holder may be null, in which case nothing happens.
                        if (hostActions != null)
                            hostActions.dispatchIntent(context, null);
                    } else if ("find_family".equals(value)) {
                        HostActions hostActions = AntiTheftServiceHolder.getInstance();
                        // Find-friends starts only when the anti-theft host reports itself
                        // available for this context.
                        if (hostActions != null && hostActions.isAvailable(context))
                            FindFriendsLauncher.launchFindFriends(context);
                    }
                }
            } else if (action.equals("open_gp")) {
                String pkg = actionData.optString("attach", "");
                if (AppInstallUtils.isAllowedPackage("com.android.vending")) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg + "&referrer=utm_source%3Dpush_by_cms"));
                    intent.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
                    intent.setData(Uri.parse("market://details?id=" + pkg + "&referrer=utm_source%3Dpush_by_cms"));
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                }
            } else if (action.equals("open_url")) {
                String value = actionData.optString("attach", "");
                JSONObject dataObj = actionData.optJSONObject("data");
                boolean local_webview = false;
                if (dataObj != null) {
                    local_webview = dataObj.optBoolean("local_webview");
                    dataObj.optBoolean("webview_close_button");
                }
                // Only a request for the local webview needs network. With data
                // {"local_webview":true} and no network the intent stays null, while a push with
                // no data object goes on to build an intent.
                if (!(dataObj != null && local_webview) || NetworkUtils.isNetworkAvailable(context)) {
                    // URL kinds are tried in the order web, file, scheme; if none matched or the
                    // builder gave null, the default intent for the value is used.
                    if (NetworkUtils.isWebUrl(value))
                        intent = NetworkUtils.createWebIntent(context, value);
                    else if (NetworkUtils.isFileUrl(value))
                        intent = NetworkUtils.createFileIntent(context, value);
                    else if (NetworkUtils.isSchemeUrl(value))
                        intent = NetworkUtils.createSchemeIntent(context, value);
                    if (intent == null)
                        intent = NetworkUtils.createDefaultIntent(value);
                }
            } else if (action.equals("facebook_share")) {
                intent = NetworkUtils.createFacebookShareIntent(context, actionData.optString("attach", ""));
            } else if (action.equals("googleplus_share")) {
                intent = NetworkUtils.createGooglePlusShareIntent(context, actionData.optString("attach", ""));
            } else if (action.equals("twitter_share")) {
                intent = NetworkUtils.createTwitterShareIntent(context, actionData.optString("attach", ""));
            } else if (action.equals("mesgbox")) {
            }
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        
        return intent;
    }
    
    // Turns "drawable://<x>.<type>.<name>" into "drawable://<resource id>"; other URIs pass through unchanged.
    public static String resolveDrawableUri(String origin) {
        if (TextUtils.isEmpty(origin))
            return null;
    
        String scheme = "drawable://";
        if (!origin.startsWith(scheme))
            return origin;

        String prefix = origin.substring(scheme.length());
        if (TextUtils.isEmpty(prefix))
            return null;
        
        String[] array = prefix.split("\\.");
        if (array.length != 3)
            return null;
        
        try {
            Context context = MobileDubaApplication.getInstance();
            int id = context.getResources().getIdentifier(array[2], array[1], context.getPackageName());
            // getIdentifier returns 0 when there is no such resource, which ends as null, as does
            // any exception during the lookup.
            if (id != 0) {
                return scheme + id;
            }
        } catch(Exception ex) {}
        return null;
    }
}
