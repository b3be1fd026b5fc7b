/*
 * Declares one method that returns a list of files.
 */
package com.drarivik.cyrero.feedback;

import java.io.File;
import java.util.ArrayList;

public interface BackupFileSource {
    public ArrayList<File> getFiles();
}
