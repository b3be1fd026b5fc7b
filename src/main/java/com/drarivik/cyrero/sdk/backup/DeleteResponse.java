/*
 * Holds a delete reply from the server: the status inherited from StatusInfo plus a version string
 * and two key lists, filled through the add and set methods. DeleteApi reads the version and the
 * keys list.
 */
package com.drarivik.cyrero.sdk.backup;

import com.drarivik.cyrero.sdk.http.request.StatusInfo;

import java.util.ArrayList;
import java.util.List;

class DeleteResponse extends StatusInfo {
	final DeleteApi owner;
	DeleteResponse(DeleteApi owner){
		this.owner = owner;
	}
	
	public void addKey(String key){
		keys.add(key);
	}
	
	public List<String> getKeys(){
		return keys;
	}
	
	public void addDeletedKey(String key){
		deletedKeys.add(key);
	}
	public void setVersion(String version){
		this.version = version;
	}
	public String getVersion(){
		return this.version;
	}
	private List<String> keys = new ArrayList<String>();
	private List<String> deletedKeys = new ArrayList<String>();
	private String version = null;
}
