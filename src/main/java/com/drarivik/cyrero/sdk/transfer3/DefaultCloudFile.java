package com.drarivik.cyrero.sdk.transfer3;

import java.util.Map;

/**
 * <p>
 * Default implementation of cloud file object
 * </p>
 *
 */
public class DefaultCloudFile implements CloudFile {

	/**
	 * Plain holder with no checks. Every field starts unset (null, or size 0), and setters store
	 * values as given.
	 */
	private String name = null;
	private long size = 0;
	private String signature = null;
	private String key = null;
	private String hash = null;
	private String md5 = null;
	/**
	 * The map reference is kept, not copied. For types -1 and 1, download stores a new map here
	 * and passes that same map on.
	 */
	private Map<String, String> extras = null;
	/* (non-Javadoc)
	 * @see com.drarivik.cyrero.sdk.transfer3.FileInfo#getName()
	 */
	@Override
	public String getName() {
		return name;
	}
	/* (non-Javadoc)
	 * @see com.drarivik.cyrero.sdk.transfer3.FileInfo#setName(java.lang.String)
	 */
	@Override
	public void setName(String name) {
		this.name = name;
	}
	/* (non-Javadoc)
	 * @see com.drarivik.cyrero.sdk.transfer3.FileInfo#getSize()
	 */
	@Override
	public long getSize() {
		return size;
	}
	/* (non-Javadoc)
	 * @see com.drarivik.cyrero.sdk.transfer3.FileInfo#setSize(long)
	 */
	@Override
	public void setSize(long size) {
		this.size = size;
	}
	/* (non-Javadoc)
	 * @see com.drarivik.cyrero.sdk.transfer3.FileInfo#getSignature()
	 */
	@Override
	public String getSignature() {
		return signature;
	}
	/* (non-Javadoc)
	 * @see com.drarivik.cyrero.sdk.transfer3.FileInfo#setSignature(java.lang.String)
	 */
	@Override
	public void setSignature(String signature) {
		this.signature = signature;
	}
	/**
	 * @return the key
	 */
	@Override
	public String getKey() {
		return key;
	}
	/**
	 * @param key the key to set
	 */
	@Override
	public void setKey(String key) {
		this.key = key;
	}
	/**
	 * @return the hash
	 */
	@Override
	public String getHash() {
		return hash;
	}
	/**
	 * @param hash the hash to set
	 */
	@Override
	public void setHash(String hash) {
		this.hash = hash;
	}
	/**
	 * @return the md5
	 */
	@Override
	public String getMd5() {
		return md5;
	}
	/**
	 * @param md5 the md5 to set
	 */
	@Override
	public void setMd5(String md5) {
		this.md5 = md5;
	}

	/* (non-Javadoc)
	 * @see com.drarivik.cyrero.sdk.transfer3.FileInfo#getExtras()
	 */
	@Override
	public Map<String, String> getExtras() {
		return extras;
	}
	/* (non-Javadoc)
	 * @see com.drarivik.cyrero.sdk.transfer3.FileInfo#setExtras(java.util.Map)
	 */
	@Override
	public void setExtras(Map<String, String> extras) {
		this.extras = extras;
	}
}
