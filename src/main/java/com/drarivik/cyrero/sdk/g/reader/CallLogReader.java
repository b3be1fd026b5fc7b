/*
 * Reads one JSON object from a JsonReader into a CallLogItem wrapped in an Attribute. Known field
 * names are copied into the item, and the "deleted" number goes to the attribute's rank instead.
 * Null and unknown fields are skipped. A field that fails to read is logged and skipped, so one
 * bad value does not end the object.
 */
package com.drarivik.cyrero.sdk.g.reader;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.core.db.item.CallLogItem;
import com.drarivik.cyrero.sdk.http.request.Attribute;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

public class CallLogReader implements ItemReader<CallLogItem> {

    @Override
    public Attribute<CallLogItem> read(JsonReader r) {
        return readCallLog(r);
    }

    private Attribute<CallLogItem> readCallLog(JsonReader r) {
        CallLogItem call = new CallLogItem();
        Attribute<CallLogItem> att = new Attribute<CallLogItem>();
        try {
            r.beginObject();
            while (r.hasNext()) {
                try {
                    String name = r.nextName();
                    // A JSON null is consumed and the field keeps its default, since nextString or
                    // nextInt on a null token would throw.
                    if(r.peek() == JsonToken.NULL){
                        r.skipValue();
                        continue;
                    }
                    if (name.equals("key")) {
                        call.setKey(r.nextString());
                    } else if (name.equals("name")) {
                        call.setName(r.nextString());
                    } else if (name.equals("number")) {
                        call.setNumber(r.nextString());
                    } else if (name.equals("type")) {
                        // "type" and "duration" arrive as JSON ints and are stored as decimal
                        // strings, so 3 becomes "3". "date" is read as a long, so values beyond
                        // the int range are kept.
                        call.setType(String.valueOf(r.nextInt()));
                    } else if (name.equals("duration")) {
                        call.setDuration(String.valueOf(r.nextInt()));
                    } else if (name.equals("date")) {
                        call.setDate(String.valueOf(r.nextLong()));
                    } else if (name.equals("deleted")) {
                        att.setRank(r.nextInt());
                    } else {
                        r.skipValue();
                    }
                } catch (Exception e) {
                    // Skipping the value that failed to parse leaves the reader at the next name.
                    // If skipValue itself throws, control passes to the outer catch.
                    r.skipValue();
                    Logger.log(LogModule.restore, "readCallogItemInfo internal: " + e);
                }
            }
            // Reached only when the whole object was read. After an outer failure, the returned
            // attribute carries no item from this call.
            att.setValue(call);
        } catch (Exception e) {
            Logger.log(LogModule.restore, "readCallogItemInfo external: "+e);
        }finally{
            try {
                // Closes the object even after an error. An exception here is ignored.
                r.endObject();
            } catch (IOException | RuntimeException e) {
            }
        }
        return att;
    }

}
