/*
 * Holds the four app and user values that make up a caller's credentials and exposes them through
 * the Credentials getters. The constructor validates them, so every getter returns a non-empty
 * string.
 */
package com.drarivik.cyrero.sdk.cloud.auth;

import android.text.TextUtils;

public class BasicCredentials implements Credentials
{
	private String appId;
	private String appSecret;
	private String userId;
	private String token;
	
    /**
     * 凭据，包含用户账号和令牌
     */
	public BasicCredentials(String appId, String appSecret, String userId, String token)
	{
        // TextUtils.isEmpty treats null and "" alike, so a missing value in any of the four
        // arguments throws before any field is assigned.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(userId) ||TextUtils.isEmpty(token) )
		{
			throw new IllegalArgumentException("Argument cannot be empty");
		}
		
		this.appId = appId;
		this.appSecret = appSecret;
		this.userId = userId;
		this.token = token;
	}
	
	@Override
	public String getUserId()
	{
		return userId;
	}
	
	@Override
	public String getToken()
	{
		return token;
	}
	
	@Override
	public String getAppId()
	{
		return appId;
	}
	
	@Override
	public String getAppSecret()
	{
		return appSecret;
	}
}
