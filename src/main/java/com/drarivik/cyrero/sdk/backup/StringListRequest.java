/*
 * Pairs a string buffer, passed to StringHolder, with a list of keys kept by reference.
 */
package com.drarivik.cyrero.sdk.backup;

import java.util.List;

public class StringListRequest extends StringHolder {
	private List<String> keys;
	public StringListRequest(String buffer, List<String> keys){
		super(buffer);
		this.keys = keys;
	}
	
	public List<String> getKeys(){
		return this.keys;
	}

}
