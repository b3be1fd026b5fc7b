/*
 * Provides a static interface over one shared VaultFileEncryption, which the static block builds
 * from the application context and wires to KeyManager as its key provider. encryptFile tags the
 * property map with an operation and a timestamp, encrypts, then re-reads the footer to confirm
 * the output can be opened. decryptFile and decryptThumbnail hand off to the encryptor. open
 * returns an instance holding the file path and its parsed footer, which the getters read.
 * changeKey copies everything before the old footer unchanged and appends the footer again under a
 * different key type. It writes either to a given output file or to a temp file that is swapped in
 * place through a rename sequence.
 */
package ks.cm.antivirus.vault.util;

import android.nfc.FormatException;
import android.util.Pair;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyException;
import java.util.HashMap;

import ks.cm.antivirus.main.MobileDubaApplication;

public class VaultFile {
	protected static VaultFileEncryption encryptor;

	static {
		// MobileDubaApplication.getInstance() must already return the application when VaultFile
		// is first used, since this initializer runs at class load.
		encryptor = new VaultFileEncryption(MobileDubaApplication.getInstance().getApplicationContext());
		encryptor.setKeyProvider(KeyManager.getInstance());
	}

	public static boolean encryptFile(File srcFile, File targetFile,
			String operation, long timestamp) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// getOperation and getTimestamp read these entries back from the footer's property bag.
		// The long timestamp is stored boxed as a Long.
		map.put("OP", operation);
		map.put("TS", timestamp);
		return encryptFile(srcFile, targetFile, map);
	}

	public static boolean encryptFile(File srcFile, File targetFile,
			HashMap<String, Object> map) {
		VaultLog.log("VaultFile", "Begin EncryptFile: " + srcFile.toString());
		long t = System.currentTimeMillis();
		// encrypt adds its own entries, such as the key under KY, so the caller's map is changed
		// by this call.
		boolean result = encryptor.encrypt(srcFile, targetFile, map);
		long takeMS = System.currentTimeMillis() - t;
		if (result) {
			VaultLog.log("VaultFile", "Complete Encryption, take " + takeMS
					+ " ms");
			// Success also requires that the footer of the new file reads back. A file that fails
			// this check is reported false but not deleted here.
			if (!isValidAndDecryptable(targetFile)) {
				result = false;
				VaultLog.log("VaultFile",
						"EncryptFile isValidAndDecryptable failed with file = "
								+ srcFile.toString());
			}
		}
		return result;
	}

	public static boolean isValidAndDecryptable(File file) {
		boolean result = false;
		// A missing file has length 0, so it fails here either way. Any exception while reading
		// the footer also yields false.
		if (file != null && file.length() > 0 && file.exists()) {
			try {
				VaultFileFooter footer = encryptor.readFooter(file);
				result = footer != null;
			} catch (Exception e) {
				e.printStackTrace();
				VaultLog.logException("VaultFile",
						"isValidAndDecryptable Exception, file = "
								+ file.toString(), e);
			}
		} else {
			VaultLog.log("VaultFile", "isValidAndDecryptable Length 0 or Not Exists, file = " + (file == null ? "NULL" : file.toString()));
		}
		return result;
	}

	public static VaultFile open(File file) throws FormatException,
			IOException, KeyException {
		VaultFile result = null;
		// A null, empty or missing file returns null instead of throwing, while errors parsing the
		// footer propagate to the caller.
		if (file != null && file.length() > 0 && file.exists()) {
			VaultFileFooter footer = encryptor.readFooter(file);
			if (footer == null)
				throw new FormatException("Can't de-serialize footer.");

			return new VaultFile(file, footer);
		}
		return result;
	}

	public static boolean decryptFile(File file, File targetFile) {
		boolean result = false;
		OutputStream os = null;
		try {
			os = new BufferedOutputStream(new FileOutputStream(targetFile));
			result = decryptFile(file, os);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			VaultLog.logException("VaultFile",
					"decrypt Exception for file " + file.toString(), e);
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
					VaultLog.logException("VaultFile",
							"decrypt Exception for close", e);
				}
			}
		}

		return result;
	}

	public static boolean decryptFile(File file, OutputStream targetStream) {
		VaultLog.log("VaultFile", "Begin Decrypt File: " + file.toString());
		long t = System.currentTimeMillis();
		boolean result = encryptor.decrypt(file, targetStream);
		long takeMS = System.currentTimeMillis() - t;
		if (result) {
			VaultLog.log("VaultFile", "Complete Decryption, take " + takeMS
					+ " ms");
		}
		return result;
	}

	public static boolean decryptThumbnail(File file, OutputStream targetStream) {
		return encryptor.decryptThumbnail(file, targetStream);
	}

	protected String path = null;
	protected VaultFileFooter footer = null;

	/**
	 * Only open() calls this, and only with a footer that has already been read successfully.
	 */
	private VaultFile(File file, VaultFileFooter footer) {
		super();
		path = file.toString();
		this.footer = footer;
	}

	public String getOperation() {
		return (String) footer.propertyBag.get("OP");
	}

	public long getTimestamp() {
		// The value is the Long that encryptFile boxed; if the bag has no TS entry, unboxing
		// throws NullPointerException.
		return (Long) footer.propertyBag.get("TS");
	}

	public short getKeyType() {
		return footer.keyType;
	}

	/* Change the type of the key */
	public boolean changeKey(short keyType) {
		// A null output file means the vault file is rewritten in place.
		return changeKey(keyType, null);
	}

	public boolean changeKey(short keyType, File outputFile) {
		boolean result = false;
		KeyManager mgr = KeyManager.getInstance();
		Key key = mgr.getKey(keyType);
		if (footer == null) {
			VaultLog.log("VaultFile", "Not valid vault file.");
		} else if (key == null) {
			String interrupt = String.format(
					"Fail to changeKey because keyType %d can't found", keyType);
			VaultLog.log("VaultFile", interrupt);
		} else if (footer.keyType == keyType) {
			VaultLog.log("VaultFile",
					"Unnecessary to change because the keyType are the same.");
			result = true;
		} else {
			Pair<Short, Key> pair = new Pair<Short, Key>(keyType, key);
			VaultLog.log("VaultFile", "Change KeyType to " + keyType);
			result = rewriteWithKey(pair, outputFile);
		}

		return result;
	}

	private boolean rewriteWithKey(Pair<Short, Key> pair, File outputFile) {
		boolean result = false;
		File targetFile = outputFile;
		try {
			File file = new File(path);
			if (outputFile == null) { // use temp
				// This temp file is deleted at the end whenever the in-place rewrite fails.
				targetFile = FileUtil.createTempJpegFile();
				VaultLog.log("VaultFile", String.format(
						"create temp file %s", targetFile.toString()));
			}
			// copy everything in front of the old footer to the target file
			long offset = footer.footerOffset;
			InputStream in = new FileInputStream(file);
			OutputStream out = null;
			try {
				out = new FileOutputStream(targetFile);
				byte[] buf = new byte[4096];
				long readBytes;
				// Writes are capped by the remaining offset. For example, with footerOffset 10000,
				// reads copy 4096, 4096, then 1808. Once offset reaches 0, later reads run to end
				// of file but write nothing.
				while ((readBytes = in.read(buf)) > 0) {
					if (readBytes > offset) {
						readBytes = offset;
					}
					out.write(buf, 0, (int) readBytes);
					offset -= readBytes;
				}
			} finally {
				try {
					in.close();
				} finally {
					if (out != null) {
						out.close();
					}
				}
			}
			// offset here is the number of prefix bytes not copied, which is 0 once the whole
			// prefix has been copied.
			VaultLog.log(
					"VaultFile",
					String.format("copy payload bits %d bytes", offset));

			// The footer is appended after the copied sections, using the new key type and key
			// from the pair.
			footer.append(pair, targetFile);
			VaultLog.log("VaultFile", "copy & serialize footer bits.");

			// The new file is validated before the original is touched, so a bad rewrite never
			// replaces it.
			if (!isValidAndDecryptable(targetFile)) {
				VaultLog.log("VaultFile",
						"updateFooter isValidAndDecryptable failed with file = "
								+ path);
				result = false;
			} else if (outputFile == null) {
				VaultLog.log("VaultFile",
						"try to replace the same file by rename, rename and delete");
				// replace the same file by rename, rename and delete
				File orgFile = new File(file + ".orig");
				// The original is moved aside first so it can be restored if moving the new file
				// into place fails.
				boolean success = FileUtil.renameFile(file, orgFile);
				VaultLog.log("VaultFile", String.format(
						"renamed from %s to %s (success: %b)", file.toString(),
						orgFile.toString(), success));

				if (success) {
					// Moves the rewritten file into the original path.
					success = FileUtil.renameFile(targetFile, file);
					VaultLog.log("VaultFile", String.format(
							"renamed from %s to %s (success: %b)",
							targetFile.toString(), file.toString(), success));
					if (success) {
						success = FileUtil.deleteFile(orgFile);
						VaultLog.log("VaultFile", String.format(
								"file %s deleted (success: %b)",
								orgFile.toString(), success));
						// a backup that can't be deleted doesn't undo the replacement
						result = true;
					} else {
						// roll back
						success = FileUtil.renameFile(orgFile, file);
						VaultLog.log("VaultFile", String.format(
								"rollback renamed from %s to %s (success: %b)",
								orgFile.toString(), file.toString(), success));
						result = false;
					}
				} else {
					result = false;
				}
			} else {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			VaultLog.logException("VaultFile", "updateFooter Exception", e);
		}
		// Only the temp file of a failed in-place rewrite is removed. A caller-supplied output
		// file is kept even on failure, and a successful temp file has already been renamed.
		if (!result && outputFile == null && targetFile != null) {
			FileUtil.deleteFile(targetFile);
		}

		return result;
	}
}
