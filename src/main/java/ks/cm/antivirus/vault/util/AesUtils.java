/*
 * Encrypts and decrypts data with AES in ECB mode with PKCS5 padding, using 128-bit keys built
 * from SecureRandom bytes. The encrypt methods read a source stream in 4096-byte chunks and
 * collect all cipher output in memory. Only after doFinal do they write the whole ciphertext to a
 * stream or append it to a file. encryptToFile also returns that ciphertext so callers can learn
 * its length. decryptBytes feeds an in-memory ciphertext array through the cipher in 4096-byte
 * slices to an output stream. Failures are logged and reported as null or false rather than
 * thrown.
 */
package ks.cm.antivirus.vault.util;

import android.annotation.SuppressLint;

import com.drarivik.utils.log.DebugMode;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class AesUtils {
	// generate a random symmetric key
	public static Key generateKey() {
		Random r = new SecureRandom();
		// 16 bytes gives a 128-bit AES key.
		byte[] keyBytes = new byte[16];
		r.nextBytes(keyBytes);
		return new SecretKeySpec(keyBytes, "AES");
	}

	@SuppressLint("TrulyRandom")
	public static byte[] encryptData(Key randomKey, File srcFile, File targetFile) {
		byte[] encryptedData = null;
		// An empty source returns null before any cipher is made and leaves the target untouched,
		// so callers see an empty file as a failure.
		if (srcFile.length() != 0) {
			try {
				BufferedInputStream srcStream = new BufferedInputStream(
						new FileInputStream(srcFile));
				// encryptToFile appends to targetFile and closes srcStream itself.
				encryptedData = encryptToFile(randomKey, srcStream, targetFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				VaultLog.logException("VaultFileEncryption", "encryptCore Exception", e);
			}
		}
		return encryptedData;
	}

	@SuppressLint("TrulyRandom")
	public synchronized static boolean encryptStream(Key randomKey, InputStream srcStream, OutputStream targetStream) {
		// Starts true and becomes false only when an exception is caught.
		boolean result = true;
		ByteArrayOutputStream bos = null;
		try {
			bos = new ByteArrayOutputStream(4096);
			byte[] buf = new byte[4096];
			int len = 0;
			byte[] b;
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, randomKey);
			// read returns -1 only at end of stream, so a zero-length read just passes nothing to
			// update.
			while ((len = srcStream.read(buf)) >= 0) {
				if ((b = cipher.update(buf, 0, len)) != null)
					bos.write(b);
			}
			// doFinal adds the padding, so the ciphertext is the input rounded up to the next
			// multiple of 16. For example, 100 bytes become 112 and 32 bytes become 48.
			b = cipher.doFinal();
			if (b != null)
				bos.write(b);
			// Because the whole ciphertext is buffered first, nothing reaches targetStream if an
			// exception occurs before this line.
			bos.writeTo(targetStream);
		} catch (Exception e) {
			VaultLog.logWithMode("encryptCore Exception", e.getMessage(), DebugMode.LOG_MODE.ERROR);
			result = false;
		} finally {
			// Only the source and the buffer are closed; targetStream stays open for the caller.
			try {
				if (srcStream != null)
					srcStream.close();
				if (bos != null)
					bos.close();
			} catch (IOException e) {
				e.printStackTrace();
				VaultLog.logException("VaultFileEncryption", "encryptCore Exception", e);
			}
		}
		return result;
	}

	@SuppressLint("TrulyRandom")
	public synchronized static byte[] encryptToFile(Key randomKey, InputStream srcStream, File srcFile) {
		ByteArrayOutputStream bos = null;
		OutputStream su = null;
		byte[] result = null;
		try {
			bos = new ByteArrayOutputStream(4096);
			// Append mode places the ciphertext after whatever the file already holds, which is
			// how VaultFileEncryption stacks its sections in one file.
			su = new BufferedOutputStream(new FileOutputStream(srcFile, true));
			byte[] buf = new byte[4096];
			int len = 0;
			byte[] b;
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, randomKey);
			while ((len = srcStream.read(buf)) >= 0) {
				if ((b = cipher.update(buf, 0, len)) != null)
					bos.write(b);
			}
			b = cipher.doFinal();
			if (b != null)
				bos.write(b);
			bos.writeTo(su);
			su.close();
			// These are the same bytes just written, and their length gives the caller the section
			// size for the footer offsets.
			result = bos.toByteArray();
		} catch (Exception e) {
			VaultLog.logWithMode("VaultFileEncryption", e.getMessage(), DebugMode.LOG_MODE.ERROR);
		} catch (Throwable t) {
			t.printStackTrace();
			VaultLog.logException("VaultFileEncryption", "encryptCore Exception", t);
		} finally {
			try {
				if (srcStream != null)
					srcStream.close();
				if (bos != null)
					bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (su != null)
					su.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public synchronized static boolean decryptBytes(Key key, byte[] srcData, OutputStream targetStream) {
		boolean result = false;
		// Null or empty input returns false without touching or closing targetStream.
		if (srcData == null || srcData.length == 0)
			return result;
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			final int blockSize = 4096;
			int offset = 0;
			while (offset <= srcData.length && offset < srcData.length) {
				// Each slice is at most 4096 bytes. For example, 10000 bytes are fed as 4096,
				// 4096, then 10000 - 8192 = 1808.
				int length = offset + blockSize >= srcData.length ? srcData.length - offset : blockSize;
				byte[] tmp = cipher.update(srcData, offset, length);
				if (tmp != null)
					targetStream.write(tmp);
				offset += length;
			}
			// doFinal checks and strips the padding. It throws when the total length is not a
			// multiple of 16 or the padding does not match, as typically happens with a wrong key,
			// and the catch then returns false.
			byte[] tmp = cipher.doFinal();
			if (tmp != null)
				targetStream.write(tmp);
			result = true;
		} catch (Exception e) {
			VaultLog.logWithMode("VaultFileEncryption", e.getMessage(), DebugMode.LOG_MODE.ERROR);
		} finally {
			// targetStream is closed on both success and failure, so callers cannot write to it
			// afterwards.
			if (targetStream != null)
				try {
					targetStream.close();
				} catch (IOException e) {
					e.printStackTrace();
					VaultLog.logException("VaultFileEncryption", "Exception", e);
				}
		}
		return result;
	}
}
