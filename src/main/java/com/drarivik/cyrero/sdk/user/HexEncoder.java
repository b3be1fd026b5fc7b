package com.drarivik.cyrero.sdk.user;

/**
 * Lower-case hex of bytes and back, text checks, and the number conversions of the JSON rows:
 * the rows keep numbers as text, and the server wants them as numbers. A conversion of text that
 * is no number throws NumberFormatException.
 */
public final class HexEncoder {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private HexEncoder() {
    }

    /** Lower-case hex of the bytes, two characters per byte. */
    public static String encode(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[2 * i] = HEX[(bytes[i] >> 4) & 0x0f];
            out[2 * i + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }

    /** The bytes of a hex string; null when it is null or not hex. */
    public static byte[] decode(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    /** True for null, zero length or only white space. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** The int that text holds. */
    public static int toNumber(String text) {
        return Integer.parseInt(text.trim());
    }

    /** The date (milliseconds) that text holds. */
    public static long encodeDate(String text) {
        return Long.parseLong(text.trim());
    }

    /** The ids that the strings hold, in their order. */
    public static long[] parseLongs(String[] values) {
        long[] result = new long[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = Long.parseLong(values[i].trim());
        }
        return result;
    }
}
