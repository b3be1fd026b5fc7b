/*
 * Enum with no constants, used as a static holder for String and byte conversion through one
 * shared Base64Engine and Base64Text. In both directions, null maps to null and empty input maps
 * to empty output.
 */
package com.drarivik.cyrero.sdk.user;

public enum Base64Codec {
	;

	private static final Base64Engine codec = new Base64Engine();

	public static String encode(byte... bytes) {
		if (bytes == null) {
			return null;
		} else if (bytes.length == 0) {
			return "";
		} else {
			bytes = codec.encode(bytes);
			return Base64Text.toText(bytes);
		}
	}

	public static byte[] decode(String s) {
		if (s == null) {
			return null;
		} else if (s.length() == 0) {
			return new byte[0];
		} else {
			// The buffer is sized to the text length, and fromText reports how much of it was
			// filled.
			byte[] bytes = new byte[s.length()];
			int bytesLength = -1;
			try {
				bytesLength = Base64Text.fromText(s, bytes);
			} catch (Exception ignore) {
			}
			// If the text conversion throws, bytesLength stays -1 and an empty array is returned
			// instead of an exception.
			return bytesLength == -1 ? new byte[0] : codec.decode(bytes, bytesLength);
		}
	}
}
