/*
 * Read-only contract exposing the app identity and the user's sign-in values.
 */
package com.drarivik.cyrero.sdk.cloud.auth;

public interface Credentials
{
	public abstract String getUserId();

	public abstract String getToken();
	
	public abstract String getAppId();
	
	public abstract String getAppSecret();
}
