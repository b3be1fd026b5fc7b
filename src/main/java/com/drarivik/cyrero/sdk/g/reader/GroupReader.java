/*
 * Reads one JSON object into a BackupRecord wrapped in an Attribute. Each known name is routed to
 * the BackupRecord setter beside it, and "deleted" goes to the attribute's rank. Nulls and unknown
 * names are skipped. A field that fails to read is logged and its value skipped, so the loop
 * continues. The finally block tries to end the object even after an outer failure.
 */
package com.drarivik.cyrero.sdk.g.reader;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.core.db.item.BackupRecord;
import com.drarivik.cyrero.sdk.http.request.Attribute;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

public class GroupReader implements ItemReader<BackupRecord> {

    @Override
    public Attribute<BackupRecord> read(JsonReader r) {
        return readGroup(r);
    }

    private Attribute<BackupRecord> readGroup(JsonReader r) {
        BackupRecord g = new BackupRecord();
        Attribute<BackupRecord> ag = new Attribute<BackupRecord>();
        try {
            r.beginObject();
            while (r.hasNext()) {
                try {
                    String name = r.nextName();
                    if(r.peek() == JsonToken.NULL){
                        r.skipValue();
                        continue;
                    }
                    if (name.equals("key")) {
                        g.setKey(r.nextString());
                    } else if (name.equals("name")) {
                        // "name" is stored as the owner, and later names go to setters with
                        // different names, such as "shouldsync" to setCount and "accountname" to
                        // setMd5.
                        g.setOwner(r.nextString());
                    } else if (name.equals("notes")) {
                        g.setGroupNotes(r.nextString());
                    } else if (name.equals("visible")) {
                        // "visible" and "shouldsync" are read as ints and passed to their setters
                        // unchanged.
                        g.setGroupVisible(r.nextInt());
                    } else if (name.equals("shouldsync")) {
                        g.setCount(r.nextInt());
                    } else if (name.equals("accountname")) {
                        g.setMd5(r.nextString());
                    } else if (name.equals("accounttype")) {
                        g.setUrl(r.nextString());
                    } else if (name.equals("sourceid")) {
                        g.setTime(r.nextString());
                    } else if (name.equals("sync1")) {
                        g.setTag(r.nextString());
                    } else if (name.equals("sync2")) {
                        g.setLabel(r.nextString());
                    } else if (name.equals("sync3")) {
                        g.setNote(r.nextString());
                    } else if (name.equals("sync4")) {
                        g.setExtra(r.nextString());
                    } else if (name.equals("deleted")) {
                        ag.setRank(r.nextInt());
                    } else {
                        r.skipValue();
                    }
                } catch (Exception e) {
                    // Consumes the value that failed so the next iteration starts at a name. If
                    // this call throws too, the outer catch handles it.
                    r.skipValue();
                    Logger.log(LogModule.restore, "readGroupItemInfo internal: " + e);
                }
            }
            // Reached only when the object was fully read. Otherwise the attribute is returned
            // with no record set here.
            ag.setValue(g);
        } catch (Exception e) {
            Logger.log(LogModule.restore, "readGroupItemInfo external: "+e);
        }finally{
            try {
                // Closes the object even after an error. An exception here is ignored.
                r.endObject();
            } catch (IOException | RuntimeException e) {
            }
        }
        return ag;
    }
}
