package com.drarivik.cyrero.sdk.http.stream;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Base of the stream wrappers that HttpRequester chains around a request or response body. Each
 * wrapper reads through to the stream it wraps.
 */
public abstract class InputSource extends FilterInputStream {

    protected InputSource(InputStream in) {
        super(in);
    }
}
