/*
 * Builds the path of face.jpg inside the app's internal files directory and caches it in a static
 * field shared by all callers.
 */
package com.drarivik.cmbackupsdk.phototrims;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class FacePathHelper {
	private static String FACE_PATH = null;
	
	public static String getFacePath(Context context) {
		// A null result is not cached, so a later call with a usable context tries again; once
		// set, the path ignores whichever context is passed.
		if (FACE_PATH == null) {
			FACE_PATH = buildFacePath(context);	
		}
		return FACE_PATH;
	}
	
	private static String buildFacePath(Context context) {
		String reslut = null;
		File file = null;
		String filePath = null;
		if (context != null) {
			file = context.getFilesDir();
			if (file != null) {
				filePath = file.getPath();
				if (!TextUtils.isEmpty(filePath)) {
					reslut = filePath.concat(File.separator).concat("face") + ".jpg";
				}
			}
		}
		return reslut;	
	}
}
