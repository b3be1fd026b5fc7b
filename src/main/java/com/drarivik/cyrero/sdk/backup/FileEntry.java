/*
 * Mutable record of one file's name, time, path, size, integer type and hash, filled and read
 * through setters and getters; time can be set but has no getter here, and every field keeps its
 * Java default until set.
 */
package com.drarivik.cyrero.sdk.backup;

public class FileEntry {
	
	private String name;
	private long time;
	private String path;
	private long size;
	private int type;
	private String hash;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public long getSize() {
		return size;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getHash() {
		return hash;
	}
	public void setHash(String hash) {
		this.hash = hash;
	}
}
