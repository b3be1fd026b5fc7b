/*
 * Helpers for file paths built on File.separator. One adds a trailing separator, turning an empty
 * path into the separator alone, and one takes the last path segment. The third joins two paths
 * and returns the first unchanged when the second is empty.
 */
package com.drarivik.common.util;

import java.io.File;

public class PathUtils {
	
	public static String withTrailingSeparator(String path) {
		if(StringChecker.isEmpty(path)){
			path = File.separator;
		}else if(path.charAt(path.length() - 1) != File.separatorChar){
			StringBuilder sbuilder = new StringBuilder(path);
			sbuilder.append(File.separatorChar);
			path = sbuilder.toString();
		}

		return path;
	}

	public static String getFileName(String path) {
		String ret = "";
		if(!StringChecker.isEmpty(path)){
			// With no separator present, lastIndexOf gives -1, so the whole path is returned.
			int index = path.lastIndexOf(File.separator);
			ret = path.substring(index + 1);
		}
		return ret;
	}
	
	public static String joinPath  (String path1, String path2){
        String ret = path1;
		if(!StringChecker.isEmpty(path2)){
			ret = PathUtils.withTrailingSeparator(path1) + path2;
		}
		return ret;
	}
}
