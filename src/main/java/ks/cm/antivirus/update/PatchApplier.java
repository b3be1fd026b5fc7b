package ks.cm.antivirus.update;

import com.drarivik.cyrero.sdk.user.HexEncoder;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import ks.cm.antivirus.common.utils.IoUtils;

/**
 * Applies a downloaded data file. A delta patch is a run of records: 'C' offset length (copy that
 * many bytes of the current file from the offset) or 'A' length bytes (add these bytes), offsets
 * and lengths as big-endian ints; the result must have the MD5 given as key (when one is).
 */
public class PatchApplier {

    public static boolean applyPatch(String oldPath, String patchPath, String outPath, String key) {
        DataInputStream patch = null;
        RandomAccessFile old = null;
        DigestOutputStream out = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            patch = new DataInputStream(new FileInputStream(patchPath));
            old = new RandomAccessFile(oldPath, "r");
            out = new DigestOutputStream(new FileOutputStream(outPath), md5);
            byte[] buf = new byte[8192];
            while (true) {
                int op;
                try {
                    op = patch.readUnsignedByte();
                } catch (EOFException end) {
                    break;
                }
                if (op == 'C') {
                    int offset = patch.readInt();
                    int length = patch.readInt();
                    if (offset < 0 || length < 0 || (long) offset + length > old.length()) {
                        return false;
                    }
                    old.seek(offset);
                    while (length > 0) {
                        int n = old.read(buf, 0, Math.min(buf.length, length));
                        if (n <= 0) {
                            return false;
                        }
                        out.write(buf, 0, n);
                        length -= n;
                    }
                } else if (op == 'A') {
                    int length = patch.readInt();
                    if (length < 0) {
                        return false;
                    }
                    while (length > 0) {
                        int n = patch.read(buf, 0, Math.min(buf.length, length));
                        if (n <= 0) {
                            return false;
                        }
                        out.write(buf, 0, n);
                        length -= n;
                    }
                } else {
                    return false;
                }
            }
            out.close();
            out = null;
            return key == null || HexEncoder.encode(md5.digest()).equalsIgnoreCase(key);
        } catch (IOException e) {
            return false;
        } catch (NoSuchAlgorithmException e) {
            return false;
        } finally {
            IoUtils.closeQuietly(patch);
            IoUtils.closeQuietly(old);
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * The downloaded file becomes the data file.
     */
    public static boolean applyFull(String src, String dataPath) {
        File target = new File(dataPath);
        if (target.exists() && !target.delete()) {
            return false;
        }
        return new File(src).renameTo(target);
    }
}
