package com.drarivik.cyrero.sdk.transfer3;

import android.text.TextUtils;

import com.drarivik.cyrero.sdk.user.hash.HashUtil;

import java.io.File;

/**
 * Static helpers for local files: sequence numbers, filekeys and file hashes.
 */
public class TransferUtils {

	/**
	 * Shared by all callers; read and changed only inside the synchronized nextSequence.
	 */
	private static long sequence = 0;
	/**
	 * Assigns the next sequence to the specified file.
	 * @param f The file to assign sequence, ignored if null.
	 */
	public static void assignSequence(LocalFile f) {
		if(f != null)
			f.setSequence(nextSequence());
	}
	/**
	 * Gets next sequence
	 * @return Generated new sequence, guaranteed to be positive number.
	 */
	private synchronized static long nextSequence() {
		// Wraps before incrementing so the result is never zero or negative: at Long.MAX_VALUE the
		// next value returned is 1.
		if(sequence >= Long.MAX_VALUE)
			sequence = 0;
		
		return ++sequence;
		
	}
	/**
	 * Fills the filekey of the file from its path, size and hash, which must all be set.
	 * @param f The file to be filled.
	 * @return True if succeed in filling the filekey, false otherwise.
	 */
	public static boolean fillSignature(LocalFile f) {
		if(f != null 
				&& 0 != f.getSize()
				&& !TextUtils.isEmpty(f.getPath())
				&& !TextUtils.isEmpty(f.getHash())) {
			// The key hashes "path|size|hash", e.g. "/sdcard/a.jpg|1024|h1", so a change in path,
			// size or content gives a new key.
			final String filekey = HashUtil.hashString(new StringBuffer()
					.append(f.getPath()).append("|")
					.append(f.getSize()).append("|")
					.append(f.getHash()).toString());
			
			if(!TextUtils.isEmpty(filekey)) {
				f.setKey(filekey);
				return true;
			}
		}
		return false;
	}
	/**
	 * Calculates file hash.
	 * @param f The file to be calculated.
	 * @return File hash.
	 */
	public static String hashFile(File f) {
		return HashUtil.hashFile(f);
	}
	/**
	 * Calculates file md5.
	 * @param f The file to be calculated.
	 * @return File md5.
	 */
	public static String md5File(File f) {
		return HashUtil.md5File(f);
	}
}
