package com.drarivik.cyrero.sdk.settings;

import android.content.Context;
import android.util.Xml;

import com.drarivik.cyrero.sdk.platform.PortingException;
import com.drarivik.cyrero.sdk.platform.SdkRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * The one server setting: the "server" entry of init.xml in the external files directory, the
 * file whose "netaddr" entry HttpRequester already reads
 * ({@code <map><string name="server">http://127.0.0.1:PORT</string></map>}). When it is set, every
 * server address goes to that server, with the address's host (and port) as the first path
 * segment: https://storage.service.example/v1/x becomes http://127.0.0.1:PORT/storage.service.example/v1/x.
 * When it is not set, addresses stay as they are. The file is read on each call.
 */
public final class ServerSetting {
    public static final String FILE_NAME = "init.xml";
    public static final String KEY = "server";

    private ServerSetting() {
    }

    /** Routes an address of the SDK, whose context the host registered in SdkRegistry. */
    public static String route(String url) {
        try {
            return route(SdkRegistry.getContextProvider().getContext(), url);
        } catch (PortingException e) {
            return url;
        }
    }

    public static String route(Context context, String url) {
        String server = get(context);
        int schemeEnd = url == null ? -1 : url.indexOf("://");
        if (server == null || schemeEnd < 0 || url.startsWith(server + "/")) {
            return url;
        }
        return server + "/" + url.substring(schemeEnd + 3);
    }

    /** The server that addresses go to, without a trailing slash, or null when none is set. */
    public static String get(Context context) {
        File dir = context == null ? null : context.getExternalFilesDir(null);
        File file = dir == null ? null : new File(dir, FILE_NAME);
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e == XmlPullParser.START_TAG && "string".equals(parser.getName())
                        && KEY.equals(parser.getAttributeValue(null, "name"))) {
                    String value = parser.nextText().trim();
                    while (value.endsWith("/")) {
                        value = value.substring(0, value.length() - 1);
                    }
                    return value.length() == 0 ? null : value;
                }
            }
        } catch (Exception e) {
            // an unreadable file sets nothing
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // nothing to do
                }
            }
        }
        return null;
    }
}
