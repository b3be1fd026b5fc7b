package ks.cm.antivirus.utils;

import java.security.MessageDigest;

/**
 * One-way hash of a secret (security answers, the anti-theft push token): lowercase hex MD5 of
 * its UTF-8 bytes. A null input hashes as "".
 */
public class PasswordHasher {
    public static String hash(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((text == null ? "" : text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
