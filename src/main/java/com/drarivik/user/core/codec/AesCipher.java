/*
 * AES helpers for the password sent at registration. encrypt returns Base64 text of the
 * AES/CBC/PKCS5 cipher text. The padKey methods stretch or cut a string to 16 or 32 characters.
 */
package com.drarivik.user.core.codec;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption with a padded key and IV
 */
public class AesCipher {
	public static String encrypt(String k, String salt, String clear) {
		String encrypted = null;
		try {
			// The key bytes are zero-filled or cut to 32 bytes, giving a 256-bit key; the salt is
			// handled the same way at 16 bytes for the IV.
			byte[] rawKey = new SecretKeySpec(Arrays.copyOf(k.getBytes("UTF8"), 32),
					"AES").getEncoded();

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(rawKey, "AES"),
					new IvParameterSpec(Arrays.copyOf(salt.getBytes("UTF8"), 16)));

			byte[] cipherText = cipher.doFinal(clear.getBytes("UTF8"));
			encrypted = Base64.encode(cipherText);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return encrypted;
	}

	public static String padKey16(String key) {
		// A short key gets NUL characters up to 16, so a 3-char key gets 13; a longer key is cut
		// to its first 16.
		if (key.length() < 16) {
			int k = 16 - key.length() % 16;
			String s = "";
			for (int i = 0; i < k; i++) {
				s += (char) 0;
			}

			return key + s;
		} else {
			return key.substring(0, 16);
		}
	}

	public static String padKey32(String key) {
		// Same rule as padKey16 at 32: a 10-char key gets 22 NULs.
		if (key.length() < 32) {
			int k = 32 - key.length() % 32;
			String s = "";
			for (int i = 0; i < k; i++) {
				s += (char) 0;
			}

			return key + s;
		} else {
			return key.substring(0, 32);
		}
	}
}
