package ks.cm.antivirus.pushmessage.task;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Fills a pushed message's main.json with its language's res.json: a text "@name" is replaced by
 * the res.json value under "name", and a text "res://path" by the address of that file beside
 * res.json (baseUrl/path). Works through nested objects and arrays, in place.
 */
public class DialogHandler {
    static final String RES_PREFIX = "@";
    static final String FILE_PREFIX = "res://";

    public static void applyResources(JSONObject main, JSONObject res, String baseUrl) throws JSONException {
        Iterator<String> keys = main.keys();
        java.util.List<String> names = new java.util.ArrayList<String>();
        while (keys.hasNext()) {
            names.add(keys.next());
        }
        for (String key : names) {
            main.put(key, resolve(main.get(key), res, baseUrl));
        }
    }

    private static Object resolve(Object value, JSONObject res, String baseUrl) throws JSONException {
        if (value instanceof JSONObject) {
            applyResources((JSONObject) value, res, baseUrl);
            return value;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                array.put(i, resolve(array.get(i), res, baseUrl));
            }
            return array;
        }
        if (value instanceof String) {
            String s = (String) value;
            if (s.startsWith(FILE_PREFIX)) {
                return baseUrl + "/" + s.substring(FILE_PREFIX.length());
            }
            if (s.startsWith(RES_PREFIX) && res.has(s.substring(RES_PREFIX.length()))) {
                return res.get(s.substring(RES_PREFIX.length()));
            }
        }
        return value;
    }
}
