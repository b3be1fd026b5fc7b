package ks.cm.antivirus.vault.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.cmsecurity.cloudspace.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.vault.service.VaultServiceClient;
import ks.cm.antivirus.vault.task.CloudAvailability;

/**
 * Common utility for file operation. Customize your own file access here.
 * The vault root folder is invisible to end user.
 */
public class FileUtil {

    // ---------- Constants

    private static final String logTag = FileUtil.class.getSimpleName();
    /**
     * Each path string ends with a separator, so a file name can be appended to it directly, as
     * getVaultFile does.
     */
    private static final String dcimVaultPath =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + ".CloudVault" + File.separator;

    private static final String externalVaultPath =
            Environment.getExternalStorageDirectory() + File.separator + ".CloudVault" + File.separator;

    /**
     * This is the default vault location. getVaultDir returns it whenever VaultPref holds no
     * stored folder.
     */
    private static final String hiddenVaultPath =
            Environment.getExternalStorageDirectory() + File.separator + ".CloudVault (Do not delete!)" + File.separator;

    // [info]Temp folder for temporary usage like temporary jpeg files.
    public static final String tempVaultPath =
            Environment.getExternalStorageDirectory() + File.separator + ".CloudVaultTemp" + File.separator;

    // [info]Restore folder is where restored photos are stored, in the public DCIM folder
    public static final String restoredPhotoPath =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Cloud Vault (restored)"
                    + File.separator;

    // [info]The warning _ file multi-thread protect
    protected static boolean warningFileWriting = false;
    /**
     * Guards createSupportHidePhotoFile against re-entry. It is a plain static boolean with no
     * synchronization.
     */
    private static boolean hidePhotoFileWriting = false;

    /**
     * BackupRecoveryTask sets this only while ensureDoubleBackupAll runs. While it is true,
     * triggerEnsureBackupRecoveryAll schedules nothing.
     */
    protected static AtomicBoolean timerRunning = new AtomicBoolean(false);
    /**
     * Holds the pending timer so a later trigger can cancel it. BackupRecoveryTask clears it when
     * its run ends.
     */
    protected static Timer backupTimer;
    /**
     * Delay in milliseconds used when a negative delay is passed (10000 ms = 10 s).
     */
    protected static int defaultDelay = 10000;
    protected static long lastCheckTime = 0;


    // ---------- Public Utility Methods

    /** return true if the vault folder is exist */
    public static boolean isVaultFolderExists() {
        // The vault dir is resolved on every call, so the result follows any change to the stored
        // folder preference.
        return (new File(getVaultDir())).exists();
    }

    /** return true if there is any .cms file in the vault dir(s) */
    public static boolean hasVaultFiles() {
        boolean hasFile = false;
        File dirFile = new File(getVaultDir());
        if (dirFile.exists()) {
            // Only top-level names ending in ".cms" count, in any letter case. listFiles returns
            // null on an I/O error, which is read here as no files.
            File[] lstFiles = dirFile.listFiles(new CmsFileFilter());
            hasFile = lstFiles != null ? lstFiles.length > 0 : false;
        }
        return hasFile;
    }

    public static String getDcimVaultDir() {
        return dcimVaultPath;
    }

    public static String getExternalVaultDir() {
        return externalVaultPath;
    }

    public static String getHiddenVaultDir() {
        return hiddenVaultPath;
    }

    /** Get vault folder based on internal states */
    public static String getVaultDir() {
        // A null or empty stored folder falls back to the hidden vault path.
        String vaultFolder = VaultPref.getInstance().getVaultFolder();
        if (TextUtils.isEmpty(vaultFolder)) {
            return getHiddenVaultDir();
        } else {
            return vaultFolder;
        }
    }

    /** Warning: this will delete entire vault folder! */
    public static void deleteVaultFolder() {
        (new File(getVaultDir())).delete();
        // prepareVaultFolder acts only when the folder no longer exists. In that case it rebuilds
        // the folder together with its warning and .nomedia files.
        prepareVaultFolder();
    }

    /**
     * The monitor start and the warning file happen only when this call creates the folder, not on
     * every call.
     */
    public static void prepareVaultFolder() {
        File dirF = new File(getVaultDir());
        if (!dirF.exists()) {
            VaultLog.log("FileUtil", "prepareVaultFolder: create directory");
            dirF.mkdirs();
            VaultLog.startMonitor();
            // If this was reached from createWarningTextFile, the warningFileWriting flag is still
            // set, so this nested call returns false at once instead of recursing.
            createWarningTextFile(MobileDubaApplication.getInstance());
        }
    }

    /** Create temporary folder for jpeg decoding */
    public static void prepareTempFolder() {
        File direct = new File(tempVaultPath);
        if (!direct.exists()) {
            direct.mkdirs();
        }
    }

    public static void prepareRestoredFolder() {
        File direct = new File(restoredPhotoPath);
        if (!direct.exists()) {
            direct.mkdirs();
        }
    }

    /**
     * [private info]Create a _ text file under Vault folder for warning
     * the user not delete vault folder.
     * 
     * @return true if successfully created, otherwise false (also if it already exists
     *         or another call is in progress)
     */
    public static boolean createWarningTextFile(Context context) {
        boolean ret = true;
        // Re-entry guard. prepareVaultFolder, called below when the parent is missing, calls back
        // into this method.
        if (warningFileWriting) {
            return false;
        }
        warningFileWriting = true;

        // The ".TXT" suffix matters: listVaultFiles drops every file with a TXT extension, so this
        // file never counts as a vault image.
        String warningFileName = "_" + context.getResources().getString(R.string.intl_vault_warning_filename);
        File file = new File(getVaultDir(), warningFileName + ".TXT");
        if (!file.exists()) {
            File parentDir = file.getParentFile();
            if (!parentDir.exists()) {// [M][sometimes the parent path will be
                                      // deleted]
                prepareVaultFolder();
            }
            try {
                file.createNewFile();
                VaultLog.log("FileUtil", "createWarningTextFile success: " + file.toString());

                // [info]create nomedia file in vault folder
                File nomediafile = new File(getVaultDir(), ".nomedia");
                if (!nomediafile.exists()) {
                    nomediafile.createNewFile();
                    VaultLog.log("FileUtil", "create nomedia file success: " + file.toString());
                }
            } catch (IOException e) {
                e.printStackTrace();
                ret = false;
            }
        } else {
            // An existing warning file also returns false, so false does not always mean a
            // failure.
            ret = false;
        }
        // The flag is reset after both success and IOException, so later calls are not blocked.
        warningFileWriting = false;

        return ret;
    }

    public static boolean isSupportHidePhoto() {
        boolean isSupport = false;
        // The marker has no extension. listVaultFiles excludes it by its exact name.
        File file = new File(getVaultDir(), "_support_hide_photo");
        if (file != null) {
            isSupport = file.exists();
        }
        return isSupport;
    }

    /** Create the "_support_hide_photo" marker file under vault folder. */
    public static void createSupportHidePhotoFile() {
        if (hidePhotoFileWriting) {
            return; // [info]this is will block multi-thread request. not block process
                    // environment.
        }
        hidePhotoFileWriting = true;

        File file = new File(getVaultDir(), "_support_hide_photo");
        if (!file.exists()) {
            File parentDir = file.getParentFile();
            if (!parentDir.exists()) {// [M][sometimes the parent path will be
                                      // deleted]
                FileUtil.prepareVaultFolder();
            }
            try {
                file.createNewFile();
                VaultLog.log("FileUtil", "createSupportHidePhoto success: " + file.toString());
            } catch (IOException e) {
                e.printStackTrace();
                VaultLog.log("FileUtil", "Failed to createSupportHidePhoto :" + file.toString());
            }
        }
        hidePhotoFileWriting = false;
    }

    /** return all image list within the vault folder. */
    public static List<File> listVaultFiles() {
        // Returns null, not an empty list, when the dir is missing, is not a directory or cannot
        // be listed. getVaultFileCount turns that into 0.
        List<File> list = null;

        String vaultDir = getVaultDir();
        if (!TextUtils.isEmpty(vaultDir)) {
            File f = new File(vaultDir);
            if (f != null && f.exists() && f.isDirectory() && f.listFiles() != null) {
                File[] fileArray = f.listFiles();
                if (fileArray != null) {
                    list = new ArrayList<File>();
                    for (File file : fileArray) {
                        // Skips TXT files, .nomedia and the hide-photo marker. A name with no dot
                        // counts as its own extension, so a file named "txt" is skipped too.
                        if (!getFileExtension(file).equalsIgnoreCase("TXT") && !file.getName().equalsIgnoreCase(".nomedia")
                                && !file.getName().equalsIgnoreCase("_support_hide_photo")) {
                            list.add(file);
                        }
                    }
                }
            }
        }
        return list;

    }

    /** return the number of images in the vault folder. */
    public static int getVaultFileCount() {
        List<File> fileList = listVaultFiles();
        return fileList != null ? fileList.size() : 0;
    }

    /** [special method] for file only */
    public static boolean renameFile(File src, File dest) {
        boolean ok = false;
        if (src != null && src.exists()) {
            String srcName = src.getName();
            // The source name is marked before the move, so the mark is already in place when the
            // file disappears. It is undone if renameTo fails.
            VaultLog.markDelete(srcName);
            ok = src.renameTo(dest);
            if (!ok) { // rename failed so remove the mark
                VaultLog.log("FileUtil", String.format("renameTo failed from %s to %s", srcName, dest.toString()));
                VaultLog.unmarkDelete(srcName);
            }
        } else {
            VaultLog.log("FileUtil", "file not exist at renameTo");
        }
        return ok;
    }

    /** [special method] for file only */
    public static boolean deleteFile(File file) {
        boolean ok = false;
        if (file != null && file.exists()) {
            String fn = file.getName();

            // [info]mark the file for recycle bin
            VaultLog.markDelete(fn);
            ok = file.delete();
            VaultLog.log("FileUtil", "deleteFile: " + fn);
            if (!ok) { // delete failed so remove the mark
                VaultLog.unmarkDelete(fn);
            }
        } else {
            VaultLog.log("FileUtil", "file not exist at deleteFile");
        }
        return ok;
    }

    public static File getVaultFile(String fileName) {
        // Returns null for a null or empty name. The concatenation relies on the vault dir string
        // ending with a separator.
        return !TextUtils.isEmpty(fileName) ? new File(getVaultDir() + fileName) : null;
    }

    public static File getRestoredPhotoFile(long mediaId) {
        prepareRestoredFolder();
        return new File(getRestoredPhotoPath(mediaId));
    }

    public static String getRestoredPhotoPath(long mediaId) {
        // For example, mediaId 42 gives ".../DCIM/Cloud Vault (restored)/42.jpeg".
        return restoredPhotoPath + mediaId + ".jpeg";
    }

    /** Get the unique file which is not exist in the folder. */
    public static File getUniqueFile(File oriFile) {
        // A file that does not exist is returned unchanged. Otherwise this tries base_1.ext up to
        // base_999.ext, e.g. photo.jpg -> photo_1.jpg, and returns null if all 999 are taken. A
        // name with no dot keeps its full name as the extension, e.g. "notes" -> "notes_1.notes".
        File uniFile = oriFile; // default orignial file
        if (uniFile.exists()) {
            String fileFolder = uniFile.getParent();
            String baseName = getFileBaseName(uniFile);
            String ext = getFileExtension(uniFile);
            for (int uniq = 1; uniq < 1000; ++uniq) {
                uniFile = new File(fileFolder + File.separator + baseName + "_" + uniq + "." + ext);
                if (!uniFile.exists()) {
                    break; // great we find it!
                } else {
                    uniFile = null;
                }
            }
        }
        return uniFile;
    }

    /**
     * Test if the file is a .cms file.
     * [M disctinct detection of cms file]
     */
    public static boolean isCmsFile(File file) {
        boolean isCms = false;
        String fileName = file.getName();
        if (fileName.startsWith("cmsv-")) {
            String nopfx = fileName.substring("cmsv-".length());
            // 36 is the length of a canonical UUID string. The name counts as CMS only if the 36
            // characters after "cmsv-" parse as a UUID.
            if (nopfx.length() >= 36) {
                String nopfxId = nopfx.substring(0, 36);
                try {
                    UUID.fromString(nopfxId); // test the uuid format.
                    isCms = true;
                } catch (IllegalArgumentException ex) {
                    isCms = false;
                }
            }
        }
        return isCms;
    }

    /** Make the entire file to a .cms file. */
    public static File makeCmsFile(File file) {
        if (!isCmsFile(file)) {
            String baseName = getFileBaseName(file);
            // [M]keep at most the last 4 characters of the base name as suffix
            baseName = baseName.length() > 4 ? baseName.substring(baseName.length() - 4) : baseName;
            baseName += ".cms";
            // This only builds a new File in the same folder. Nothing is created or renamed on
            // disk, so the caller must move the data.
            file = new File(file.getParent(), "cmsv-" + UUID.randomUUID().toString() + "-" + baseName);
        }
        return file;
    }

    /** Delete both the file and corresponding media. */
    public static boolean removeFileAndMedia(File file, long mediaId) {
        // -1 means there is no media record, so only the file is deleted. With a media id, below
        // API 19 the file is deleted first, and a failure returns false. From API 19 on, only the
        // MediaStore row is deleted.
        if (mediaId == -1) {
            if (!deleteFile(file)) {
                return false;
            }
        } else {
            if (Build.VERSION.SDK_INT < 19) {
                if (!deleteFile(file)) {
                    return false;
                }
            }
            // Errors from the media delete are swallowed, so true does not confirm that the row is
            // gone.
            deleteMediaById(mediaId);
        }

        return true;
    }

    public static void scanMediaFile(File file) {
        // The MIME types and the callback are null, so the scan is fire-and-forget.
        MediaScannerConnection.scanFile(MobileDubaApplication.getInstance().getApplicationContext(), new String[] {file.getPath()}, null, null);
    }

    public static String getFileBaseName(File file) {
        String fileName = file.getName();
        // extIndex > 0 leaves dot-files intact: ".nomedia" keeps ".nomedia" as its base, and
        // "a.b.jpg" gives "a.b".
        int extIndex = fileName.lastIndexOf(".");
        if (extIndex > 0) {
            fileName = fileName.substring(0, extIndex);
        }
        return fileName;

    }

    public static String getFileExtension(File file) {
        String fileName = file.getName();
        // No dot, or only a leading dot, returns the whole name rather than an empty string:
        // ".nomedia" -> ".nomedia", "notes" -> "notes", "a.b.jpg" -> "jpg".
        int extIndex = fileName.lastIndexOf(".");
        String extension = null;
        if (extIndex > 0) {
            extension = fileName.substring(extIndex + 1);
        } else {
            extension = fileName;
        }
        return extension;
    }

    /** Determine the file size is within limit or not. */
    public static boolean isWithinSizeLimit(File file) {
        // 15728640 = 15 × 1024 × 1024. A null or missing file counts as not within the limit.
        final long FILE_LIMIT_BYTE = 15728640L; // 15MB

        boolean withinLimit = false;
        if (file != null && file.exists()) {
            if (file.length() <= FILE_LIMIT_BYTE) {
                withinLimit = true;
            }
        }
        return withinLimit;
    }

    private static void deleteMediaById(long id) {
        VaultLog.log("FileUtil", "deletMedia id = " + String.valueOf(id));
        ContentResolver contentResolver = MobileDubaApplication.getInstance().getContentResolver();
        // Builds the image's content URI from the id. A failing delete is ignored, so callers get
        // no signal.
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        try {
            contentResolver.delete(uri, null, null);
        } catch (Exception e) {
        } // failures are ignored.
        
    }



    /**
     * Create a temporary file for write jpeg from camera.
     * Note: temp file only allow jpeg format, with <b>".JPG"</b> suffix.
     */
    public static File createTempJpegFile() throws IOException {
        prepareTempFolder();
        // createTempFile puts random digits between the UUID prefix and ".JPG", and creates the
        // empty file on disk.
        return File.createTempFile(UUID.randomUUID().toString(), ".JPG", new File(tempVaultPath));
    }

    /**
     * Copy File source to dest. Create the dest file if it does not exist
     */
    public static void copyFile(File source, File dest) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(source);
            // FileOutputStream truncates an existing dest before the copy starts.
            os = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        } catch (IOException e) {
            throw e;
        } finally {
            try {
                if (is != null)
                    is.close();
                if (os != null)
                    os.close();
            } catch (IOException e) {
                throw e;
            }
        }
    }

    /** Marks the first launch once and triggers a clean up if the vault holds files. */
    public static void prepareVaultFolderAndRecover() {
        // Does nothing once the first launch is marked in VaultPref. A cleanup is sent only if the vault
        // held files at the moment of marking.
        if (!VaultPref.getInstance().isFirstLaunchMarked()) {
            VaultPref.getInstance().markFirstLaunch();
            if (getVaultFileCount() != 0) {
                VaultServiceClient.sendCleanUp();
            }
        }
    }

    /** Method for getting double backup dir path for File. */
    private static File getDoubleBackupDir() {
        ContextWrapper cw = new ContextWrapper(MobileDubaApplication.getInstance());
        // The backup dir lives in app-private internal storage. It has the same name as the hidden
        // vault folder but is a separate location.
        return new File(cw.getFilesDir(), ".CloudVault (Do not delete!)");
    }

    /** Method for getting double backup files count. */
    private static int getDoubleBackupCount() {
        ContextWrapper cw = new ContextWrapper(MobileDubaApplication.getInstance());
        File f = new File(cw.getFilesDir(), ".CloudVault (Do not delete!)");
        return f.exists() ? f.listFiles().length : 0;
    }

    /** Check the file's parent against the vault dir and backup dir, creating both if missing. */
    private static boolean isInvalidBackupPath(File file) {
        // Side effect: both the vault and backup folders exist afterwards, which the copy steps in
        // ensureDoubleBackupOnce rely on.
        File vdir = new File(getVaultDir());
        File bdir = getDoubleBackupDir();
        File pdir = file.getParentFile();

        // check and make sure both of the folders are exist.
        if (!vdir.exists()) {
            FileUtil.prepareVaultFolder();
        }
        if (!bdir.exists()) {
            bdir.mkdirs();
        }

        return vdir.equals(pdir) && bdir.equals(pdir);
    }

    public static boolean ensureDoubleBackupByName(String fileName, boolean alreadyBackup) {
        // Only the name matters downstream, because ensureDoubleBackupOnce rebuilds both paths
        // from it.
        return ensureDoubleBackup(new File(getVaultDir(), fileName), alreadyBackup);
    }

    /**
     * Ensure there is a backup in according to the file.</br>
     * This method does not reflect the file changes in VaultDB.
     * 
     * @param file
     *            a validate file from internal vault or invisible backup dir,
     *            Note: parent dir only should be Vault dir or backup dir
     * @param alreadyBackup
     *            set true if the file already backup in cms cloud</br>
     * @return true if backup OK
     */
    public static boolean ensureDoubleBackup(File file, boolean alreadyBackup) {
        boolean ret = false;
        try {
            // Only a FileNotFoundException leads to one retry, after the vault folder is rebuilt.
            // The retry also needs the vault to be available and its folder to still exist. Any
            // other IOException returns false.
            ret = ensureDoubleBackupOnce(file, alreadyBackup);
        } catch (IOException ex) {
            if (ex instanceof FileNotFoundException) {
                if (VaultUtil.isVaultAvailable()) {
                    VaultLog.log(logTag, "Let's recreate vault folder, ensureDoubleBackup - get FileNotFoundException: " + (ex != null ? ex.getMessage() : "null"));
                    File vfile = new File(getVaultDir());
                    if (vfile.exists()) {
                        // The vault folder is recreated, with its warning and .nomedia files,
                        // before the second attempt.
                        FileUtil.deleteVaultFolder();
                        try {
                            ret = ensureDoubleBackupOnce(file, alreadyBackup);
                        } catch (IOException ex2) {
                            VaultLog.log(logTag, "ensureDoubleBackup - get FileNotFoundException: " + (ex != null ? ex.getMessage() : "null"));
                        }
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Ensure there is a backup in according to the file.</br>
     * Note: this will not reflect in VaultDB
     * 
     * @param file
     *            a validate file from in vault or invisible backup dir,
     *            Note: parent should only vault or backup dir
     * @param alreadyBackup
     *            set true if the file already backup in cms cloud</br>
     * @return true if backup OK
     */
    public static boolean ensureDoubleBackupOnce(File file, boolean alreadyBackup) throws IOException {
        // IllegalArgumentException is unchecked, so it passes through ensureDoubleBackup's catch
        // and reaches the caller.
        if (isInvalidBackupPath(file)) {
            throw new IllegalArgumentException("ensureDoubleBackup Path is not illegal.");
        }

        String fileName = file.getName();
        File vdir = new File(getVaultDir());
        File bdir = getDoubleBackupDir();

        // Only the file name is used. The same name is looked up in both folders, whichever folder
        // the argument came from.
        File vf = new File(vdir, fileName);
        File bf = new File(bdir, fileName);

        boolean ret = true;
        try {
            // File only in the vault: copy it to backup unless it is cloud-backed. File only in
            // backup: restore it to the vault and bump the restore count. Neither exists: return false.
            // Both exist with different lengths: delete the backup if cloud-backed, else overwrite
            // it. Same length: do nothing and return true.
            if (vf.exists() && !bf.exists() && !alreadyBackup) {// copy to the backup dir
                // The backup dir is capped at 50 entries. Past that, the copy is skipped and false
                // is returned without an exception.
                if (getDoubleBackupCount() < 50) {
                    copyFile(vf, bf);
                    VaultLog.log(logTag, String.format("ensureDoubleBackup copy %s to %s", vf, bf));
                } else {
                    VaultLog.log(logTag, "DoubleBackup reach max");
                    ret = false;// just not backup
                }
            } else if (!vf.exists() && bf.exists()) {// copy back from backup dir
                copyFile(bf, vf);
                // The restore count counts restores from backup. ensureDoubleBackupAll reports it with
                // OP_TYPE_5 when it is above zero.
                int uc = VaultPref.getInstance().getDoubleBackupRestoreCount();
                VaultPref.getInstance().setDoubleBackupRestoreCount(++uc);
                VaultLog.log(logTag, String.format("ensureDoubleBackup copy %s to %s, restore count = %d", bf, vf, uc));
            } else if (!vf.exists() && !bf.exists()) {// no such files at all
                VaultLog.log(logTag, "ensureDoubleBackup - no file to ensure: " + file.toString());
                ret = false;
            } else if (vf.length() != bf.length()) {// size not same
                if (alreadyBackup) {// no backup
                    bf.delete();
                    VaultLog.log(logTag,
                            String.format("ensureDoubleBackup size/length difference, delete %s because file already cloud backup.",
                                    bf));
                } else {
                    copyFile(vf, bf);
                    VaultLog.log(logTag, String.format("ensureDoubleBackup size/length difference, copy %s to %s", vf, bf));
                }
            }
        } catch (IOException ex) {
            VaultLog.log(logTag, "ensureDoubleBackup - get IOException: " + (ex != null ? ex.getMessage() : "null"));
            // Rethrown so that ensureDoubleBackup can decide whether to retry.
            throw ex;
        }

        return ret;
    }

    /** Remove the file from vault and invisible folder. */
    public static boolean deleteDoubleBackup(File file) {
        if (isInvalidBackupPath(file)) {
            throw new IllegalArgumentException("ensureDoubleBackup Path is not illegal.");
        }

        boolean ret = false;
        String fileName = file.getName();
        File vdir = new File(getVaultDir());
        File bdir = getDoubleBackupDir();

        File vf = new File(vdir, fileName);
        File bf = new File(bdir, fileName);

        VaultLog.log(logTag, "deleteDoubleFile: " + file);

        // Returns true if either copy was deleted. It returns false only when neither existed or
        // both deletes failed.
        if (vf.exists()) {
            ret |= deleteFile(vf);
        }
        if (bf.exists()) {
            ret |= deleteFile(bf);
        }

        return ret;
    }

    /**
     * Do the backup all, comparing Vault folder and resources in database.</br>
     * 1,copy the missing files to backup folder, but avoid those cloud backup container already</br>
     * 2,copy the corrupt files if the sizes are not same</br>
     * 3,use backup files to repair missing files in vault folder</br>
     * 4,clean the files in backup folder that should not be there</br>
     * [info] this method runs in a background timer task.
     */
    static boolean ensureDoubleBackupAll(boolean cleanUnknownInBackupFolder) {
        VaultLog.log(logTag, "ensureDoubleBackupAll begin");

        // Map value 1 means local only, so a backup copy is needed. Value 2 means a cloud id
        // exists, so no backup copy is kept. For duplicate names, the last record wins.
        List<VaultFileInfo> dbFiles = (new VaultFileManager()).getAllFiles();
        File vdir = new File(getVaultDir());
        HashMap<String, Integer> dbFileMap = new HashMap<String, Integer>();

        for (VaultFileInfo f : dbFiles) {
            // add to backup map, 1 for work, 2 for already backup
            boolean flag = !TextUtils.isEmpty(f.cloudId);
            if (flag) {
                dbFileMap.put(f.fileName, 2);
            } else {
                dbFileMap.put(f.fileName, 1);
            }
        }

        // step 1 : clean up useless files in backup folder
        if (cleanUnknownInBackupFolder) {
            File[] bdirfls = getDoubleBackupDir().listFiles();
            // A null listing, from a missing or unreadable dir, is treated as empty.
            for (File bfile : (bdirfls != null ? bdirfls : new File[] {})) {
                Integer dbstat = dbFileMap.get(bfile.getName());
                // Deletes backup files that have no database record or that are already in the
                // cloud.
                if (dbstat == null || dbstat == 2) {// sync to the database
                    bfile.delete();
                    if (dbstat == null) {// no record in database
                        VaultLog.log(logTag, String.format("ensureDoubleBackupAll cleanup %s because no record in database", bfile.toString()));
                    } else if (dbstat == 2) {// file already backup
                        VaultLog.log(logTag, String.format("ensureDoubleBackupAll cleanup %s because already backup", bfile.toString()));
                    }
                }
            }
        }

        // step 2 : sync files in vault and backup folder
        for (VaultFileInfo f : dbFiles) {
            boolean flag = !TextUtils.isEmpty(f.cloudId);
            File vf = new File(vdir, f.fileName);
            ensureDoubleBackup(vf, flag);
        }

        VaultLog.log(logTag, String.format("ensureDoubleBackupAll completed, %d records checked.", dbFiles.size()));

        int uc = VaultPref.getInstance().getDoubleBackupRestoreCount();
        if (uc > 0) {
            new PicBackupReport(PicBackupReport.OP_TYPE_5, uc).report();
        }
        return true;
    }

    public static synchronized void triggerEnsureBackupRecoveryAll(int delayInMs) {
        // Refuses while CloudAvailability reports running. Nothing is queued, so the caller must
        // trigger again later.
        if (CloudAvailability.isRunning()) {
            VaultLog.log(logTag, "reject to call triggerEnsureBackupRecoveryAll because of local restore is running");
            return;
        }

        // timerRunning is true only while the task body runs. A timer that is scheduled but not
        // yet started is cancelled and replaced below, which restarts the delay.
        if (timerRunning.get()) {
            VaultLog.log(logTag, "Skip! triggerEnsureBackupRecoveryAll already running.");
            return;
        }
        VaultLog.log(logTag, String.format("triggerEnsureBackupRecoveryAll called in %d ms", delayInMs));

        if (backupTimer != null) {
            backupTimer.cancel();
            backupTimer.purge();
        }

        VaultLog.log(logTag, String.format("triggerEnsureBackupRecoveryAll in %d ms", delayInMs));
        backupTimer = new Timer();
        // Each trigger creates a fresh Timer thread, and the cancel above ends the previous one.
        backupTimer.schedule(new BackupRecoveryTask(), (delayInMs >= 0 ? delayInMs : defaultDelay)); // negative delay uses the default
    }

}
