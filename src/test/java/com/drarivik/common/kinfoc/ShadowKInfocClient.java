package com.drarivik.common.kinfoc;

import static org.robolectric.util.reflector.Reflector.reflector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ks.cm.antivirus.applock.applockconfig.BooleanCallback;

/**
 * For the report tests: keeps each record handed to the analytics client ("table|fields"), then
 * runs the client's own method. Tests name it in @Config(shadows = ...) and clear() it first.
 */
@Implements(KInfocClient.class)
public class ShadowKInfocClient {
    private static final List<String> RECORDS = new CopyOnWriteArrayList<String>();

    @RealObject
    private KInfocClient real;

    @Implementation
    protected void sendRecord(String dataSource, String optJson) {
        RECORDS.add(dataSource + "|" + optJson);
        reflector(Client.class, real).sendRecord(dataSource, optJson);
    }

    @Implementation
    protected void reportWithCallback(String dataSource, String eventJson, boolean bCallback, BooleanCallback callback) {
        RECORDS.add(dataSource + "|" + eventJson);
        reflector(Client.class, real).reportWithCallback(dataSource, eventJson, bCallback, callback);
    }

    /** The fields of each record sent to the table, in the order sent. */
    public static List<String> sentTo(String table) {
        List<String> fields = new ArrayList<String>();
        for (String record : RECORDS) {
            if (record.startsWith(table + "|")) {
                fields.add(record.substring(table.length() + 1));
            }
        }
        return fields;
    }

    public static void clear() {
        RECORDS.clear();
    }

    @ForType(KInfocClient.class)
    interface Client {
        @Direct
        void sendRecord(String dataSource, String optJson);

        @Direct
        void reportWithCallback(String dataSource, String eventJson, boolean bCallback, BooleanCallback callback);
    }
}
