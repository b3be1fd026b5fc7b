/*
 * Writes an array of strings as lines to a file in a given directory, creating the directory and
 * file as needed; securityDir gives callers a fixed folder under external storage.
 */
package com.drarivik.cyrero.storage;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class FileUtils {
    /**
     * Computed once at class load from the external storage root at that time.
     */
    public final static String securityDir = Environment.getExternalStorageDirectory()
            + "/CM_Security/";

    /**
     * Write String Array to text file line by line.
     *
     * @param dirString path
     * @param fileString file name
     * @param strings content
     */
    public final static void writeLines(final String dirString, final String fileString,
            final String[] strings) {
        if (dirString == null || fileString == null) {
            return;
        }

        BufferedWriter writer = null;
        // IOExceptions from any step are caught and dropped, so the caller cannot tell whether the
        // file was written; the finally closes the writer only if it was created.
        try {
            File dir = new File(dirString);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(dir, fileString);
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opening without append truncates the file, so earlier content is replaced; the
            // writer uses the platform default charset.
            FileOutputStream fos = new FileOutputStream(file);
            writer = new BufferedWriter(new OutputStreamWriter(fos));
            if (strings != null && strings.length > 0) {
                int i = 0;
                final int length = strings.length;
                while (i < length) {
                    // Null entries are skipped, and a newline follows every non-null entry except
                    // one at the last position: ["a", null, "b"] gives "a\nb", while ["a", null]
                    // gives "a\n".
                    if (strings[i] != null) {
                        writer.write(strings[i]);
                        if (i != length - 1) { // not last
                            writer.write("\n");
                        }
                    }
                    i++;
                }
            } else {
                writer.write("");
            }
        } catch (IOException e) {
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
