package com.drarivik.cyrero.sdk.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.drarivik.cyrero.sdk.http.HttpRequester;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Name resolution through the backup server: the servers that resolve names, the IPs they gave
 * (kept per host name), and putting an IP in place of a host name in a URL.
 */
public final class NetworkUtil {

    private static final String PREFS_NAME = "cyrero_dns";

    private NetworkUtil() {
    }

    /**
     * Hosts that answer /dns_resolution for the country: the host of the configured backup
     * server (HttpRequester.baseUrl), which serves every country.
     */
    public static List<String> getDnsServers(String countryCode) {
        List<String> servers = new ArrayList<String>();
        try {
            servers.add(new URL(HttpRequester.baseUrl).getHost());
        } catch (MalformedURLException e) {
            // no usable server configured: no resolver to ask
        }
        return servers;
    }

    /** text with the first occurrence of target replaced by replacement. */
    public static String replace(String text, String target, String replacement) {
        if (text == null || TextUtils.isEmpty(target) || replacement == null) {
            return text;
        }
        return text.replaceFirst(Pattern.quote(target), Matcher.quoteReplacement(replacement));
    }

    /** Keeps the IP resolved for host, for {@link #lookupIp}. */
    public static void saveResolvedIp(Context context, String host, String ip) {
        prefs(context).edit().putString(host, ip).commit();
    }

    /** The IP last resolved for host, or null when none is kept. */
    public static String lookupIp(Context context, String host) {
        if (host == null) {
            return null;
        }
        return prefs(context).getString(host, null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
