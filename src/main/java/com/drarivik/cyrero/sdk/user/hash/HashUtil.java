package com.drarivik.cyrero.sdk.user.hash;

import com.drarivik.cyrero.sdk.user.HexEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests as lower-case hex: MD5 of strings (record keys) and of files, SHA-1 of files (the
 * content hash that the cloud keeps beside the MD5), and the digest an ETag holds.
 * A file that cannot be read gives null.
 */
public final class HashUtil {

    private HashUtil() {
    }

    /** MD5 of the UTF-8 bytes of text, or null for null text. */
    public static String hashString(String text) {
        if (text == null) {
            return null;
        }
        try {
            return HexEncoder.encode(digest("MD5").digest(text.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** MD5 of the file's content. */
    public static String md5File(File file) {
        return digestFile(file, "MD5");
    }

    /** SHA-1 of the file's content. */
    public static String hashFile(File file) {
        return digestFile(file, "SHA-1");
    }

    /** The digest an ETag header holds: the hex between optional quotes (and a W/ prefix). */
    public static byte[] parseDigest(String etag) {
        if (etag == null) {
            return null;
        }
        String value = etag.trim();
        if (value.startsWith("W/")) {
            value = value.substring(2);
        }
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            value = value.substring(1, value.length() - 1);
        }
        return HexEncoder.decode(value);
    }

    private static String digestFile(File file, String algorithm) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest md = digest(algorithm);
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md.update(buffer, 0, n);
            }
            return HexEncoder.encode(md.digest());
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static MessageDigest digest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
