package com.drarivik.cyrero.sdk.user;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Reads a preferences file in the shared-preferences XML form:
 * {@code <map><int name="k" value="1"/><string name="s">text</string>...</map>}.
 * int, long, float and boolean entries give their boxed values, string entries their text.
 */
public final class XmlMapParser {

    private XmlMapParser() {
    }

    public static HashMap<String, Object> readMap(InputStream in)
            throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        HashMap<String, Object> map = new HashMap<String, Object>();
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                String tag = parser.getName();
                String name = parser.getAttributeValue(null, "name");
                String value = parser.getAttributeValue(null, "value");
                if (name == null) {
                    throw new XmlPullParserException("entry without name: <" + tag + ">");
                }
                if ("int".equals(tag)) {
                    map.put(name, Integer.valueOf(value));
                } else if ("long".equals(tag)) {
                    map.put(name, Long.valueOf(value));
                } else if ("float".equals(tag)) {
                    map.put(name, Float.valueOf(value));
                } else if ("boolean".equals(tag)) {
                    map.put(name, Boolean.valueOf(value));
                } else if ("string".equals(tag)) {
                    map.put(name, parser.nextText());
                } else {
                    throw new XmlPullParserException("unknown entry <" + tag + ">");
                }
            }
            event = parser.next();
        }
        return map;
    }
}
