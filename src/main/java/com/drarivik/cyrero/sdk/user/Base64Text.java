package com.drarivik.cyrero.sdk.user;

/**
 * Base64 text and its ASCII bytes.
 */
final class Base64Text {

    private Base64Text() {
    }

    static String toText(byte[] ascii) {
        char[] chars = new char[ascii.length];
        for (int i = 0; i < ascii.length; i++) {
            chars[i] = (char) (ascii[i] & 0xff);
        }
        return new String(chars);
    }

    /**
     * Copies the characters of text into out as bytes; returns their count, or -1 when text holds
     * a character outside ASCII.
     */
    static int fromText(String text, byte[] out) {
        int n = text.length();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            if (c > 0x7f) {
                return -1;
            }
            out[i] = (byte) c;
        }
        return n;
    }
}
