/*
 * Provides device-identity helpers: reading the telephony device ID, left-padding it to 32
 * characters, a CRC32 checksum, and charset decoding of bytes.
 */
package com.drarivik.user.core.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.zip.CRC32;

/**
 * 设备工具
 * <p>
 * 获取系统设备ID的扩展工具
 * </p>
 */
public class DeviceUtils2 {

	public static long crc32(byte[] bytes) {
		
		CRC32 crc32 = new CRC32();
		crc32.update(bytes);
		// CRC32 is an unsigned 32-bit value, so it is returned as a long in the range 0 to 2^32-1.
		return crc32.getValue();
	}
	
	/**
	 * Get IMEI code or ESN code of terminal device. 
	 * @param context 应用上下文，不能为null
	 * @return String, empty if unavailable
	 */
	public static String getDeviceId(Context context) {
		
		String deviceId = null;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = telephonyManager.getDeviceId();
		} catch (SecurityException ex) 
		{
			// Without the phone-state permission the ID becomes empty instead of throwing.
			deviceId = "";
		}
		
		if (deviceId == null) {
			deviceId = "";
		}

		return deviceId;
	}
	
	public static String getPaddedDeviceId(Context context) {
		
		if (context == null) {
			return null;
		}
		
		String _deviceId = getDeviceId(context);

		int len = 32;
		int deviceIdLen = 0;
		if (_deviceId != null) {
			deviceIdLen = _deviceId.length();
		}
		
		StringBuilder sb = new StringBuilder();
		// Left-pads with zeros to 32 characters: a 15-character ID gets 17 zeros, an empty ID
		// becomes 32 zeros, and longer IDs are kept whole.
		for (int i = 0; i < len - deviceIdLen; i++) {
			sb.append('0');
		}
		if (_deviceId != null ) {
			sb.append(_deviceId);
		}
		return sb.toString();
	}
	
	public static String decodeString(final byte[] encoded, final String charsetName) {
		String decodedStr = null;
		if (encoded != null) {
			try {
				decodedStr = new String (encoded, charsetName );
			} catch (UnsupportedEncodingException ignore) {
			}
		}
		// Null for null input or an unsupported charset.
		return decodedStr;
	}
}
