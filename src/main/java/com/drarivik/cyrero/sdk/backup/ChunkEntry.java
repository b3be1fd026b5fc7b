/*
 * Value object holding a string key (passed to StringHolder) plus a byte size and a count.
 */
package com.drarivik.cyrero.sdk.backup;

public class ChunkEntry extends StringHolder {
	
	private long size = 0;
	private int count = 0;
	
	public ChunkEntry(String key, long size, int count) {
		super(key);
		this.size = size;
		this.count = count;
	}
	
	/**
	 * Count defaults to zero when only key and size are supplied.
	 */
	public ChunkEntry(String key, long size) {
		this(key, size, 0);
	}
	
	public long getSize() {
		return size;
	}
	
	public int getCount() {
		return count;
	}
}
