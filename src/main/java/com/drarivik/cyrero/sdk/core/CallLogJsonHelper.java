/*
 * Serializes call log items into the form parameters for one upload request. toJsonArray turns
 * each map entry into a JSON object. buildRequestParams wraps that array with platform and device
 * identity values as the "list", "user", "token" and "uuid" pairs. buildKey derives an item
 * identifier from its key and normalized number, and a single shared instance is created lazily.
 */
package com.drarivik.cyrero.sdk.core;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.drarivik.cyrero.sdk.core.db.item.CallLogItem;
import com.drarivik.cyrero.sdk.platform.SdkRegistry;
import com.cleanmaster.security.util.DeviceUtils;
import com.drarivik.cyrero.sdk.user.CodecUtil;
import com.drarivik.cyrero.sdk.user.DeviceChecker;
import com.drarivik.cyrero.sdk.user.HexEncoder;
import com.drarivik.cyrero.sdk.user.PhoneNumbers;

public class CallLogJsonHelper {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static CallLogJsonHelper instance;

    public static CallLogJsonHelper getInstance() {
        if (instance == null) {
            instance = new CallLogJsonHelper();
        }

        return instance;
    }

    public static boolean isSpecialModel() {
        return DeviceChecker.isSpecialModel();
    }

    /**
     * The key is the item key, followed by the normalized number when the number is not empty. An
     * empty number leaves only the id.
     */
    public static String buildKey(CallLogItem item) {
        String id = "" + item.getKey();
        if (item.getNumber().length() != 0) {
            id += PhoneNumbers.stripToDialable(item.getNumber());
        }

        return id;
    }

    public List<BasicNameValuePair> buildRequestParams(Context context,
            Map<String, CallLogItem> logMap) {

        // Stays null when the map yields no JSON entries; backupChunk treats a null or empty
        // result as status -10.
        List<BasicNameValuePair> paramPairs = null;

        JSONArray array = toJsonArray(logMap);
        if (array == null || array.length() == 0) {
            return paramPairs;
        }

        // 转换为json字符串
        String json = array.toString();

        // token信息
        String token = SdkRegistry.getPlatformInfo().getPlatformId();
        String uuid = DeviceUtils.getUuid(context);
        String user = SdkRegistry.getPlatformInfo().getPlatformName();

        // Names and values are paired by position, so the two arrays must stay in the same order.
        paramPairs = CodecUtil.buildParams(new String[] {
                "list", "user", "token", "uuid"
        }, new String[] {
                json, user, token, uuid
        });

        return paramPairs;
    }

    public JSONArray toJsonArray(Map<String, CallLogItem> logMap) {
        JSONArray array = new JSONArray();
        // A null or empty map gives an empty array, never null.
        if (logMap == null || logMap.size() == 0) {
            return array;
        }

        int dataIndex = 0;
        Set<Entry<String, CallLogItem>> entrySet = logMap.entrySet();
        for (Entry<String, CallLogItem> entry : entrySet) {
            // key
            String key = entry.getKey();
            CallLogItem item = entry.getValue();

            // 数据对象
            JSONObject json = new JSONObject();
            try {
                // The JSON "key" is the map key, not a value read from the item, so callers choose
                // the identifier.
                json.put("key", key);
                json.put("number", item.getNumber());
                json.put("name", item.getName());
                try {
                    // If a conversion throws, putting null for the name removes it in org.json, so
                    // the field is left out rather than failing the whole item.
                    json.put("type", HexEncoder.toNumber(item.getType()));
                } catch (Exception e) {
                    json.put("type", null);
                }

                try {
                    json.put("duration", HexEncoder.toNumber(item.getDuration()));
                } catch (Exception e) {
                    json.put("duration", null);
                }

                try {
                    json.put("date", HexEncoder.encodeDate(item.getDate()));
                } catch (Exception e) {
                    json.put("date", null);
                }
                // dataIndex advances only after an object is fully built, so an entry that throws
                // JSONException is skipped without leaving a gap in the array.
                array.put(dataIndex++, json);
            } catch (JSONException e) {
                // 异常
            }
        }

        return array;
    }

}
