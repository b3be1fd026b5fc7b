package ks.cm.antivirus.common.utils;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

    /**
     * Closes the stream if there is one, ignoring a failure to close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing left to do with a stream that will not close
        }
    }
}
