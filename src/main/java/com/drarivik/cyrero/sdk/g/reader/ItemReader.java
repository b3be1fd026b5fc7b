package com.drarivik.cyrero.sdk.g.reader;

import com.drarivik.cyrero.sdk.http.request.Attribute;
import android.util.JsonReader;

/**
 * Reads one item object of a restore listing. The reader is placed at the object's start.
 */
public interface ItemReader<T> {

    Attribute<T> read(JsonReader r);
}
