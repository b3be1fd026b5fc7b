package com.drarivik.cyrero.sdk.g.reader;

import com.drarivik.cyrero.sdk.http.request.Attribute;
import com.drarivik.cyrero.sdk.http.request.AttributeGroup;
import com.drarivik.cyrero.sdk.http.request.TaskListener;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Streams a restore listing of the form {"error":0,"time":"...","data":[{...},...]}. Each object
 * of "data" is read by the item reader and handed to the listener as it arrives; "time" becomes
 * the group's title. Returns the "error" value, or -1 when the stream holds no "error".
 */
public class ResponseParser<T> {

    public int parse(InputStream stream, AttributeGroup<T> group, ItemReader<T> reader,
            TaskListener<Attribute<T>> listener) throws IOException {
        int error = -1;
        JsonReader r = new JsonReader(new InputStreamReader(stream, "UTF-8"));
        try {
            listener.onStart();
            r.beginObject();
            while (r.hasNext()) {
                String name = r.nextName();
                if (r.peek() == JsonToken.NULL) {
                    r.skipValue();
                } else if (name.equals("error")) {
                    error = r.nextInt();
                } else if (name.equals("time")) {
                    group.setTitle(r.nextString());
                } else if (name.equals("data")) {
                    r.beginArray();
                    while (r.hasNext()) {
                        Attribute<T> item = reader.read(r);
                        if (item != null) {
                            listener.onItem(item);
                        }
                    }
                    r.endArray();
                } else {
                    r.skipValue();
                }
            }
            r.endObject();
        } finally {
            listener.onFinish();
            r.close();
        }
        return error;
    }
}
