package com.drarivik.cyrero.sdk.user;

import java.util.Arrays;
import java.util.Base64;

/**
 * The standard Base64 alphabet with padding (RFC 4648), on bytes: encode gives the ASCII bytes
 * of the text, decode takes them. Bad input makes decode throw IllegalArgumentException.
 */
final class Base64Engine {

    byte[] encode(byte[] bytes) {
        return Base64.getEncoder().encode(bytes);
    }

    /** Decodes the first length bytes of text. */
    byte[] decode(byte[] text, int length) {
        return Base64.getDecoder().decode(Arrays.copyOf(text, length));
    }
}
