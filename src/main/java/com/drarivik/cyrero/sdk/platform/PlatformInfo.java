/*
 * Describes the host platform through id, name and version strings.
 */
package com.drarivik.cyrero.sdk.platform;

public interface PlatformInfo {
	String getPlatformId();
	String getPlatformName();
	String getPlatformVersion();
}
