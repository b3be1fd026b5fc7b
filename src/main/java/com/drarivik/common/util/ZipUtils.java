/*
 * Packs files into a flat zip and unpacks a zip into a directory. zipFiles stores each existing
 * file under its bare name and returns false on any IO failure. unzip runs checkInsideDir on every
 * entry before writing it, so an entry whose canonical path leaves the output directory aborts the
 * unzip with an IOException. For each entry, resolveFile then creates the parent directories and
 * returns the target File.
 */
package com.drarivik.common.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import ks.cm.antivirus.common.utils.IoUtils;

public class ZipUtils {

	/*
	 * zip file example: files=>2222.zip
	 */
	public static boolean zipFiles(File[] files, File zipFile) {
		ZipOutputStream out = null;
		FileInputStream in = null;
		try {
			byte[] buffer = new byte[1024];
			out = new ZipOutputStream(new FileOutputStream(
					zipFile));

			for (File file : files) {
				// Missing files are skipped silently; two files with the same name would give
				// duplicate entries, which ZipOutputStream rejects, so false is returned.
				if (file.exists()) {
					in = new FileInputStream(file);
					out.putNextEntry(new ZipEntry(file.getName()));
					// transfer bytes from the file to the ZIP file
					int len;
					while ((len = in.read(buffer, 0, 1024)) > 0) {
						out.write(buffer, 0, len);
					}
					// close the source file
					in.close();
					in = null;
				}
			}
			// The stream is closed and nulled inside the try, so closeQuietly in finally only acts
			// after a failure.
			out.flush();
			out.close();
			out = null;
			return true;
		} catch (FileNotFoundException e) {

		} catch (IOException e) {

		} finally {
			IoUtils.closeQuietly(in);
			IoUtils.closeQuietly(out);
		}
		return false;
	}

	/*
	 * unzip file example: zipFileString=>/sdcard/2222.zip,
	 * outPathString=>/data/data/com.android.sysmgr unzip file into app
	 * directory
	 */
	public static void unzip(String zipFileString, String outPathString)
			throws IOException {

		ZipFile zipFile = new ZipFile(zipFileString);
		try {
		Enumeration<?> enumeration = zipFile.entries();
		ZipEntry zipEntry = null;

		byte[] buffer = new byte[1024];

		while (enumeration.hasMoreElements()) {
			zipEntry = (ZipEntry) enumeration.nextElement();
			// The check runs before any file or directory is created for the entry.
			checkInsideDir(outPathString, zipEntry.getName());
			if (zipEntry.isDirectory()) {
				// gen dir
				resolveFile(outPathString, zipEntry.getName()).mkdirs();
			} else {
				// read file to outpath
				InputStream in = new BufferedInputStream(zipFile.getInputStream(zipEntry));
				OutputStream out = null;
				try {
				out = new BufferedOutputStream(new FileOutputStream(resolveFile(outPathString, zipEntry.getName())));

				int len = 0;
				while ((len = in.read(buffer, 0, 1024)) != -1) {
					out.write(buffer, 0, len);
				}

				} finally {
					// The nested finally still closes the output if closing the input throws.
					try {
						in.close();
					} finally {
						if (out != null)
							out.close();
					}
				}
			}
		}

		} finally {
			// 关闭文件
			zipFile.close();
		}
	}

	private static void checkInsideDir(String baseDirString, String relFileString)
			throws IOException {
		// Canonical paths resolve ".." and symbolic links, so a name such as ../x resolves above
		// basePath and fails both tests below.
		File baseDir = new File(new File(baseDirString), "");
		String basePath = baseDir.getCanonicalPath();
		String targetPath = new File(baseDir, relFileString).getCanonicalPath();
		// Comparing against basePath plus a separator stops a sibling such as /out2 from passing
		// as inside /out.
		if (!targetPath.equals(basePath)
				&& !targetPath.startsWith(PathUtils.withTrailingSeparator(basePath))) {
			throw new IOException("Zip entry is outside of the target dir: " + relFileString);
		}
	}

	private static File resolveFile(String baseDirString, String relFileString) {

		// Zip entry names use "/"; every part but the last becomes a directory, created here if
		// missing, and the last part names the file.
		String[] subDirs = relFileString.split("/");

		File retFile = new File(baseDirString);
		if (subDirs.length > 1) {
			for (int i = 0; i < subDirs.length - 1; i++) {
				retFile = new File(retFile, subDirs[i]);
			}
		}

		if (!retFile.exists())
			retFile.mkdirs();

		return new File(retFile, subDirs[subDirs.length - 1]);
	}
}
