/*
 * Static helpers that read, write, copy, size and delete local files and pick a non-clashing file
 * name by comparing content hashes. Most methods catch their own errors and signal failure through
 * a null, false or 0 result instead of throwing. writeBytes(String, byte[]) and writeStreamToPath
 * are the two that declare IOException. copyFile logs its failures, and writeStreamToFile reports
 * them, adding storage totals and free space when the error says no space is left. No state is
 * kept between calls.
 */
package com.drarivik.cyrero.sdk.file;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.report.TrimFailReport;
import com.drarivik.cyrero.sdk.user.StorageStats;
import com.drarivik.cyrero.sdk.user.StorageUtils;
import com.drarivik.cyrero.sdk.user.hash.HashUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileLock;

public class FileUtils {
    /**
     * Reads the whole file into memory in 1 KB chunks; a null file and any open or read failure
     * both give null, so null cannot tell a missing file from an I/O error.
     */
    public static byte[] readBytes(File f) {
        if (f == null) {
            return null;
        }
        byte[] result = null;
        try (FileInputStream input = new FileInputStream(f)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
			byte[] buffer = new byte[1024];
			int n;
			while ((n = input.read(buffer)) != -1) {
			    out.write(buffer, 0, n);
			}
			input.close();
			out.close();
			result = out.toByteArray();
		}
        catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The returned File is created before the stream opens, so it is non-null whenever data is
     * non-null, even if opening or writing failed; only a null data gives null. An existing file
     * is overwritten and missing parent folders are not created.
     */
    public static File writeBytes(byte[] data, String filepath) {
        if(data == null){
            return null;
        }
        BufferedOutputStream bos = null;
        File output = null;
        try {
            output = new File(filepath);
            FileOutputStream fos = new FileOutputStream(output);
            bos = new BufferedOutputStream(fos);
            bos.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        }  finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return output;
    }

    /**
     * Get the file size in bytes. return 0 while can't get the size <br>
     * of the target file.
     */
    public static long getFileSize(String path) {
        long fileSize = 0L;
        try {
            // A null or empty path skips the lookup and keeps 0.
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                fileSize = getFileLength(file);
            }
        } catch (Exception e) {
        }
        return fileSize;
    }

    /**
     * Get the file size in bytes. return 0 while can't get the size <br>
     * of the target file.
     */
    public static long getFileLength(File file) {
        long len = 0L;
        // A missing file gives 0; the file itself must not be null, since exists() is called on
        // it.
        if (file.exists()) {
            try {
                len = file.length();
            } catch (Exception e) {
            }
        }
        return len;
    }

    public static boolean exists(String path) {
        if (TextUtils.isEmpty(path))
            return false;
        return new File(path).exists();
    }

    /**
     * Returns true for any existing regular file without checking what delete() returned;
     * directories and missing paths give false.
     */
    public static boolean deleteFile(final String pathname) {
        boolean success = false;
        File file = new File(pathname);
        if (file.isFile() && file.exists()) {
            file.delete();
            success = true;
        }
        return success;
    }

    public static boolean writeBytes(String pathname, byte[] bytesToWrite) throws IOException {
        boolean success = false;
        File file = new File(pathname);
        // The file is replaced rather than appended to: an old file is deleted and missing parent
        // folders are created first.
        if (file.exists())
            file.delete();

        File parent = file.getParentFile();
        if (parent != null && !parent.exists())
            parent.mkdirs();

        // Opening the stream creates an empty file, so if the lock below is not obtained the
        // method returns false and that empty file stays behind.
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            // tryLock returns null instead of waiting when another program holds a lock on the
            // file.
            FileLock fileLock = fileOutputStream.getChannel().tryLock();
            if (fileLock != null) {
                try {
                    fileOutputStream.write(bytesToWrite);
                } finally {
                    fileLock.release();
                }
                // Set only after the write returned; a throwing write still releases the lock and
                // closes the stream before the exception leaves the method.
                success = true;
            }
        } finally {
            fileOutputStream.close();
        }

        return success;
    }

    /**
     * Copies the stream into outputFile in 8 KB chunks, replacing any existing file; the input
     * stream is left open for the caller.
     */
    public static boolean writeStreamToFile(InputStream inputStream, File outputFile) {
        boolean finish = false;
        if (outputFile.exists()) {
            outputFile.delete();
        }
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(outputFile);
            byte[] buf = new byte[8192];
            int size = 0;
            while ((size = inputStream.read(buf, 0, 8192)) != -1) {
                fos.write(buf, 0, size);
            }
            // Rewinds the stream so the caller can read the same bytes again; a stream without
            // reset support throws here, which sends the call into the IOException branch and
            // returns false although the file was written.
            inputStream.reset();
            finish = true;
        } catch (FileNotFoundException e) {
            // FileNotFoundException is a subclass of IOException, so it has to be caught first; it
            // is reported with the bare message and no storage figures.
            TrimFailReport.create(-12, e.getMessage(), 3).submit();
        } catch (IOException e) {
            String strExp = "";
            if (e != null && e.getMessage() != null) {
                strExp = e.getMessage();
            }
            Logger.log(LogModule.backup, "保存bitmap到文件出错,异常信息:" + strExp);
            // For a full disk the report carries total and free sizes of internal and external
            // storage, so it shows which volume ran out.
            if (strExp.contains("No space left")) {
                StorageStats inStats = StorageUtils.getInternalStorageStats();
                if (inStats != null) {
                    strExp += " [in total]:" + inStats.totalSize + " [in left]:" + inStats.freeSize;
                }

                StorageStats outStats = StorageUtils.getExternalStorageStats();
                if (outStats != null) {
                    strExp += " [out total]:" + outStats.totalSize + " [out left]:" + outStats.freeSize;
                }
            }
            TrimFailReport.create(-12, strExp, 3).submit();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return finish;
    }

    /**
     * 拷贝文件, 不处理目标文件夹不存在等情况.
     * 
     * @param srcPath
     *            源文件路径
     * @param destPath
     *            目标文件路径
     * @return true 成功<br>
     *         false 失败
     */
    public static boolean copyFile(String srcPath, String destPath) {
        boolean bRet = false;
        File srcFile = null;
        FileInputStream srcInputStream = null;
        FileOutputStream destOutputStream = null;
        int iBytesRead;
        byte bytes[] = new byte[1444];
        try {
            srcFile = new File(srcPath);
            // A missing source returns false without logging; the destination is overwritten, and
            // a missing destination folder makes the open fail and land in the log branch.
            if (srcFile.exists()) {
                srcInputStream = new FileInputStream(srcPath);
                destOutputStream = new FileOutputStream(destPath);
                while ((iBytesRead = srcInputStream.read(bytes)) != -1) {
                    destOutputStream.write(bytes, 0, iBytesRead);
                }
                bRet = true;
            }
        } catch (Exception e) {
            String strExp = "";
            if (e != null) {
                strExp = e.getMessage();
            }
            Logger.log(LogModule.backup, "拷贝文件错误,异常信息:" + strExp + "源文件:" + srcPath + "目标文件:" + destPath);
        } finally {
            // Destination and source are closed in separate try blocks so a failing close of one
            // does not skip the other.
            if (null != destOutputStream) {
                try {
                    destOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != srcInputStream) {
                try {
                    srcInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bRet;
    }

    /**
     * 如果path的文件存在，并且其hash和参数hash不一样，则寻找可用的新名字
     */
    public static String findAvailableName(String path, String hash, boolean force) {
        String finalPath = path;
        int dotIndex = finalPath.lastIndexOf(".");
        boolean hasExt = false;
        // Only '/' counts as a separator: a dot marks the extension only when it comes after the
        // last slash, so '/a/b.d/file' has no extension and suffixes go at the end.
        int slashIndex = finalPath.lastIndexOf("/");
        if (dotIndex >= 0 && dotIndex >= slashIndex)
            hasExt = true;

        // With no extension the split point is the end of the path, so extraName becomes empty.
        if (!hasExt)
            dotIndex = finalPath.length();

        String extraName = finalPath.substring(dotIndex, finalPath.length());

        // 要添加的后缀
        String nameExtra = "";

        long appendix = 0;
        // Each round rebuilds from the original path, not the last candidate: '/a/photo.jpg'
        // holding other content tries '/a/photo-1.jpg', then '/a/photo-2.jpg', and stops at the
        // first path that is absent or whose file hash equals hash, so a file with the same
        // content is reused rather than duplicated.
        while (exists(finalPath) && !TextUtils.equals(HashUtil.hashFile(new File(finalPath)), hash)) {
            appendix++;
            nameExtra = "-" + appendix + extraName;
            finalPath = path.substring(0, dotIndex) + nameExtra;
        }
        // force matters only when the first path was accepted as is; it then returns the '-1' name
        // without checking whether that file exists or what it holds.
        if (force && appendix == 0) {
            nameExtra = "-" + (appendix + 1) + extraName;
            finalPath = path.substring(0, dotIndex) + nameExtra;
        }
        return finalPath;
    }

    /**
     * Returns null when no MIME type is known for the extension taken from the URL.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    public static void writeStreamToPath(InputStream inputStream, String path) throws IOException {
        // If the path has no parent folder or it cannot be created, nothing is written and no
        // error is raised; the input stream is read to its end but left open.
        File cacheFile = new File(path);
        File cacheDir = cacheFile.getParentFile();
        if (cacheDir != null && (cacheDir.exists() || cacheDir.mkdirs())) {
            // Appends to what the file holds, so a resumed download goes on where it stopped.
            FileOutputStream stream = new FileOutputStream(cacheFile, true);
            try {
                byte[] b = new byte[4096];
                int byteread = 0;
                while ((byteread = inputStream.read(b)) != -1) {
                    stream.write(b, 0, byteread);
                }
            } finally {
                if (stream != null) {
                    stream.close();
                }
            }
        }
    }
}
