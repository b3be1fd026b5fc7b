/*
 * Loads a map of keys to values from an XML file at a given path, once, in the constructor, and
 * serves int lookups from it. XmlUtils.readMapXml does the parsing; if the file is missing or
 * can't be opened or parsed, data stays the empty map made in the constructor. getInt and
 * loadFromFile are synchronized on the instance.
 */
package com.drarivik.user.core.storage;

import android.content.Context;

import com.android.internal.util.XmlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

public class PrefsFile {

    Context context = null;
    HashMap<String, Object> data = null;
    HashMap<String, Object> cache = null;
    boolean loaded = false;
    File file = null;
    String path = null;
    
    boolean modified = false;
    
    /**
     * Constructor.
     */
    public PrefsFile(String path, Context context) {
        this.context = context;
        data = new HashMap<String, Object>();
        cache = new HashMap<String, Object>();
        this.path = path;
        loadFromFile();
    }
    
    
    private void ensureLoaded(){
    }
    
    public synchronized int getInt(String key, int defaultValue) {
        ensureLoaded();
        // A missing key gives defaultValue; a stored value that isn't an Integer makes the cast
        // throw ClassCastException.
        Integer o = (Integer) data.get(key);
        return o != null ? o.intValue() : defaultValue;
    }
    
    /**
     * Returns 0 when the file is absent or parsed, and 2 when it can't be opened, parsed or
     * closed; the constructor ignores this code.
     */
    private synchronized int loadFromFile() {
        file = new File(path);
        if ( file.exists() == false ) return 0;    // If file does not exists return
        FileInputStream str = null;
        try {
            str = new FileInputStream(file);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        // If opening failed, this returns 2 and leaves loaded false.
        if (str == null) return 2;
        boolean success = false;
        try {
            // The unchecked cast accepts whatever map readMapXml returns, and that map replaces
            // the empty one.
            data = (HashMap<String, Object>) XmlUtils.readMapXml(str);
            success = true;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
          try {
            str.close();
          } catch (IOException e) {
            e.printStackTrace();
            // A close failure turns even a good parse into 2, although data keeps the parsed map.
            success = false;
          }
        }
        // Set after any opened file, even when parsing failed, but not when the file doesn't
        // exist.
        loaded = true;
        return success ? 0 : 2;
      }

}
