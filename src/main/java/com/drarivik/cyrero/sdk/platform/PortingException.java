/*
 * Checked exception thrown by SdkRegistry when a required platform hook is unset.
 */
package com.drarivik.cyrero.sdk.platform;

public class PortingException extends Exception {
	public PortingException(String detailMessage) {
		super(detailMessage);
	}
}
