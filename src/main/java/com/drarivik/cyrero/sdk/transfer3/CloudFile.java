package com.drarivik.cyrero.sdk.transfer3;

/**
 * <p>
 * Cloud file interface, represents a file to be downloaded, deleted or file info to be queried.
 * </p>
 *
 * <p>
 * Extras is optional, it is a key/value pair of custom properties.
 * </p>
 */
public interface CloudFile extends FileInfo {
	
}
