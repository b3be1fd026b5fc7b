/*
 * Collects a user feedback report and uploads it on a background thread. init stores the message,
 * contact, image paths, category and device details in fields, and the setters add optional flags.
 * submit copies these values into a fresh ordered parameter map and queues one task. That task
 * adds a snapshot of backup counts and settings, and gathers the SDK settings folder with extra
 * logs and an ANR trace into a temporary folder, which it zips as the log attachment. It then
 * uploads the parameters, the zip and the images, reports the result to the callback and deletes
 * the temporary files.
 */
package com.drarivik.cyrero.feedback;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.cleanmaster.security.util.DeviceUtils;
import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.ThreadPoolFactory;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.device.DeviceInfo;
import com.drarivik.cyrero.sdk.core.ContactsBackup;
import com.drarivik.cyrero.util.CommonUtils;
import com.drarivik.cyrero.util.HttpUploader;
import com.drarivik.cyrero.util.UploadFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FeedbackManager {

    /**
     * Created eagerly when the class loads. The constructor reads BackupSdk.appContext once, so
     * that value must be set before this class is first used, and later changes to it are not
     * seen.
     */
    public static FeedbackManager sInstance = new FeedbackManager();
    private Context context = null;
    /**
     * Default sent as app_id if submit runs before init replaces it.
     */
    private int application_id = 14;
    /**
     * 渠道
     */
    private int channelCode = 0;
    private String type = "";
    private String model = "";
    private String sysVersion = "";
    private String uuid = "";
    private String version = "";
    String contact = "";
    private String language = "";
    private String mContent = "";
    /**
     * Only the upload task sets this, and only to yes. The task's else branch writes no straight
     * into the parameters, so a yes left from an earlier report does not carry into a later report
     * without a log.
     */
    String mHaveLog = "no";
    private String mHaveImage = "no";

    /**
     * Image count as text, kept in step with mHaveImage by init.
     */
    private String mImageNum = "0";
    /**
     * Replaced by a new map on every submit. Each queued task writes through its own final
     * reference to the map it was given, so a later submit does not disturb an earlier task's
     * parameters.
     */
    LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
    List<String> mPaths;
    private FeedbackItem mCategory;
    
    /**
     * Created on the first submit with a pool size of 1 and reused by later submits.
     */
    private ThreadPoolExecutor mExecutor = null;
    
    private String mAndroidId = "";
    /**
     * Sent as entry_from. init only overwrites it with a non-empty value, so an empty entryFrom
     * keeps the previous value.
     */
    private String mEntryFrom = "default";
    private String mMcc = "";
    private String mImType = "";
    private String mImAccount = "";
    /**
     * Chooses which of the two report endpoints the upload task uses; true by default.
     */
    boolean mUseOverseasServer = true;
    private boolean mAppLockEnabled = false;
    private boolean mScreensaverEnabled = false;
    private boolean mUsagePermEnabled = false;
    private String mLockMode = "";
    
    private FeedbackManager() {
        context = BackupSdk.appContext;
    }

    public static FeedbackManager getInstance() {
        return sInstance;
    }

    /**
     * Must run before submit, because it fills every field submit reads. paths may be null or
     * empty, which gives haveimage no and image_num 0; three paths give yes and 3. channelCode and
     * type are reset to 0 and feedback on every call.
     */
    public void init(int applicationId, String content, String contact, List<String> paths, FeedbackItem category, String entryFrom) {
    	application_id = applicationId;
        mPaths = paths;
        channelCode = 0;
        type = "feedback";
        model = getDeviceSerial();
        sysVersion = Build.VERSION.RELEASE;
        uuid = DeviceUtils.getUuid(context);
        version = getDeviceInfo();

        this.contact = contact;
        language = Locale.getDefault().getLanguage();
        this.mContent = content;
        mMcc = DeviceUtils.getMcc(context);

        if (null != mPaths && mPaths.size() > 0) {
            mHaveImage = "yes";
            mImageNum = mPaths.size() + "";
        } else {
            mHaveImage = "no";
            mImageNum = "0";
        }
        mCategory = category;
        mAndroidId = DeviceUtils.getAndroidId(context);
        if (!TextUtils.isEmpty(entryFrom)) {
        	mEntryFrom = entryFrom;
        }
    }
    
    public void setImType(String imType) {
    	mImType = imType;
    }
    
    public void setUseOverseasServer(boolean use) {
    	mUseOverseasServer = use;
    }
    
    public void setAppLockEnabled(boolean enabled) {
    	mAppLockEnabled = enabled;
    }
    
    public void setScreensaverEnabled(boolean enabled) {
    	mScreensaverEnabled = enabled;
    }
    
    public void setUsagePermEnabled(boolean enabled) {
    	mUsagePermEnabled = enabled;
    }
    
    public void setLockMode(String lockMode) {
    	mLockMode = lockMode;
    }
    
    public void setImAccount(String imAccount) {
    	mImAccount = imAccount;
    }
    
    /**
     * Joins CommonUtils.getVersionName and getVersionCode as name (code); for example 5.1 and 51
     * give 5.1 (51). An empty or null part becomes an empty string, so if both are missing the
     * result is " ()".
     */
    private String getDeviceInfo() {
        StringBuilder info = new StringBuilder();
        String deviceName = CommonUtils.getVersionName(context);
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = "";
        }

        String deviceSource = CommonUtils.getVersionCode(context);
        if (TextUtils.isEmpty(deviceSource)) {
            deviceSource = "";
        }
        info.append(deviceName).append(" (").append(deviceSource).append(")");
        return info.toString();
    }
    
    /**
     * Everything done on the caller's thread only builds the parameter map, in an insertion order
     * that LinkedHashMap keeps. The optional keys auto_category, account_name and mcc are added
     * only when their values exist. All slow work runs in the queued task, and callback is invoked
     * on the executor thread, not on the caller's.
     */
    public void submit(final UploadCallback callback) {
        final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        mParams = params;
    	mParams.put("app_id", application_id + "");
        mParams.put("chanel", channelCode + "");
        mParams.put("type", type);
        mParams.put("model", model);
        mParams.put("sysversion", sysVersion);
        mParams.put("uuid", uuid);
        mParams.put("version", version);
        mParams.put("syslang", language);
        mParams.put("content", mContent);
        mParams.put("contact", contact);
        mParams.put("haveimage", mHaveImage);
        mParams.put("image_num", mImageNum);
        if (TextUtils.isEmpty(mEntryFrom)) mEntryFrom = "default";//mEntryFrom has been ensured as not null during initialization
        mParams.put("entry_from", mEntryFrom);
        if (mCategory != null) {
        	mParams.put("auto_category", mCategory.code + "");
        }
        mParams.put("im_type", mImType);
        mParams.put("im_account", mImAccount);
        
        // Read from CmbSdkPrefs at submit time and left out when empty.
        String accountName = CmbSdkPrefs.getInstance().getPhototrimAccountName();
        if (!TextUtils.isEmpty(accountName)) {
        	mParams.put("account_name", accountName);
        }
        mParams.put("android_id", mAndroidId);
        mParams.put("rom_name", Build.DISPLAY);
        if (!TextUtils.isEmpty(mMcc)) {
        	mParams.put("mcc", mMcc);
        }

        if (null == mExecutor) {
            mExecutor = (ThreadPoolExecutor) ThreadPoolFactory.newFixedThreadPool(1);
        }
        // The task writes into params, the map captured here. It reads contact, mPaths and the
        // flag fields only when it runs, so setters called after submit but before the task starts
        // still change that report.
        mExecutor.submit(new Runnable() {
                            @Override
                            public void run() {
                                File tmpFile = null;
                                UploadFile uploadFile = null;
                                String snapShot = buildSnapshot();
                                params.put("datas_snapshot", snapShot);

                                refreshSdk();

                                File tmpFolder = null;
                                String source = BackupSdk.getSettingsValue();

                                // Logs are gathered only when the settings value names an existing
                                // directory. Otherwise no zip is made and havelog is sent as no.
                                File sourceFile = null != source ? new File(source) : null;
                                //先判断文件夹是否存在
                                if (null != sourceFile && sourceFile.exists() && sourceFile.isDirectory()) {

                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                                    Date now = new Date();
                                    String timeFormat = formatter.format(now);
                                    // The folder name is the timestamp plus the last path part of
                                    // contact. A contact abc gives <stamp>_abc, and a null contact
                                    // gives <stamp>_null through string concatenation.
                                    String contactName = null != contact ? new File(contact).getName() : contact;
                                    timeFormat += ("_" + contactName);

                                    String parent = sourceFile.getParent();
                                    // The temp folder sits next to the source folder and is named
                                    // FeedbackLogTemp. Leftovers from an earlier run are removed
                                    // first, so the zip holds only this report's files.
                                    parent = parent + File.separator + "FeedbackLogTemp";
                                    tmpFolder = new File(parent);
                                    if (tmpFolder.exists()) {
                                        deleteDir(tmpFolder);
                                    }

                                    tmpFolder.mkdir();

                                    // toStore is a subfolder of the temp folder, and the zip is
                                    // written next to that subfolder rather than inside it, so
                                    // zipping toStore never includes the archive itself.
                                    String toStore = tmpFolder.getAbsolutePath() + File.separator + timeFormat;
                                    copyDir(source, toStore);
                                    //把其他日志拷贝上去
                                    ArrayList<File> logs = BackupSdk.downloadHandler.getFiles();
                                    if (null != logs && logs.size() > 0) {
                                        for (File log : logs) {
                                            if (null != log && log.exists() && log.isFile()) {
                                                copyFile(log.getAbsolutePath(), toStore + File.separator + log.getName());
                                            }
                                        }
                                    }

                                    // Adds at most one ANR trace: the general trace file if it is
                                    // readable, otherwise the app-specific one.
                                    File traces = new File("/data/anr/traces.txt");
                                    if (traces.exists() && traces.canRead()) {
                                        copyFile(traces.getAbsolutePath(), toStore + File.separator + traces.getName());
                                    } else {
                                        traces = new File("/data/anr/traces_com.drarivik.cyrero.txt");
                                        if (traces.exists() && traces.canRead()) {
                                            copyFile(traces.getAbsolutePath(), toStore + File.separator + traces.getName());
                                        }
                                    }

                                    // A failure here is only logged; zipFolder opens its own
                                    // output stream and can still create the file.
                                    File tmpzipFile = new File(tmpFolder.getAbsolutePath() + File.separator + timeFormat + ".zip");
                                    if(!tmpzipFile.exists()) {
                                        try {
                                            tmpzipFile.createNewFile();
                                        } catch (IOException e) {
                                            Logger.error(LogModule.toulan, "create zipfile error");
                                        }
                                    }
                                    tmpFile = tmpzipFile;
                                    // A failed zip deletes the partial archive. The exists check
                                    // below then leaves uploadFile null, and the report is sent
                                    // without a log.
                                    try {
                                        zipFolder(toStore, tmpFile.getAbsolutePath());     //压缩日志文件夹
                                    } catch (Exception e) {
                                    	e.printStackTrace();
                                    	tmpFile.delete();
                                    }
                                    if(tmpFile.exists()){
                                        uploadFile = new UploadFile();
                                        uploadFile.setFile(tmpFile);
                                        uploadFile.setFieldName("log");
                                    }
                                    // The unzipped copy is removed right after zipping. The temp
                                    // folder holding the zip stays until the upload has finished.
                                    File r = new File(toStore);
                                    if(r.exists()){
                                        try {
                                        	if(deleteDir(r)) {
                                        		Logger.info(LogModule.toulan, "delete logTemp dir suc");
                                        	}
                                        } catch (Exception e) {
                                        	e.printStackTrace();
                                        }
                                    }
                                }
                                if (null != uploadFile) {
                                    mHaveLog = "yes";
                                    params.put("havelog", mHaveLog);
                                } else {
                                    params.put("havelog", "no");
                                }
                                // ServerSetting.route may rewrite the chosen endpoint before
                                // HttpUploader.upload receives it along with params, the optional
                                // log zip, mPaths and 3.
                                String url = mUseOverseasServer ? "https://report.example/report" : "https://report-cn.example/report";
                                url = com.drarivik.cyrero.sdk.settings.ServerSetting.route(url);
                                // Each task calls exactly one of onSuccess or onFailure, chosen
                                // only by the uploader's boolean result. An exception thrown
                                // earlier in the task skips both callbacks and the cleanup below.
                                if (HttpUploader.upload(url, params, uploadFile, mPaths, 3)) {
                                    callback.onSuccess();
                                } else {
                                    callback.onFailure();
                                }
                                // Cleanup runs after the callback, whatever the upload result.
                                // Deleting tmpFolder also removes the zip if the single-file
                                // delete failed.
                                if (tmpFile != null && tmpFile.exists()) {
                                    if(tmpFile.delete()) {
                                        Logger.debug(LogModule.toulan, "delete temp log suc");
                                    } else {
                                        Logger.debug(LogModule.toulan, "delete temp log fail");
                                    }
                                }
                                if (tmpFolder != null && tmpFolder.exists()) {
                                    deleteDir(tmpFolder);
                                }
                            }
                        }
            );
    }
    
    /**
     * Runs ContactsBackup.checkRelationAndReport with the manager's context. It is called from the
     * upload task, so it runs off the caller's thread.
     */
    final void refreshSdk() {
        ContactsBackup.checkRelationAndReport(context);
    }
    
    /**
     * Builds one line of labelled values, each starting with a space. Every backup type shows
     * counts from the two counting methods as first|second; 120 and 118 for category 1 give "
     * Contacts: 120|118". Booleans are written as 1 or 0, and Lock Mode is added only when the app
     * lock flag is set.
     */
    final String buildSnapshot() {
        StringBuilder snapshotBuilder = new StringBuilder();
        snapshotBuilder.append(" Contacts: " + countLocalItems(1) + "|" + countRemoteItems(1));
        snapshotBuilder.append(" SMS: " + countLocalItems(2) + "|" + countRemoteItems(2));
        snapshotBuilder.append(" Calllog: " + countLocalItems(3) + "|" + countRemoteItems(3));
        snapshotBuilder.append(" Picture: " + countLocalItems(12) + "|" + countRemoteItems(12));
        snapshotBuilder.append(" Backup with mobile network: " + CmbSdkPrefs.getInstance().isTransferIn3gAllowed());
        snapshotBuilder.append(" System Contacts Count: " + countSystemContacts());
        snapshotBuilder.append(" Applock enabled: " + (mAppLockEnabled ? 1 : 0));
        snapshotBuilder.append(" Screensaver enabled: " + (mScreensaverEnabled ? 1 : 0));
        snapshotBuilder.append(" Usage Perm enabled:" + ( mUsagePermEnabled ? 1 : 0));
        if (mAppLockEnabled) {
        	snapshotBuilder.append(" Lock Mode:" + mLockMode);
        }
        return snapshotBuilder.toString();
    }
    
    /**
     * Passes 1 as the second argument to getCountByCategory. If the backup service is not bound, 0
     * is returned instead, which looks the same as an empty category.
     */
    private int countLocalItems(int category) {
        int count = 0;
        try {
            count = PhotoBackupManager.getInstance().getCountByCategory(category, 1);
        } catch (ServiceNotBoundException e) {}
        return count;
    }

    /**
     * Same as countLocalItems, but passes 2 as the second argument; it also falls back to 0.
     */
    private int countRemoteItems(int category) {
        int count = 0;
        try {
            count = PhotoBackupManager.getInstance().getCountByCategory(category, 2);
        } catch (ServiceNotBoundException e) {}
        return count;
    }

    /**
     * Counts every row of the contacts provider's Contacts table. Any failure, such as a missing
     * permission or a null cursor, is logged and gives 0, and finally closes the cursor whenever
     * one was opened.
     */
    private int countSystemContacts() {
        int systemContactCount = 0;
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();

            cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                    null, null, null, null);
            systemContactCount = cursor.getCount();
        } catch (Exception e) {
            String val = "";
            if (null != e) {
                val = e.getMessage();
            }
            Logger.error(
                LogModule.toulan,
                "反馈时获取系统联系人系统总数异常, 异常信息:"
                    + val);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return systemContactCount;
    }

    /**
     * Deletes depth-first: files and subfolders go first, and the folder itself only after all of
     * them are gone. It stops at the first entry it cannot delete and returns false, leaving the
     * rest in place. A path that is not an existing directory also gives false.
     */
    private boolean deleteDir(File dir) {
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            int length = files.length;

            boolean deleted = true;

            for (int i = 0; i < length; i++) {
                File file = files[i];

                if (file.isFile()) {
                    deleted = deleteFile(file);

                    if (!deleted) {
                        return false;
                    }
                } else {
                    deleted = deleteDir(file);

                    if (!deleted) {
                        return false;
                    }
                }
            }

            if (deleted && dir.delete()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns false both when the file is already absent and when the delete fails.
     */
    public boolean deleteFile(File f) {
        if (f.exists() && f.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sent as model: the name DeviceInfo reports for this device.
     */
    private String getDeviceSerial() {
        String serial = null;
        if (TextUtils.isEmpty(serial))
            serial = new DeviceInfo(context).getDeviceName();
        return serial;
    }

    /**
     * Copies in 4 KB chunks. Any IOException, from an unreadable source or a destination that
     * cannot be created, is logged and gives false, and a failed copy may leave a partial
     * destination file. Both streams are closed in finally, and errors on close are ignored.
     */
    public static boolean copyFile(String srcPath, String dstPath) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(srcPath);
            fos = new FileOutputStream(dstPath);

            byte[] buffer = new byte[4096];
            int readBytes = 0;
            while ((readBytes = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, readBytes);
            }

            return true;
        } catch (IOException e) {
            if (null != e) {
                Logger.error(LogModule.toulan, "FileUtils.copyFile error : " + e.getMessage());
            }
            return false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }
    }
    
    /**
     * Creates toStore if it is missing, one level only through mkdir, then copies each file and
     * recurses into subfolders. The return value is the outcome of the last entry processed, and
     * an empty source folder gives false.
     */
    public static boolean copyDir(String source, String toStore) {
        boolean result = false;
        if(!TextUtils.isEmpty(toStore)) {
            File folder = new File(toStore);
            if(!folder.exists()) {
                folder.mkdir();
            }
        }

        if (!TextUtils.isEmpty(source)) {
            File file = new File(source);
            File temp = null;
            if (file != null) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isFile()) {
                        temp = files[i];
                        File r = new File(new File(toStore).getAbsolutePath() + File.separator + files[i].getName());
                        result = copyFile(temp.getPath(), r.getPath());
                    } else if (files[i].isDirectory()) {
                        result = copyDir(source + "/" + files[i].getName(), toStore + "/" + files[i].getName());
                    }
                }
            }
        }
        return  result;
    }
    
    /**
     * Writes one zip whose entry names start with the source folder's own name, so zipping /x/logs
     * gives entries like logs/a.txt. A null argument returns without creating anything. The zip
     * stream closes before the file stream, and the file stream is closed even if closing the zip
     * fails.
     */
    public static void zipFolder(String srcFolder, String destZipFile) throws IOException {
        if(null == srcFolder || null == destZipFile) return;
        ZipOutputStream zip = null;
        FileOutputStream fileWriter = null;

        fileWriter = new FileOutputStream(destZipFile);
        try {
            zip = new ZipOutputStream(fileWriter);
            File folder = new File(srcFolder);
            String baseName = folder.getParent() + File.separator;
            addToZip(baseName, folder.getName(), zip);

            zip.flush();
        } finally {
            try {
                if (zip != null) {
                    zip.close();
                }
            } finally {
                fileWriter.close();
            }
        }
    }
    
    /**
     * Walks the tree recursively. folderPath stays a fixed parent prefix, while fileName grows by
     * one level per call and is also used as the entry name. Files become entries that hold their
     * bytes, and an empty directory becomes a single entry ending in the separator so it is kept
     * when unzipped.
     */
    private static void addToZip(String folderPath, String fileName, ZipOutputStream zip)
            throws IOException {
        if(null == zip) return;
        File folder = new File(folderPath + fileName);
        if (folder.isFile()) {
            ZipEntry zipEntry = new ZipEntry(fileName);
            FileInputStream inputStream = new FileInputStream(folder);
            try {
                zip.putNextEntry(zipEntry);

                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer, 0, buffer.length)) != -1) {
                    zip.write(buffer, 0, length);
                }
            } finally {
                inputStream.close();
            }
        } else {
            String fileList[] = folder.list();
            if (fileList.length <= 0) {
                ZipEntry zipEntry = new ZipEntry(fileName + File.separator);
                zip.putNextEntry(zipEntry);
            }

            for (int i = 0; i < fileList.length; i++) {
                addToZip(folderPath, fileName + File.separator + fileList[i], zip);
            }
        }
    }
}
