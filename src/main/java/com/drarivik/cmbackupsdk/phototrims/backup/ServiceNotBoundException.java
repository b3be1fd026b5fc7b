/*
 * Exception whose message names the unbound service, taken from the error code, with an optional
 * tag in front.
 */
package com.drarivik.cmbackupsdk.phototrims.backup;

import android.text.TextUtils;

public class ServiceNotBoundException extends Exception
{
	private int errorCode = 0;
	
	public ServiceNotBoundException(int errorCode)
	{
		super(buildMessage(null, errorCode));
		this.errorCode = errorCode;
	}

	public ServiceNotBoundException(int errorCode, String tag)
	{
		super(buildMessage(tag, errorCode));
		this.errorCode = errorCode;
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	private static String buildMessage(String tag, int errorCode)
	{
		// Code 1 reads backup and code 2 reads core. Other codes leave the category empty.
		// Example: tag X with code 2 gives [X] core service not bound.
		String result = "";
		
		String cateogry = "";
		if (errorCode == 1)
		{
			cateogry = "backup";
		}
		else if (errorCode == 2)
		{
			cateogry = "core";
		}

		if (TextUtils.isEmpty(tag))
		{
			result = cateogry;
		}
		else
		{
			result = "[" + tag + "] " + cateogry;
		}
		result += " service not bound";
		
		return result;
	}
}
