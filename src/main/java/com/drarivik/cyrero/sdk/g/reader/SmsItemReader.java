package com.drarivik.cyrero.sdk.g.reader;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.core.db.item.MediaEntry;
import com.drarivik.cyrero.sdk.http.request.Attribute;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

/**
 * Reads one SMS JSON object, with the keys SmsSyncTask uploads, into an Attribute. The deleted
 * flag is kept as the Attribute's rank.
 */
public class SmsItemReader implements ItemReader<MediaEntry> {

    @Override
    public Attribute<MediaEntry> read(JsonReader r) {
        MediaEntry sms = new MediaEntry();
        Attribute<MediaEntry> att = new Attribute<MediaEntry>();
        try {
            r.beginObject();
            while (r.hasNext()) {
                try {
                    String name = r.nextName();
                    if (r.peek() == JsonToken.NULL) {
                        r.skipValue();
                        continue;
                    }
                    if (name.equals("key")) {
                        sms.setKey(r.nextString());
                    } else if (name.equals("address")) {
                        sms.setAddress(r.nextString());
                    } else if (name.equals("date")) {
                        sms.setDate(r.nextString());
                    } else if (name.equals("type")) {
                        sms.setType(r.nextString());
                    } else if (name.equals("body")) {
                        sms.setBody(r.nextString());
                    } else if (name.equals("read")) {
                        sms.setRead(r.nextString());
                    } else if (name.equals("deleted")) {
                        att.setRank(r.nextInt());
                    } else {
                        r.skipValue();
                    }
                } catch (Exception e) {
                    r.skipValue();
                    Logger.log(LogModule.restore, "readSmsItemInfo internal: " + e);
                }
            }
            att.setValue(sms);
        } catch (Exception e) {
            Logger.log(LogModule.restore, "readSmsItemInfo external: " + e);
        } finally {
            try {
                r.endObject();
            } catch (IOException | RuntimeException e) {
            }
        }
        return att;
    }
}
