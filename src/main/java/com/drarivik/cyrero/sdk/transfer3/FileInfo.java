package com.drarivik.cyrero.sdk.transfer3;

import java.util.Map;

/**
 * File info
 */
public interface FileInfo {
	/**
	 * Returns the filename.
	 * @return filename
	 */
	String getName();
	
	/**
	 * Sets the filename
	 * @param name The filename.
	 */
	void setName(String name);
	
	/**
	 * Returns the file extras info.
	 * @return file extras, or null if no extras info
	 */
	Map<String, String> getExtras();
	
	/**
	 * Sets the extras of the object.
	 * @param map The file extras to be set.
	 */
	void setExtras(Map<String, String> map);
	
	/**
	 * Returns the file size
	 * @return File size, or zero if not set
	 */
	long getSize();
	
	/**
	 * Sets the file size of the object.
	 * @param size File size to be set.
	 */
	void setSize(long size);
	
	/**
	 * Returns the signature.
	 * @return Signature, or null if not set.
	 */
	String getSignature();
	
	/**
	 * Sets the signature of the object.
	 * @param signature Signature string to be set
	 */
	void setSignature(String signature);
	/**
	 * Returns the filekey of the object.
	 * @return Filekey, or null if not set.
	 */
	String getKey();
	
	/**
	 * Sets the filekey of the object.
	 * @param key Filekey string to be set
	 */
	void setKey(String key);
	/**
	 * Returns the filehash of the object.
	 * @return Filehash, or null if not set.
	 */
	String getHash();
	
	/**
	 * Sets the filehash of the object.
	 * @param hash Filehash string to be set
	 */
	void setHash(String hash);
	/**
	 * Returns the md5 of the object.
	 * @return Md5, or null if not set.
	 */
	String getMd5();
	
	/**
	 * Sets the md5 of the object.
	 * @param md5 Md5 string to be set
	 */
	void setMd5(String md5);
}
