/*
 * Describes one backup data category by key, label, description and item list. It maps the key to
 * a DataType through a static table filled once when the class loads. The public string constants
 * are the table's keys, and getType looks up the spec's current key each time it is called.
 */
package com.drarivik.cyrero.sdk.http.request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.drarivik.cyrero.sdk.backup.DataType;

public class DataTypeSpec {

    public static String CONTACT = "contact";
    public static String SMS = "sms";
    public static String CALL_LOG = "calllog";
    public static String CALENDAR = "calendar";
    public static String DICTIONARY = "dictionary";
    public static String CLOCK = "clock";
    public static String BOOKMARK = "bookmark";
    public static String PHOTO = "photo";
    public static String APP = "backup_app";
    public static String AUDIO = "audio";

    /**
     * These three keys are also in the table: "mms" maps to TYPE_MMS, "contactg" to TYPE_GROUP and
     * "event" to TYPE_CALENDAREVENT.
     */
    public static String MMS = "mms";
    public static String CONTACT_GROUP = "contactg";
    public static String CALENDAR_EVENT = "event";

    /**
     * The static block fills the table with the constants' values at load time. Reassigning a
     * constant later does not change the table's keys.
     */
    private static Map<String, DataType> TYPES = new HashMap<String, DataType>();

    static {
        TYPES.put(PHOTO, DataType.TYPE_PICTURE);
        TYPES.put(CONTACT, DataType.TYPE_CONTACT);
        TYPES.put(CONTACT_GROUP, DataType.TYPE_GROUP);
        TYPES.put(MMS, DataType.TYPE_MMS);
        TYPES.put(SMS, DataType.TYPE_SMS);
        TYPES.put(CALL_LOG, DataType.TYPE_CALL_LOG);
        TYPES.put(CALENDAR, DataType.TYPE_CALENDAR);
        TYPES.put(DICTIONARY, DataType.TYPE_DICT);
        TYPES.put(CLOCK, DataType.TYPE_CLOCK);
        TYPES.put(BOOKMARK, DataType.TYPE_BOOKMARK);
        TYPES.put(APP, DataType.TYPE_APP);
        TYPES.put(AUDIO, DataType.TYPE_AUDIO);
        TYPES.put(CALENDAR_EVENT, DataType.TYPE_CALENDAREVENT);
    }

    private String key;
    private String label;
    private String description;
    private List<ItemInfo> items;

    public DataType getType() {
        // For example, key "calllog" gives TYPE_CALL_LOG. A null key, or a key not in the table,
        // gives null.
        return TYPES.get(this.key);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<ItemInfo> getItems() {
        return items;
    }

    public void setItems(List<ItemInfo> items) {
        this.items = items;
    }

}
