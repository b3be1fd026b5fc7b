/*
 * Converts between strings and byte arrays one char per byte, for 7-bit ASCII only. The empty enum
 * holds static methods and cannot be instantiated.
 */
package com.drarivik.user.core.codec;

public enum AsciiCodec {
	;

	public static byte[] toBytes(String s) {
		char[] chars = s.toCharArray();
		byte[] data = new byte[chars.length];
		for (int i = 0; i < data.length; i++) {
			// Any char above 127 is rejected with its position rather than cut to a byte.
			if (chars[i] > 127) {
				throw new IllegalArgumentException(
						"Invalid character found at position " + i + " for "
								+ s);
			}
			data[i] = (byte) chars[i];
		}

		return data;
	}

	public static String toAsciiString(byte[] bytes) {
		int index = 0;
		char[] s = new char[bytes.length];
		for (byte b : bytes) {
			// Bytes above 127 are negative and widen to chars from 0xFF80 upward, so only values 0
			// to 127 round-trip through toBytes.
			s[index++] = (char) b;
		}

		return new String(s);
	}
}
