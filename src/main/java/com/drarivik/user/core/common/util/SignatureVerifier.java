package com.drarivik.user.core.common.util;

import java.util.zip.CRC32;

/**
 * Checks a server answer against the checksum the caller expects: the CRC-32 of the body,
 * written in hexadecimal (case and leading zeros do not matter).
 */
public class SignatureVerifier {

    public static boolean verify(String crc, byte[] body) {
        if (crc == null || body == null) {
            return false;
        }
        long expected;
        try {
            expected = Long.parseLong(crc.trim(), 16);
        } catch (NumberFormatException e) {
            return false;
        }
        CRC32 c = new CRC32();
        c.update(body, 0, body.length);
        return c.getValue() == expected;
    }
}
