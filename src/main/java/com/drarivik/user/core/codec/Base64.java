/*
 * Encodes bytes as a Base64 ASCII string through one shared Base64Core.
 */
package com.drarivik.user.core.codec;

/**
 * Base64 implementation
 */
public enum Base64 {
	;

	private static final Base64Core coder = new Base64Core();

	public static String encode(byte... bytes) {
		// Null input gives null, and an empty array gives "".
		return bytes == null ? null : bytes.length == 0 ? "" : AsciiCodec
				.toAsciiString(coder.encode(bytes));
	}
}
