/*
 * Gathers static vault helpers: starting background backup and recovery, deciding whether the
 * vault is usable and which mode it is in, moving old vault folders into the hidden vault
 * directory on a worker thread, and building debug logs. Migration and refresh depend on each
 * other: ensureVaultMigration marks the migration status as in progress, and refreshVaultState
 * returns early while that status holds. The worker thread later sets the final status and calls
 * refreshVaultState itself. The vault mode lives in VaultPref: isVaultModeActive fills it in while
 * it is still 0, and updateVaultMode raises it to 3 once cloud files exist.
 */
package ks.cm.antivirus.vault.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cleanmaster.security.util.DeviceUtils;
import com.cmsecurity.cloudspace.R;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cyrero.sdk.transfer3.CloudFile;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ks.cm.antivirus.api.ActionRouterActivity;
import ks.cm.antivirus.applock.applockconfig.AppLockUtils;
import ks.cm.antivirus.applock.applockconfig.RunningAppsHelper;
import ks.cm.antivirus.common.utils.AppUtils;
import ks.cm.antivirus.common.utils.IoUtils;
import ks.cm.antivirus.common.utils.StorageUtils;
import ks.cm.antivirus.config.CloudConfigReader;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.utils.SystemUtils;
import ks.cm.antivirus.vault.cloud.CloudBackupService;
import ks.cm.antivirus.vault.cloud.CloudUtil;
import ks.cm.antivirus.vault.service.VaultService;

public class VaultUtil {
    public static boolean sdkAtLeastTen = false;            // >= sdk 10 who supports cloud backup
    static {
        // Evaluated once when the class loads; refreshVaultState checks the flag before it asks
        // the backup service to run.
        if (Build.VERSION.SDK_INT >= 10) {
            sdkAtLeastTen = true;
        }
    }

    /**
     * Runs in a fixed order: fetch the VaultService instance, ask the backup service to run, and
     * then, only when a vault folder or record exists, trigger backup recovery and start log
     * monitoring.
     */
    public static void refreshVaultState() {
        // prevent touch db while db migrating
        if (VaultPref.getInstance().getMigrationStatus().equals("Migration.InProgress"))
            return;

        // Only called for its side effects; the returned instance is not kept.
        VaultService.getInstance();
        // 试图启动后台备份
        if (sdkAtLeastTen) {
            CloudBackupService.getInstance().runBackup();
        }
        if (hasAnyVaultFile()) {
            FileUtil.triggerEnsureBackupRecoveryAll(0);
            VaultLog.startMonitor();
        }
    }

    /**
     * Checks the context and the app lock setup first; if either check fails it logs and returns
     * without navigating.
     */
    public static void openVault(Context context, Intent callbackIntent) {
        if (context == null) {
            VaultLog.log("AppLock.Util", "Invalid argument!");
            return;
        }

        if (!AppLockUtils.isSetupComplete()) {
            VaultLog.log("AppLock.Util", "Vault is disabled !");
            return;
        }

        ActionRouterActivity.goToVault(context);
    }

    /**
     * True when the vault folder exists, even if it is empty, or when the database holds a record.
     * The folder check runs first, so the database is queried only when the folder is absent.
     */
    public static boolean hasAnyVaultFile(){
        VaultFileManager vaultFileManager = new VaultFileManager();
        return FileUtil.isVaultFolderExists() || vaultFileManager.getAllFiles().size() > 0;
    }

    /**
     * A non-empty cloud key string counts as a password being set; null and "" both give false.
     */
    public static boolean hasVaultPassword() {
        return !TextUtils.isEmpty(VaultPref.getInstance().getCloudKeyString());
    }

    /**
     * Counts each record whose file in the vault directory is missing or zero bytes, across all
     * records plus those from getFilesInState4. One such file is enough for true. Example: three
     * records with one file absent give a count of 1, so the result is true.
     */
    public static boolean needsRecovery() {
        boolean ret = false;
        VaultFileManager fileManager = new VaultFileManager();
        List<VaultFileInfo> fileInfoList = fileManager.getAllFiles();
        // addAll changes the list that getAllFiles returned, so that list must accept additions. A
        // record found in both lists is checked twice, which can only raise the count.
        fileInfoList.addAll(fileManager.getFilesInState4());
        int fileCount = 0;
        for (VaultFileInfo fileInfo : fileInfoList) {
            File file = new File(FileUtil.getVaultDir(), fileInfo.fileName);
            if (!file.exists() || (file.length() == 0)) {
                VaultLog.log("AppLock.Util", String.format("detect file missing: %s", fileInfo.fileName));
                fileCount += 1;
            }
        }

        VaultLog.log("AppLock.Util", String.format("isSuggestToRecovery: %d", fileCount));
        if (fileCount > 0) {
            ret = true;
        }
        return ret;
    }

    /**
     * Moves every record from getFilesInState4 to state 5, one row at a time; a failed
     * updateFileState is ignored.
     */
    public static void markBackupFilesState(){
        VaultFileManager fileManager = new VaultFileManager();
        List<VaultFileInfo> fileInfoArrayList = fileManager.getFilesInState4();
        for (VaultFileInfo fileInfo : fileInfoArrayList) {
            VaultFileDb.getInstance().updateFileState(fileInfo.id, 5);
        }
    }

    /**
     * Counts files on disk that FileUtil.isCmsFile accepts, not database records. It returns 0
     * when the path is not a directory or cannot be listed.
     */
    public static int countVaultFiles() {
        int filecount = 0;

        File folder = new File(FileUtil.getVaultDir());
        if (folder.isDirectory()) {
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (FileUtil.isCmsFile(file)) {
                        filecount++;
                    }
                }
            }
        }

        return filecount;
    }
    /**
     * Does nothing when createHintToast could not build a toast.
     */
    public static void showToast(String msg) {
        Toast hintToast = createHintToast(msg);
        if(hintToast != null) {
            hintToast.show();
        }
    }
    /**
     * Inflates the hint layout, puts msg in its text view and wraps it in a short toast. Any
     * exception, such as a missing view, gives null.
     */
    private static Toast createHintToast(String msg) {
        Toast toast = null;
        try {
            Context context = MobileDubaApplication.getInstance();
            if(context != null) {
                View view = AppUtils.inflateView(context, R.layout.intl_toast_applock_hint);
                TextView textView = (TextView) view.findViewById(R.id.applock_toast_text);
                textView.setText(msg);

                toast = new Toast(MobileDubaApplication.getInstance().getApplicationContext());
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            return null;
        }
        return toast;
    }

    /**
     * Returns "package/class" of the top activity of the most recent task, for example
     * "com.example/com.example.Main", or "" when no task is reported.
     */
    public static String getTopActivityName() {
        String packageName = "";
        String className = "";

        ActivityManager activityManager = (ActivityManager)MobileDubaApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(1);

        if (runningTaskInfo.size() >= 1) {
            packageName = runningTaskInfo.get(0).topActivity.getPackageName();
            className = runningTaskInfo.get(0).topActivity.getClassName();

            if (TextUtils.isEmpty(packageName)) {
                packageName = "";
            }

            if (TextUtils.isEmpty(className)) {
                className = "";
            }

            return packageName + "/" + className;
        }

        return "";
    }

    /**
     * Builds debug strings of running tasks and returns null only when there is no
     * ActivityManager. Errors of any kind are swallowed, and whatever was gathered before them is
     * returned.
     */
    protected static ArrayList<String> getRunningTaskList () {
        ArrayList<String> lstRunningTasks = null;
        ComponentName topActivity = null;

        final Context context = MobileDubaApplication.getInstance().getApplicationContext();

        final ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }

        lstRunningTasks = new ArrayList<String>();
        try {
            List<ActivityManager.RunningTaskInfo> runningTasks = null;
            ArrayList lstRecentTasks = new ArrayList<ComponentName>();

            // On KitKat and earlier, up to five tasks are listed as "base package: class/top
            // package: class". A device that is also flagged as task-limited runs the second
            // branch as well, so the list can mix both formats.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                runningTasks = activityManager.getRunningTasks(5);
                if (runningTasks != null && runningTasks.size() > 0) {
                    for (ActivityManager.RunningTaskInfo runningTask : runningTasks) {
                        topActivity = runningTask.topActivity;
                        ComponentName baseActivity = runningTask.baseActivity;

                        // Without a base activity, the entry starts with "/" followed by the top
                        // activity.
                        String strTaskName = "";

                        if (baseActivity != null) {
                            String basePackageName = baseActivity.getPackageName();
                            String baseClassName   = baseActivity.getClassName();
                            strTaskName = basePackageName + ": " + baseClassName;
                        }

                        if (topActivity != null) {
                            String topPackageName = topActivity.getPackageName();
                            String topClassName   = topActivity.getClassName();
                            strTaskName = strTaskName + "/" + topPackageName + ": " + topClassName;
                        }

                        lstRunningTasks.add(strTaskName);
                    }
                }
            }

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT || DeviceUtils.isRunningTasksLimited()) {
                final List<ComponentName> componentList = RunningAppsHelper.getRunningComponents(activityManager, lstRecentTasks);
                if (componentList != null && componentList.size() > 0) {
                    for (final ComponentName component : componentList) {
                        // only list components that differ from the previous one
                        if (component != null && !AppLockUtils.isKeyguardComponent(topActivity, component)) {
                            // Package and class are joined with no separator in this format.
                            lstRunningTasks.add(component.getPackageName() + component.getClassName());
                            // topActivity tracks the last listed component for the keyguard check.
                            // On the first pass it still holds the last task's top activity from
                            // the branch above, or null.
                            topActivity = component;
                        }
                    }
                }

            }
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        return lstRunningTasks;
    }

    /**
     * Write a directory listing to a {@link Writer}.
     * <p>
     * For debugging purposes only.
     *
     * @param out the writer
     * @param dir a directory
     * @throws IOException
     */
    public static void writeFolderListing(Writer out, File dir) throws IOException {
        // Starts at level 0, so no entry of dir is opened as a VaultFile.
        writeFolderTree(out, dir, 0);
    }

    /**
     * Writes the entry count, then, for each subdirectory, any nested listing its name calls for,
     * followed by its path. The first ülele entries in listing order are also opened with
     * VaultFile.open, and their key type and operation are written. A dir that is missing or not a
     * directory writes a single "not exist" line.
     */
    public static void writeFolderTree(Writer out, File dir, int ülele) throws IOException {
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            // A null listing, from a folder that cannot be read, is written as an empty one.
            if (files == null) {
                files = new File[0];
            }
            out.write("List size = " + files.length + "\n");
            for (int t = 0; t < files.length; t++) {

                if (files[t].isDirectory()) {
                    // DCIM is listed through writeFolderListing at level 0, so its entries are not
                    // opened as vault files.
                    if (files[t].getName().equals("DCIM")) {
                        writeFolderListing(out, files[t]);
                    } else if (files[t].getName().equals(".CloudVault (Do not delete!)")) {
                        out.write(" =========== CMS Vault ===========" + "\n");
                        writeFolderTree(out, files[t], 8);
                        out.write(" =========== Vault End ===========" + "\n");
                    } else if (files[t].getName().equals(".CloudVault")){
                        out.write(" =========== CMS Vault ===========" + "\n");
                        writeFolderTree(out, files[t], 5);
                        out.write(" =========== Vault End ===========" + "\n");
                    }
                    // Every subdirectory's path is written after its nested listing, including
                    // names not matched above.
                    out.write(files[t] + "\n");
                }

                // The index check applies to files and directories alike, so a subdirectory in the
                // first ülele slots is passed to VaultFile.open too.
                if (t < ülele) {

                    File folder = files[t];
                    String keytypeStr = "?";

                    VaultFile cmsFile;
                    try {
                        // A null result is written as "No/Empty File"; an exception writes its
                        // message, and the loop goes on to the next entry.
                        cmsFile = VaultFile.open(folder);

                        if (cmsFile == null) {
                            out.write("No/Empty File:" + (folder != null ? folder.getName() : "") + "\n");
                        } else {
                            keytypeStr = String.valueOf(cmsFile.getKeyType());
                            out.write(String.format("type: %s, p: %s", keytypeStr, cmsFile.getOperation()) + "\n");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        out.write(e.getMessage() + "\n");
                    }
                }
            }
        } else {
            out.write(String.format("Folder %s not exist\n", dir));
        }
    }
    

    /**
     * Set when migration starts and not cleared in this class, so ensureVaultMigration starts at
     * most one worker per process.
     */
    protected static Thread migrationThread = null;

    /**
     * The old version name is appended to the version stack, which collectLogFiles writes out as the "v:"
     * line.
     */
    public static void onAppMigrated(String oldVersionName) {
        VaultLog.log("AppLock.Util", "VaultUtil onAppMigrated");
        VaultPref.getInstance().appendVersionStack(oldVersionName);
        // Runs after the version is appended, so the reset follows the updated version stack.
        VaultLog.resetAutoReport();
    }

    /**
     * Handles three cases. If folder2 is absent, folder1 is renamed as a whole. If folder2 is a
     * plain file, it gives up with false. If folder2 is a directory, each child is renamed into
     * it, and the result is true only when all of them moved. Example: with two children and one
     * failed rename, it returns false and folder1 is kept holding that child.
     */
    public static boolean moveFolderContents(File folder1, File folder2) {
        boolean success = false;
        if (!folder2.exists()) {
            VaultLog.log("AppLock.Util", "move folder to " + folder2);
            success = folder1.renameTo(folder2);
        } else if (!folder2.isDirectory()) {
            VaultLog.log("AppLock.Util", "failed to migrate because there's .CMSVault file there");
        } else {
            File[] files1 = folder1.listFiles();
            success = true;
            if (files1 != null) {
                VaultLog.log("AppLock.Util", "move file one by one to " + folder2);
                for (File file1 : files1) {
                    File file2 = new File(folder2, file1.getName());
                    if (!file1.renameTo(file2)) {
                        success = false;
                        VaultLog.log("AppLock.Util", "fail to move file: " + file1.toString());
                    }
                }
            }

            // delete the source folder once it is empty
            File[] remainingFiles = folder1.listFiles();
            // A null listing also counts as empty, so folder1 is deleted then too.
            if (remainingFiles == null || remainingFiles.length == 0) {
                FileUtil.deleteFile(folder1);
            }

        }

        return success;
    }

    /**
     * Prepares the vault folder and runs recovery through FileUtil. It is called on the
     * already-migrated path and again after the worker finishes.
     */
    public static void updateVaultAfterMigration(boolean migrated) {
        FileUtil.prepareVaultFolderAndRecover();
    }

    /**
     * Returns at once if a worker already exists. If the stored folder already equals
     * FileUtil.getVaultDir(), it only prepares the folder. Otherwise it marks migration in
     * progress and starts a thread that moves the DCIM and external vault folders into the hidden
     * directory.
     */
    public static void ensureVaultMigration() {
        VaultLog.log("AppLock.Util", "ensureVaultMigration");

        if (migrationThread != null) {
            return;
        } else {
            String vaultFolder = VaultPref.getInstance().getVaultFolder();

            if (FileUtil.getVaultDir().equals(vaultFolder)) {
                VaultLog.log("AppLock.Util", "Already Migrated.");
                updateVaultAfterMigration(false);
            } else {
                // An empty stored folder is first set to the hidden dir with status "", and the
                // status is then overwritten with InProgress just below.
                if (TextUtils.isEmpty(vaultFolder)) {
                    VaultPref.getInstance().setVaultFolder(FileUtil.getHiddenVaultDir());
                    VaultPref.getInstance().setMigrationStatus("");
                }

                VaultLog.log("AppLock.Util", "set Migration in Progress");
                // While this status holds, refreshVaultState returns early; the worker replaces it
                // with "Migration.Done" or "".
                VaultPref.getInstance().setMigrationStatus("Migration.InProgress");

                migrationThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean migrated = false;

                        String[] internalExternalDirs = new String[] {
                                FileUtil.getDcimVaultDir(),
                                FileUtil.getExternalVaultDir()
                        };

                        File targetDir = new File(FileUtil.getHiddenVaultDir());

                        for (String srcFolderStr : internalExternalDirs) {
                            File srcFolder = new File(srcFolderStr);
                            if(srcFolder.exists()) {
                                // With |=, the result stays true once any source moved fully.
                                // Example: DCIM moved and the external folder is absent, so
                                // migrated is true.
                                migrated |= moveFolderContents(srcFolder, targetDir);
                            }
                        }

                        // On failure, only the status goes back to "", and the folder preference
                        // keeps its earlier value.
                        if (migrated) {
                            VaultPref.getInstance().setMigrationStatus("Migration.Done");
                            VaultPref.getInstance().setVaultFolder(FileUtil.getHiddenVaultDir());

                            VaultLog.log("AppLock.Util","Successful Migration");
                            VaultLog.log("AppLock.Util", "prepare to create warning text file.");
                            FileUtil.createWarningTextFile(MobileDubaApplication.getInstance());
                        } else {
                            VaultPref.getInstance().setMigrationStatus("");
                            VaultLog.log("AppLock.Util","Failed Migration by move folder");
                        }

                        // Both calls run whatever the outcome, after the status has left
                        // InProgress, so refreshVaultState does not return early.
                        updateVaultAfterMigration(true);
                        refreshVaultState();
                    }
                });
                migrationThread.start();
            }
        }
    }

    /**
     * Same effect as calling ensureVaultMigration directly.
     */
    public static void checkVaultMigration() {
        ensureVaultMigration();
    }
    
    /**
     * Registering a null receiver returns the last sticky USB_STATE intent. No intent, no extras
     * or any other exception give false, and a missing "connected" extra reads as false.
     */
    public static boolean isUsbConnected(Context ctx) {
        try {
            Intent intent = ctx.registerReceiver(null, new IntentFilter("android.hardware.usb.action.USB_STATE"));
            Bundle extras = intent.getExtras();
            return extras.getBoolean("connected");
        } catch (Exception xe) {
            // Ignore
        }
        return false;
    }
    
    /**
     * Writes debug files into the log dir: a copy of the Vault database, and a FileList.txt
     * holding the device id, account name, email, version stack, USB state, vault folder tree,
     * free internal storage and running tasks. It returns those of the database copy, FileList.txt
     * and VaultLog.txt that exist afterwards, in that order.
     */
    public static ArrayList<File> collectLogFiles() {
    	ContextWrapper context = new ContextWrapper(MobileDubaApplication.getInstance());
    	File dbFile = context.getDatabasePath("Vault");
    	
    	 String logFolder = StorageUtils.getLogDir();
    	 File file = new File(logFolder);
    	 file.mkdir();
    	 File log = new File(file.getAbsolutePath() + "/Vault");
    	 // Deleting the old copy first means a failed copy leaves no file, so the copy is then
    	 // left out of the returned list.
    	 if(log.exists()) {
             log.delete();
         }
    	 try{
    		 FileUtil.copyFile(dbFile, log);
    	 }catch(Exception e){
    		 
    	 }
    	 
    	 File f=new File(file.getAbsolutePath() + "/FileList.txt");
         if(f.exists()){
        	 f.delete();
         }
         BufferedWriter par = null;
         try{
             par=new BufferedWriter(new FileWriter(f));

             String text = "id:";
             Set<String> setMail = new HashSet<String>();
             String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
             text += androidID;

             text += "\n";

             String cloudAccount = CmbSdkPrefs.getInstance().getPhototrimAccountName();
             text += "name:" + cloudAccount + "\n";

             String effectiveEmail = CmbSdkPrefs.getInstance().getEffectiveEmail();
             text += "email:" + effectiveEmail;
             text += "\n";

             String versionStack = VaultPref.getInstance().getVersionStack();
             text += "v:" + versionStack;
             text += "\n";

             par.write(text);

             if(isUsbConnected(MobileDubaApplication.getInstance())){
                 par.write("\n\n" + "USB Connected.");
             }else{
                 par.write("USB Not Connected.");
             }

             File vaultFile = null;
             String file2;

             par.append("\n");

             par.write("---------- /.CMSVault ------------" + "\n\n");

             vaultFile = new File(Environment.getExternalStorageDirectory(), ".CloudVault (Do not delete!)");
             // Only the first five entries of the vault folder are opened as VaultFile.
             int lele = 5;

             writeFolderTree(par, vaultFile, lele);

             par.write("---------- DCIM ------------" + "\n\n");
             file2 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
             par.write("InternalStorage Available = " + SystemUtils.getAvailableInternalStorage() + "\n");
             par.write("\n========== Running Task List ==========\n");

             for (String task : getRunningTaskList()) {
                 par.write(task + "\n");
             }

             // par is closed here and again by closeQuietly in finally; closing a BufferedWriter a
             // second time has no effect.
             par.close();
         }
         catch (IOException e) {
                   e.printStackTrace();
         }
         finally {
             IoUtils.closeQuietly(par);
         }
         
         ArrayList<File> fileList = new ArrayList<File>();
         String logFolder2 = StorageUtils.getLogDir();
         File log2 = new File(logFolder2, "VaultLog.txt");
         if(log.exists()){
             fileList.add(log);
         }
         if(f.exists()){
             fileList.add(f);
         }
         if (log2.exists()) {
             fileList.add(log2);
         }
         return fileList;
    }

    /**
     * True when hiding photos is supported outright, or when the cloud flag allows hiding and the
     * mode resolves to 2. Reaching isVaultModeActive may store a derived mode.
     */
    public static boolean isVaultAvailable() {
        return FileUtil.isSupportHidePhoto() || (isHidePhotoEnabled() && isVaultModeActive());
    }
    
    /**
     * Works like isVaultAvailable, except that a stored mode of 3 is also accepted.
     */
    public static boolean isVaultFullyAvailable() {
        return FileUtil.isSupportHidePhoto() || (isHidePhotoEnabled() && (isVaultModeActive() || 3 == VaultPref.getInstance().getVaultMode()));
    }

    public static boolean isHidePhotoEnabled() {
        // The third argument, true, is passed as the default value for the flag.
        return CloudConfigReader.getBoolean("cloud_secret_box_config", "enable_vault_hide_photo", true);
    }
    
    /**
     * Examples: stored mode 0 with no vault files and no cloud backup stores 2 and returns true.
     * Stored mode 0 with vault files but no hide support stores 1 and returns false.
     */
    public static boolean isVaultModeActive(){
    	int mode = VaultPref.getInstance().getVaultMode();
    	// mode 0 means not decided yet: derive it from local files and cloud backup
    	if(VaultPref.getInstance().getVaultMode() == 0){
	        if(hasAnyVaultFile()){
	            if(FileUtil.isSupportHidePhoto()){
	                mode = 2;
	            }else{
	                mode = 1;
	            }
	        }else{
	            if(hasCloudBackup()){
	                mode = 3;
	            }else{
	                mode = 2;
	            }
	        }
	        // Because the derived mode is stored, the file and cloud queries run only while the
	        // stored mode is 0.
	        VaultPref.getInstance().setVaultMode(mode);
    	}
        return 2 == mode;
    }
    
    /**
     * Mode 3 sticks: once stored, the method returns true without querying. Otherwise it queries
     * the cloud and stores 3 only when a backup exists, leaving the mode unchanged when none does.
     */
    public static boolean updateVaultMode() {
        if (3 == VaultPref.getInstance().getVaultMode()) {
            return true;
        } else {
            boolean hasCloudBackup = hasCloudBackup();
            if (hasCloudBackup) {
                VaultPref.getInstance().setVaultMode(3);
            }
            return hasCloudBackup;
        }
    }
    
    /**
     * Asks the cloud only for a logged-in account, calling queryFiles with 2016L and false. A
     * return of 0 with at least one file counts as a backup. Not logged in, a non-zero return or
     * an empty list gives false.
     */
    public static boolean hasCloudBackup() {
        boolean hasCloudBackup = false;
        CmbSdkPrefs pref = CmbSdkPrefs.getInstance();
        if(pref.isPhototrimLoggedIn()){
            List<CloudFile> allFiles = new ArrayList<CloudFile>();
            if (CloudUtil.getCloudManager().queryFiles(2016L, false, allFiles)
                    == 0) {
                if (allFiles.size() > 0) {
                    hasCloudBackup = true;
                }
            }
        }
        return hasCloudBackup;
    }
        
    /**
     * The limit is reached at 50: with 30 records, 20 new photos give 50, so the result is true.
     * isSpaceAtLimit uses > instead, so that case is false there and 21 photos make it true.
     */
    public static final boolean isSpaceInsufficient(int photoCount) {
    	return isVaultAvailable() && isVaultModeActive() && (photoCount >= 50 || photoCount + getVaultFileCount() >= 50);
    }
    
    public static final boolean isSpaceAtLimit(int photoCount) {
    	return isVaultAvailable() && isVaultModeActive() && (photoCount > 50 || photoCount + getVaultFileCount() > 50);
    }
    
    /**
     * Counts database records, not files on disk; a null list counts as 0.
     */
    public static int getVaultFileCount() {
        List<VaultFileInfo> vaultFileInfos = new VaultFileManager().getAllFiles();
        return vaultFileInfos == null ? 0 : vaultFileInfos.size();
    }
    
    public static String getVaultTitle(Context context) {
        String title;
        // Shows the plain title when there are no records, or when the vault is available and
        // cloud mode 3 holds. Otherwise the title carries the record count. updateVaultMode runs
        // only after both earlier checks pass, and may query the cloud.
        if (getVaultFileCount() == 0 || (isVaultAvailable() && updateVaultMode())) {
            title = context.getString(R.string.intl_applock_private_photos);
        } else {
            title = context.getString(R.string.applock_vault_setting_title_plenty, getVaultFileCount());
        }
        return title;
    }

    public static String getDcimPath() {
        // Absolute path of the public DCIM directory on external storage.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
    }
}
