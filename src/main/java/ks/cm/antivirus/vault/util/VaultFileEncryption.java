/*
 * Builds and reads vault files laid out as: a copy of the bundled vault/vault.jpg asset, the
 * AES-encrypted thumbnail, the AES-encrypted source file, then a footer written by VaultFileFooter
 * from which the key and section offsets are read back. encrypt writes these sections in that
 * order into one target file and checks the final length against the footer's sizes. decrypt and
 * decryptThumbnail reopen the footer through keyProvider, take the key from it, read the needed
 * section into memory and pass it to AesUtils.decryptBytes. setKeyProvider must be called before
 * use, since every footer read and write goes through keyProvider.
 */
package ks.cm.antivirus.vault.util;

import android.content.Context;
import android.nfc.FormatException;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyException;
import java.util.HashMap;

import ks.cm.antivirus.common.utils.ImageThumbnails;
import ks.cm.antivirus.common.utils.IoUtils;

public class VaultFileEncryption {
	protected Context	context			= null;
	protected KeyProvider	keyProvider		= null;

	public void setKeyProvider(KeyProvider provider) {
		keyProvider = provider;
	}

	public VaultFileEncryption(Context ctx) {
		context = ctx;
	}

	public VaultFileFooter readFooter(File file) throws FormatException, IOException, KeyException {
		return VaultFileFooter.open(keyProvider, file);
	}

	public boolean encrypt(File srcFile, File targetFile, HashMap<String, Object> map) {
		boolean result;
		try {
			VaultLog.log("VaultFileEncryption", "encrypt.begin");
			// A key already in the map is reused. Otherwise a new random key is made and stored
			// under KY so the footer carries it.
			Key key = (Key) map.get("KY"); // use the caller's key if one is given
			if (key == null) {
				key = AesUtils.generateKey(); // generate a random key
				map.put("KY", key);
			}
			VaultLog.log("VaultFileEncryption", "generate random  key completed");

			// len counts the asset bytes copied and becomes the thumbnail section's offset.
			int len = 0;
			// copy vault.jpg
			InputStream in = context.getAssets().open("vault/vault.jpg");
			OutputStream out = null;
			try {
				// Opening without append truncates the target, so every encryption starts from an
				// empty file that later sections are appended to.
				out = new FileOutputStream(targetFile);
				byte[] buf = new byte[8192];
				int readLen = 0;
				while ((readLen = in.read(buf)) > 0) {
					len += readLen;
					out.write(buf, 0, readLen);
				}
				in.close();
				out.close();
			} finally {
				IoUtils.closeQuietly(in);
				IoUtils.closeQuietly(out);
			}

			// -1 means no orientation was found. Only real values are stored under OT, and
			// extractExifOrientation reads them back with -1 as the default.
			int orientTag = ImageThumbnails.getExifOrientation(srcFile.toString());
			if (orientTag != -1) {
				map.put("OT", orientTag);
			}

			byte[] thumbnailBytes = ImageThumbnails.getThumbnailBytes(srcFile.toString(), 320, 240, 90);
			// Returning here leaves a target file holding only the asset copy.
			if (null == thumbnailBytes) {
				VaultLog.log("VaultFileEncryption", "fail to generateJpegThumbnailBytes return null,");
				return false;
			}

			// Appended after the asset copy.
			byte[] encryptedThumbnailBytes = AesUtils.encryptToFile(key, new ByteArrayInputStream(thumbnailBytes),
					targetFile);
			if (null == encryptedThumbnailBytes) {
				VaultLog.log("VaultFileEncryption", "fail to encryptedThumbnailBytes return null,");
				return false;
			}

			// encryptData returns null for an empty source, so an empty file cannot be encrypted.
			byte[] encryptData = AesUtils.encryptData(key, srcFile, targetFile);
			if (null == encryptData) {
				VaultLog.log("VaultFileEncryption", "fail to encryptedData return null,");
				return false;
			}

			VaultLog.log("VaultFileEncryption", "main image encryption completed.");
			VaultFileFooter footer = new VaultFileFooter();
			footer.propertyBag = map;
			// Example: a 20000-byte asset, a 3008-byte thumbnail ciphertext and a 50016-byte
			// payload ciphertext give offsets 20000, 23008 and 73024.
			footer.thumbnailOffset = len;
			footer.payloadOffset = len + encryptedThumbnailBytes.length;
			footer.footerOffset = footer.payloadOffset + encryptData.length; // payload
			// The provider chooses which key type protects the footer.
			footer.appendWithPreferredKey(keyProvider, targetFile);
			VaultLog.log("VaultFileEncryption", "footer serialization completed.");

			// test result data
			long expectedSize = footer.footerOffset + footer.blockLength + footer.getFooterSize();
			if (targetFile != null && targetFile.exists() && targetFile.length() > 0) {
				long actualSize = targetFile.length();
				if (actualSize != expectedSize) {
					VaultLog.log("VaultFileEncryption",
							String.format(
									"expectedSize = %d, actualFileSize = %d. Size doesn't match, encrypted failed",
									expectedSize, actualSize));
					return false;
				} else {
					return true;
				}
			} else {
				return false;
			}
		} catch (Exception e) {
			// On any failure the partly written target file is left in place.
			e.printStackTrace();
			VaultLog.logException("VaultFileEncryption", "Exception", e);
			result = false;
		}
		return result;
	}

	public boolean decrypt(File file, OutputStream targetStream) {
		VaultFileFooter footer = null;
		try {
			// A footer that cannot be opened returns false without writing to or closing
			// targetStream.
			footer = VaultFileFooter.open(keyProvider, file);
		} catch (Exception e) {
			boolean result = false;
			e.printStackTrace();
			String interrupt = String.format(
					"Fail to decrypt footer because of exception: %s for %s",
					e.getMessage(), file.toString());
			VaultLog.logException("VaultFileEncryption", interrupt, e);
			return result;
		}

		boolean result = false;
		Key key = footer.getKey();

		if (key == null) {
			VaultLog.log("VaultFileEncryption",
					"Unable to get random private key for " + file);
		} else {
			// The whole payload is buffered in memory, with its length cast to int.
			byte[] srcData = new byte[(int) footer.getPayloadLength()];
			BufferedInputStream in = null;
			try {
				in = new BufferedInputStream(
						new FileInputStream(file));
				// The payload is reached by skipping to its offset and filled with a single read.
				in.skip(footer.payloadOffset);
				in.read(srcData, 0, srcData.length);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
				VaultLog.logException("VaultFileEncryption", "Exception", e);
				return false;
			} finally {
				IoUtils.closeQuietly(in);
			}
			// decryptBytes closes targetStream whether or not it succeeds.
			result = AesUtils.decryptBytes(key, srcData, targetStream);
		}

		return result;
	}

	/**
	 * Static, so it uses the provider passed in rather than the instance field; it returns -1 on
	 * any footer error or when no orientation was stored.
	 */
	public static int extractExifOrientation(KeyProvider keyProvider, File file) {
		VaultFileFooter footer = null;
		try {
			footer = VaultFileFooter.open(keyProvider, file);
		} catch (Exception e) {
			e.printStackTrace();
			VaultLog.logException("VaultFileEncryption",
					"extractExifOrientation Exception", e);
			return -1;
		}
		Object orientationObj = footer.propertyBag.get("OT");
		return orientationObj == null ? -1
				: (Integer) orientationObj;
	}

	public boolean decryptThumbnail(File file, OutputStream targetStream) {
		boolean result = true;
		File dir = new File(FileUtil.getVaultDir());
		// dirInfo is used only in log messages, to describe the vault folder's state.
		String dirInfo = dir.exists() ? "vault timestamp = "
				+ dir.lastModified() : "VaultFolder Not Exist";
		if (file != null && file.exists() && file.length() != 0) {
			VaultFileFooter footer = null;
			try {
				footer = VaultFileFooter.open(keyProvider, file);
			} catch (Exception e) {
				e.printStackTrace();
				String fileInfo = "file timestamp = " + file.lastModified();
				String interrupt = String.format(
						"decryptThumbnail Exception: footer can't decrypt %s, %s, %s",
						file.toString(), fileInfo, dirInfo);
				VaultLog.logException("VaultFileEncryption", interrupt, e);
				return false;
			}

			Key key = footer.getKey();
			// A missing key reports false without reading the file.
			if (footer == null || key == null) {
				result = false;
			} else {
				byte[] srcData = new byte[(int) footer.getThumbnailLength()];
				BufferedInputStream in = null;
				try {
					in = new BufferedInputStream(
							new FileInputStream(file));
					in.skip(footer.thumbnailOffset);
					in.read(srcData, 0, srcData.length);
					in.close();
					// Unlike decrypt, the decryption here sits inside the try block, so a failed
					// read skips it.
					result = AesUtils.decryptBytes(key, srcData, targetStream);
				} catch (IOException e) {
					e.printStackTrace();
					String fileInfo = "file timestamp = " + file.lastModified();
					String interrupt = String.format(
							"decryptThumbnail Exception, thumbnail can't decrypt %s, %s, %s",
							file.toString(), fileInfo, dirInfo);
					VaultLog.logException("VaultFileEncryption", interrupt, e);
					result = false;
				} finally {
					IoUtils.closeQuietly(in);
				}
			}
		} else {
			// A null file returns false without logging.
			if (file != null) {
				dirInfo = String.format(
						"decryptThumbnail file %s not exist, %s",
						file.toString(), dirInfo);
				VaultLog.log("VaultFileEncryption", dirInfo);
			}
			result = false;
		}
		return result;
	}
}
