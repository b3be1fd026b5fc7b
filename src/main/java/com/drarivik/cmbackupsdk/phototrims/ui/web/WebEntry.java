/*
 * Static helpers that start CMWebViewActivity with an app name, pick the WebTask for that name,
 * and build page URLs from a server base, a locale segment and a shared query string. They also
 * clear WebView cookies, open URLs in an outside activity and record that the pay page has loaded.
 */
package com.drarivik.cmbackupsdk.phototrims.ui.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.cleanmaster.security.util.DeviceUtils;
import com.drarivik.c.layout.LocaleInfo;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.config.SdkPreferences;
import com.drarivik.cmbackupsdk.phototrims.PhotoTrimsActivity;
import com.drarivik.cmbackupsdk.phototrims.ui.cmwebview.CMWebViewActivity;
import com.drarivik.cmbackupsdk.phototrims.ui.cmwebview.ProAntiTipsStrategy;
import com.drarivik.cmbackupsdk.phototrims.ui.cmwebview.SharePromptTask;
import com.drarivik.cmbackupsdk.phototrims.ui.cmwebview.SubtitleTask;
import com.drarivik.cmbackupsdk.phototrims.ui.cmwebview.TitleTask;
import com.drarivik.cmbackupsdk.phototrims.ui.cmwebview.WebTask;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.AppPaths;
import com.drarivik.cyrero.sdk.settings.ServerSetting;
import com.drarivik.user.core.http.HttpRequester;

import java.util.List;

/**
 * WebEntry
 * webview入口
 */
public class WebEntry {

    /**
     * 创建webview的业务实现对象
     */
    public static WebTask createWebViewStrategy(Context context, String appName, int iconID, int enterance) {
        // Maps the exact app name to a strategy, e.g. "?app=gallery" and "?app=contact" both give
        // SharePromptTask; any other name is logged and null is returned. appName must not be
        // null.
        WebTask webViewStrategy = null;
        if(appName.equals("?app=pay")){
            webViewStrategy = new TitleTask(context, iconID, enterance);
        } else if(appName.equals("?app=contact") || appName.equals("?app=gallery")){
            // 联系人入口、照片入口
            webViewStrategy = new SharePromptTask(context, appName, enterance);
        } else if (appName.equals("?app=tips")) {
            webViewStrategy = new SubtitleTask(context, iconID, enterance);
        } else if(appName.equals("?app=proantitips")) {
            webViewStrategy = new ProAntiTipsStrategy(context, appName, enterance);
        } else{
            Logger.error(LogModule.pay, "createWebViewStrategy = null appName = " + appName);
        }

        return webViewStrategy;
    }

    /**
     * 启动CMWebViewActivity
     */
    public static void startPayWebView(Context context, int iconID, int enterance){
        // "?app=pay" makes the activity create a TitleTask with this icon id.
        Intent lIntent = new Intent(context, CMWebViewActivity.class);
        lIntent.putExtra("extra_key_icon_id", iconID);
        lIntent.putExtra("extra_key_app_url", "?app=pay");
        lIntent.putExtra("extra_key_enterance", enterance);
        context.startActivity(lIntent);
    }

    /**
     * 启动提示页
     */
    public static void startTipsWebView(Context context, int iconID, int enterance){
        Intent lIntent = new Intent(context, CMWebViewActivity.class);
        lIntent.putExtra("extra_key_icon_id", iconID);
        lIntent.putExtra("extra_key_app_url", "?app=tips");
        lIntent.putExtra("extra_key_enterance", enterance);
        context.startActivity(lIntent);
    }

    /**
     * 启动proantitips提示页
     */
    public static void startProAntiTipsWebView(Context context, int enterance){
        // No icon id is passed, so the activity reads its default of 0.
        Intent lIntent = new Intent(context, CMWebViewActivity.class);
        lIntent.putExtra("extra_key_app_url", "?app=proantitips");
        lIntent.putExtra("extra_key_enterance", enterance);
        context.startActivity(lIntent);
    }

    /**
     * Both bases go through ServerSetting.route; the first is chosen when isTestServer returns
     * true.
     */
    public static String getBaseUrl(final Context context){
        if(isTestServer(context)) {
            return ServerSetting.route(context, "http://test.backup-service.example/");                    //测试服
        }else {
            return ServerSetting.route(context, "https://backup-service.example/");//正式服
        }
    }

    /**
     * Example: with the locale tag "rTW" the root is the routed base followed by "rTW/m/".
     */
    public static String getWebRootUrl(Context context){
        return getBaseUrl(context)+getLocaleSegment(context)+"/m/";
    }

    public static String getTipsUrl(Context context, int iconID, int enterance){
        return getWebRootUrl(context) + "?app=tips" + buildIconEnteranceQuery(context, iconID, enterance);
    }

    /**
     * Ignores the context and depends only on HttpRequester.isDomesticRoute.
     */
    public static boolean isTestServer(Context context){
        return HttpRequester.isDomesticRoute();
    }

    /**
     * The query starts with "&" and follows the app name directly, e.g.
     * "?app=pay&from=webview&...&icon_id=3&enterance=2".
     */
    public static String getPayUrl(Context context, int iconID, int enterance){
        return getWebRootUrl(context) + "?app=pay" + buildIconEnteranceQuery(context, iconID, enterance);
    }

    public static String getAppUrl(Context context, String appName, int enterance){
        return getWebRootUrl(context) + appName + buildEnteranceQuery(context, enterance);
    }

    public static String getLoginUrl(Context context, String url, int enterance){
        // url is placed directly after "redirect=", followed by the common query with an enterance
        // and a usage marker.
        return getWebRootUrl(context) + "login/?redirect=" + url + buildUsageQuery(context, enterance);
    }

    public static String getCmsTipsUrl(Context context) {
        return getWebRootUrl(context) + "others/cms_tips/main.html?" + buildCommonQuery(context);
    }

    public static String getDeviceId(Context context){
        String deviceId = DeviceUtils.getDeviceId(context);
        // Falls back to a fixed constant when the device id is empty.
        if(TextUtils.isEmpty(deviceId)){
            return "00000000000000000000000000000000";
        }
        return deviceId;
    }

    public static String getChannel(){
        return "cms";
    }

    private static String buildIconEnteranceQuery(Context context, int iconID, int enterance){
        StringBuilder url = buildCommonQuery(context).append("&icon_id=" + iconID)
                .append("&enterance=" + enterance);
        return url.toString();
    }

    private static String buildEnteranceQuery(Context context, int enterance){
        StringBuilder url = buildCommonQuery(context).append("&enterance=" + enterance);
        return url.toString();
    }

    private static String buildUsageQuery(Context context, int enterance) {
        StringBuilder url = buildCommonQuery(context).append("&enterance=" + enterance).append("&usage=andorid_2_3_download");
        return url.toString();
    }

    /**
     * Every parameter starts with "&", and the last is the current time in milliseconds, so calls
     * made in different milliseconds give different strings.
     */
    private static StringBuilder buildCommonQuery(Context context) {
        final String lMcc = getMccCode(context);
        final String deviceId = getDeviceId(context);
        final String cver = AppPaths.getVersionCode()+"";

        StringBuilder url = new StringBuilder();
        url.append("&from=webview")
                .append("&channel="+getChannel())
                .append("&apiver=5.2")
                .append("&cver="+cver)
                .append("&mcc=" + lMcc)
                .append("&uuid=" + deviceId)
                .append("&" + System.currentTimeMillis());
        return url;
    }

    private static String getMccCode(Context context) {
        String mccCode = DeviceUtils.getMcc(context);
        // Uses "0" when the lookup returns nothing.
        mccCode = (TextUtils.isEmpty(mccCode)) ? "0" : mccCode;
        return mccCode;
    }

    private static String getLocaleSegment(Context context)
    {
        return getLocaleTag(context);
    }

    /**
     * Uses the language alone, except "zh" and "pt", which become "r" plus the country, e.g. zh
     * with CN gives "rCN"; an empty language gives "en". Matching ignores case, while any other
     * language keeps its own case.
     */
    public static String getLocaleTag(Context context) {
        String locale;

        LocaleInfo sysLocale = SdkPreferences.getInstance(context).getLocale(context);
        locale = sysLocale.getLanguage();
        if (TextUtils.isEmpty(locale)) {
            locale = "en";
        } else if(locale.equalsIgnoreCase("zh")) {
            locale = "r" + sysLocale.getCountry();
        } else if(locale.equalsIgnoreCase("pt")) {
            locale = "r" + sysLocale.getCountry();
        }
        return locale;
    }

    @SuppressWarnings("deprecation")
    public static synchronized void clearWebCookies(Context context) {
        clearCookiesFor(context, getBaseUrl(context));
        clearCookiesFor(context, ".google.com");
        CookieManager.getInstance().setCookie(".facebook.com", "locale=");
        CookieManager.getInstance().setCookie(".facebook.com", "datr=");
        CookieManager.getInstance().setCookie(".facebook.com", "s=");
        CookieManager.getInstance().setCookie(".facebook.com", "csm=");
        CookieManager.getInstance().setCookie(".facebook.com", "fr=");
        CookieManager.getInstance().setCookie(".facebook.com", "lu=");
        CookieManager.getInstance().setCookie(".facebook.com", "c_user=");
        CookieManager.getInstance().setCookie(".facebook.com", "xs=");
    }

    public static synchronized void clearBaseCookies(Context context) {
        clearCookiesFor(context, getBaseUrl(context));
    }

    @SuppressWarnings("deprecation")
    public static synchronized void clearCookiesFor(Context context, String url) {
        // Does nothing for a null context or an empty url.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        try {
            // CookieSyncManager is created first, as older platform levels need before
            // CookieManager is used.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            String cookies = cookieManager.getCookie(url);
            if(cookies!=null){
                // Each name in the "name=value; name=value" header is written back with an empty
                // value and a past expiry, then expired cookies are removed; e.g. "a=1; b=2" gives
                // "a=;expires=..." and "b=;expires=...". Any exception is printed and ignored.
                String[] cookiesplit = cookies.split(";");
                String[] keyValue;
                for (String s : cookiesplit) {
                    keyValue = s.split("=");
                    if (keyValue.length > 0) {
                        cookieManager.setCookie(url, keyValue[0].trim() + "=;expires=Sat, 1 Jan 2000 00:00:01 UTC;");//clear cookie
                    }
                }
                cookieManager.removeExpiredCookie();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the view intent only when at least one activity resolves it; NEW_TASK lets a
     * non-activity context start it. Returns false when nothing matches, or when parsing or
     * starting throws.
     */
    public static boolean openInExternalBrowser(Context context, String url) {
        boolean result = false;
        Intent intent = null;
        try {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (null != matches && matches.size() > 0) {
                context.startActivity(intent);
                result = true;
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * 进入照片整理页面
     */
    public static void openPhotoTrims(Activity context) {
        // Starts the photo screen and then finishes the given activity, so Back from that screen
        // does not return here.
        PhotoTrimsActivity.startPhotoTrimsActivity(context, 17, false);
        context.finish();//关闭当前页面
    }

    /**
     * 标记付费页已加载
     */
    public static void enablePhotoTrimsUnlock() {
        // CMWebViewActivity calls this after a page finishes with no earlier load error.
        CmbSdkPrefs.getInstance().setPhototrimPayWebLoaded(true);
    }
}
