/*
 * Loads a preference file at a given path into a key-to-value map once, in the constructor, using
 * XmlMapParser. getInt then serves lookups from that map under the object's lock. When the file is
 * missing or cannot be read, the map stays empty and every lookup returns its default.
 */
package com.drarivik.cyrero.sdk.settings;

import android.content.Context;

import com.drarivik.cyrero.sdk.user.XmlMapParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

public class XmlPreferences {
	Context context = null;
	HashMap<String, Object> data = null;
	HashMap<String, Object> secondaryData = null;
	boolean loaded = false;

	File file = null;
	String path = null;
	boolean changed = false;

	public XmlPreferences(String path, Context context) {
		this.context = context;
		this.data = new HashMap<String, Object>();
		this.secondaryData = new HashMap<String, Object>();
		this.path = path;
		this.load();
	}
	
	private void ensureLoaded() {

	}

	public synchronized int getInt(String key, int d) {
		ensureLoaded();

		// A key that is absent yields the caller's default. A present value must be stored as an
		// Integer for this cast.
		Integer v = (Integer)data.get(key);
		return v != null ? v : d;
	}

	// Returns 0 on success, 2 when the file could not be opened, parsed or closed.
	private synchronized int load() {
		int result = 0;
		file = new File(path);
		// When no file exists, result stays 0, loaded stays false and data keeps the empty map
		// from the constructor.
		if (file.exists()) {
			FileInputStream in = null;
			try {
				in = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			if (in == null) {
				result = 2;
			} else {
				try {
					// If parsing throws, data is not reassigned and keeps the empty map.
					data = XmlMapParser.readMap(in);
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					result = 2;
				} catch (IOException e) {
					e.printStackTrace();
					result = 2;
				} finally {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
						result = 2;
					}
				}

				// Set whenever the stream opened, including when parsing failed.
				loaded = true;
			}
		}
		
		return result;
	}
}
