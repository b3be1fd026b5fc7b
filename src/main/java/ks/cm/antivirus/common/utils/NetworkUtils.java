package ks.cm.antivirus.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.cleanmaster.security.util.NetworkUtil;
import com.drarivik.common.kinfoc.KInfocClient;

import java.net.URISyntaxException;
import java.util.Locale;
import java.util.Random;

import ks.cm.antivirus.language.AppLanguageInfo;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * The app's shared helpers for the network, for starting screens and links, for the language the
 * app shows, and for the gates in front of reports and sampled features.
 */
public class NetworkUtils {

    private static final String LANGUAGE_DEFAULT = "language_default";
    private static final String COUNTRY_DEFAULT = "country_default";

    private static final Random RANDOM = new Random();

    // ---- network

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    public static int getNetworkType(Context context) {
        return NetworkUtil.getNetworkType(context);
    }

    public static boolean isWifiConnected() {
        return NetworkUtil.isWifiConnected(MobileDubaApplication.getInstance());
    }

    /**
     * True when the active network is a mobile one.
     */
    public static boolean isMobileNetwork() {
        int type = NetworkUtil.getNetworkType(MobileDubaApplication.getInstance());
        return type != NetworkUtil.TYPE_NONE && type != NetworkUtil.TYPE_WIFI;
    }

    // ---- reports and sampling

    /**
     * True for about percent calls in a hundred.
     */
    public static boolean isInProbability(int percent) {
        return RANDOM.nextInt(100) < percent;
    }

    /**
     * A report of this level goes out when the report client takes that level and a network is
     * there to send it on.
     */
    public static boolean shouldReport(int level) {
        Context context = MobileDubaApplication.getInstance();
        return level >= KInfocClient.getInstance(context).getReportLevel()
                && NetworkUtil.isNetworkAvailable(context);
    }

    /**
     * Warnings and errors are logged to the report client; debug and info output is not.
     */
    public static boolean isLoggable(int priority) {
        return priority >= Log.WARN;
    }

    // ---- starting screens

    /**
     * Makes the intent fit to start from this context: outside an activity it opens a new task.
     */
    public static void prepareIntent(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    /**
     * Returns false when no activity takes the intent or the app may not start it.
     */
    public static boolean startActivity(Context context, Intent intent) {
        prepareIntent(context, intent);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    /**
     * Opens the store page of a package, with the referrer parameter ("&referrer=...") appended.
     */
    public static boolean openWithReferrer(Context context, String packageName, String referrer) {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName + referrer));
        if (startActivity(context, market)) {
            return true;
        }
        return startActivity(context, createWebIntent(context,
                "https://play.google.com/store/apps/details?id=" + packageName + referrer));
    }

    // ---- links

    public static boolean isWebUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean isFileUrl(String url) {
        return url != null && url.startsWith("file://");
    }

    /**
     * A link in another scheme: an "intent:" link or any "scheme://" one that is neither web nor file.
     */
    public static boolean isSchemeUrl(String url) {
        return url != null && !isWebUrl(url) && !isFileUrl(url)
                && (url.startsWith("intent:") || url.contains("://"));
    }

    public static Intent createWebIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        return intent;
    }

    public static Intent createFileIntent(Context context, String url) {
        Uri uri = Uri.parse(url);
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String type = extension == null ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type != null ? type : "*/*");
        return intent;
    }

    /**
     * Null when an "intent:" link cannot be read.
     */
    public static Intent createSchemeIntent(Context context, String url) {
        if (url.startsWith("intent:")) {
            try {
                return Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                return null;
            }
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public static Intent createDefaultIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public static Intent createFacebookShareIntent(Context context, String text) {
        return createShareIntent(context, text, "com.facebook.katana");
    }

    public static Intent createGooglePlusShareIntent(Context context, String text) {
        return createShareIntent(context, text, "com.google.android.apps.plus");
    }

    public static Intent createTwitterShareIntent(Context context, String text) {
        return createShareIntent(context, text, "com.twitter.android");
    }

    /**
     * Shares the text through the given app where it is installed, else through any app.
     */
    private static Intent createShareIntent(Context context, String text, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            intent.setPackage(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // not installed: any app that shares text takes it
        }
        return intent;
    }

    // ---- language

    /**
     * The language chosen in the app, or the system's while none is chosen.
     */
    public static AppLanguageInfo getAppLanguageInfo(Context context) {
        GlobalPref pref = GlobalPref.getInstance();
        String language = pref.getLanguageSelected();
        String country = pref.getCountrySelected();
        if (TextUtils.isEmpty(language) || LANGUAGE_DEFAULT.equals(language)) {
            Locale system = Resources.getSystem().getConfiguration().locale;
            return new AppLanguageInfo(context, system.getLanguage(), system.getCountry());
        }
        return new AppLanguageInfo(context, language, COUNTRY_DEFAULT.equals(country) ? "" : country);
    }

    /**
     * Stores the language and shows the app in it from now on.
     */
    public static void setLanguage(AppLanguageInfo info, Context context) {
        GlobalPref.getInstance().setLanguageSelected(info.getLanguage());
        GlobalPref.getInstance().setCountrySelected(info.getCountry());
        applyLanguage();
    }

    /**
     * Sets the stored language as the default locale and as the locale of the app's resources.
     */
    @SuppressWarnings("deprecation")
    public static void applyLanguage() {
        Context context = MobileDubaApplication.getInstance().getApplicationContext();
        AppLanguageInfo info = getAppLanguageInfo(context);
        Locale locale = new Locale(info.getLanguage(), info.getCountry());
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
