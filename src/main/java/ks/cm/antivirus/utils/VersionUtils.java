/*
 * Compares dotted version strings part by part as integers, and splits an integer version code
 * into a four-part dotted string.
 */
package ks.cm.antivirus.utils;

public class VersionUtils {
	
	/**
	 * Only the sign of the result is meaningful. A differing part gives -1 or 1, but a length
	 * difference or the string fallback can give other magnitudes.
	 */
	public static int compareVersions(String version1, String version2) {
		int result = 0;
		if (version1 == null && version2 == null) {
			result = 0;
		} else if (version1 == null) {
			result = -1;
		} else if (version2 == null) {
			result = 1;
		} else {
	    	String[] v1Array = version1.split("\\.");
	    	String[] v2Array = version2.split("\\.");
	    	if (v1Array == null && v2Array == null) {
	    		result = 0;
	    	} else if (v1Array == null) {
	    		result = -1;
	    	} else if (v2Array == null) {
	    		result = 1;
	    	} else {
		    	int index = 0;
		    	try {
			    	while (index < v1Array.length && index < v2Array.length) {
			    		int i1 = 0;
			    		if (v1Array[index] != null) {
			    			i1 = Integer.parseInt(v1Array[index].trim());
			    		}
			    		int i2 = 0;
			    		if (v2Array[index] != null) {
			    			i2 = Integer.parseInt(v2Array[index].trim());
			    		}
			    		if (i1 > i2) {
			    			return 1;
			    		} else if (i1 < i2) {
			    			return -1;
			    		}
			    		index++;
			    	}
			    	// When every shared part matches, the difference in part count decides, e.g.
			    	// "1" against "1.0.0" gives -2.
			    	result = v1Array.length - v2Array.length;
				} catch (NumberFormatException e) {
					e.printStackTrace();
					// Any part that is not an integer switches to lexical comparison of the two
					// whole strings.
					result = version1.compareTo(version2);
				}
	    	}
    	}
		return result;
	}
    
	/**
	 * e.g. switch 70800002 to 7.8.0.2
	 */
	public static String formatVersionCode(int versionCode) {
		// The first field is everything above seven digits, then come two digits, one digit and
		// the low four, e.g. 51203015 gives 5.12.0.3015.
		return String.format("%s.%s.%s.%s", versionCode / 10000000, versionCode / 100000 % 100, versionCode / 10000 % 10, versionCode % 10000);
	}
}
