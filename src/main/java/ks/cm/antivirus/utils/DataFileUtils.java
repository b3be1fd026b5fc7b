package ks.cm.antivirus.utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import ks.cm.antivirus.common.utils.IoUtils;

/**
 * File steps of the data-file updater. A data file starts with a line holding its version. A
 * zipped download holds the file as its first entry; with a decrypt key the archive itself is
 * AES-encrypted (ECB, PKCS5 padding) with the first 16 bytes of the key's MD5.
 */
public class DataFileUtils {

    public static boolean unzip(String src, String dst, String decryptKey) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            if (decryptKey != null) {
                byte[] data = readAll(in);
                in.close();
                byte[] k = Arrays.copyOf(MessageDigest.getInstance("MD5").digest(decryptKey.getBytes("UTF-8")), 16);
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"));
                in = new ByteArrayInputStream(cipher.doFinal(data));
            }
            ZipInputStream zip = new ZipInputStream(in);
            in = zip;
            ZipEntry entry = zip.getNextEntry();
            if (entry == null) {
                return false;
            }
            out = new FileOutputStream(dst);
            byte[] buf = new byte[8192];
            int n;
            while ((n = zip.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } catch (GeneralSecurityException e) {
            return false;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * The new file replaces the data file.
     */
    public static boolean replaceFile(String src, String dst) {
        File target = new File(dst);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        if (target.exists() && !target.delete()) {
            return false;
        }
        return new File(src).renameTo(target);
    }

    /**
     * A category kept as a base file plus increments: the downloaded increment is added to the
     * category's increment file, which starts with the base version it applies to. An increment
     * file of another base version is started anew.
     */
    public static boolean applyIncremental(String src, String dataPath, String patchPath, String oldVersion) {
        if (patchPath == null) {
            return false;
        }
        File patchFile = new File(patchPath);
        String base = readVersion(1, dataPath);
        boolean fresh = !patchFile.exists() || base == null || !base.equals(readVersion(1, patchPath));
        OutputStream out = null;
        InputStream in = null;
        try {
            out = new FileOutputStream(patchFile, !fresh);
            if (fresh) {
                out.write(((base != null ? base : String.valueOf(oldVersion)) + "\n").getBytes("UTF-8"));
            }
            in = new FileInputStream(src);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            return false;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
        return new File(src).delete() || !new File(src).exists();
    }

    /**
     * The version on the file's first line; null when there is no file or type is 0 (no version).
     */
    public static String readVersion(int type, String path) {
        if (type == 0 || path == null) {
            return null;
        }
        BufferedReader r = null;
        try {
            r = new BufferedReader(new FileReader(path));
            String line = r.readLine();
            return line == null ? null : line.trim();
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(r);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
