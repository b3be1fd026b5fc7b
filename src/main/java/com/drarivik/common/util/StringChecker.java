/*
 * Treats null and zero-length strings as empty; a string of spaces counts as content.
 */
package com.drarivik.common.util;

class StringChecker {
	public static boolean isEmpty(String str){
		boolean ret  = false;
		
		if(str == null || str.length() <= 0){
			ret = true;
		}
		
		return ret;
	}
}
