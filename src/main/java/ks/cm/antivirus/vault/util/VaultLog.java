/*
 * Holds the state shared with VaultFileObserver and reports on the vault directory. Log lines go
 * to logcat and a VaultLog.txt file while a cloud setting allows it. startMonitor creates the
 * observer unless one is set; the observer treats paths passed to markDelete as expected deletions
 * and answers other removals through restartMonitor, which calls scheduleReport. scheduleReport
 * restarts a 10-second timer on each call, so a burst of events leads to one doReport, which sends
 * two reports and then refreshes lastCount and clears reportSession.
 */
package ks.cm.antivirus.vault.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.utils.log.DebugMode;
import com.drarivik.utils.log.FileLog;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import ks.cm.antivirus.config.CloudConfigReader;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.utils.SystemUtils;

public class VaultLog {
    
    protected static Timer timer = null;

    /**
     * Delay in milliseconds before a scheduled report runs: 10 * 1000 = 10 seconds.
     */
    protected static int timerPeriod = 10 * 1000;
    
    private static Object lock = new Object(); 
    
    /**
     * Paths expected to disappear, each mapped to 1; a concurrent map because FileObserver
     * delivers onEvent on its own thread.
     */
    private static ConcurrentHashMap<String, Integer> markedForDelete = new ConcurrentHashMap<String, Integer>();
    
    public static void log(String category, String msg) 
    {        
        writeLog(category, msg);
    }
    
    public static void logWithMode(String category, String msg, DebugMode.LOG_MODE mode) 
    {        
        writeLog(category, msg);
    }

    /** Sends the pending monitor report now instead of waiting for the next one. */
    public static void flush()
    {
        // The pending timer is cancelled before reporting directly, so the queued report does not
        // also run later; doReport then runs on the calling thread outside the lock.
        synchronized (lock)
        {
            if (timer != null)
            {
                timer.cancel();
                timer.purge();
                timer = null;
            }
        }
        doReport();
    }

    public static void logException(String category, String message,
            Throwable ex) {
        writeLog(category, message);

        // The stack trace goes out as a second entry under the same category.
        if (ex != null) {
            StringWriter errors = new StringWriter();
            ex.printStackTrace(new PrintWriter(errors));
            writeLog(category, errors.toString());
        }
    }
      
    private static void writeLog(String category, String msg) 
    {
        // Both logcat and the file receive the line only when this cloud setting reads true.
        if (CloudConfigReader.getBoolean("cloud_secret_box_config", "write_secret_box_log", true)) 
        {
            Log.d("SecretBoxLog", "" + category + "> " + msg);
            FileLog.getInstance().appendLogDefault("VaultLog.txt", "[" + category + "]\t" + msg);
        }        
    }
    
    /**
     * Non-null while an observer is running; startMonitor returns early when it is set, and
     * VaultFileObserver clears it when the directory is deleted or moved.
     */
    static VaultFileObserver monitor = null;

    public static void resetAutoReport() 
    {
        VaultLog.log("VaultLogUtil", "resetAutoReportFlag");
        GlobalPref.getInstance().putBoolean("secret_box_auto_report", false);
    }    
    
    /**
     * Top activity name captured by the first scheduleReport after a report; later reschedules
     * keep it until refreshState clears it.
     */
    private static String reportSession = null;
    
    public static void scheduleReport(Context context, boolean sync) 
    {        
        synchronized (lock)
        {
            if (timer != null) 
            {
                timer.cancel();
                timer.purge();
                timer = null;
            }
            
            if (reportSession == null) 
            {
                reportSession = VaultUtil.getTopActivityName();
            }
            
            final Timer newTimer = new Timer();
            timer = newTimer;
            newTimer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    doReport();   
                    synchronized (lock)
                    {
                        // Clears timer only if no later scheduleReport replaced it, so a finished
                        // task never drops a newer pending timer.
                        if (timer == newTimer)
                        {
                            timer = null;
                        }
                    }
                }
            }, timerPeriod);
        }

    }
    
    public static void markDelete(String filePath) 
    {
        // Each path is stored once; repeated marks only log.
        if (markedForDelete.containsKey(filePath)) 
        {
            VaultLog.log("CMSVaultEvent", "MarkDelete Again!");
        } 
        else 
        {
            markedForDelete.put(filePath, 1);
        }
    }
    
    public static boolean isMarkedDelete(String filePath) 
    {
        return markedForDelete.containsKey(filePath);
    }
    
    public static void unmarkDelete(String filePath) 
    {
        markedForDelete.remove(filePath);
    }
    
    /**
     * -1 until first counted; holds the vault file count as of the previous report, observer
     * refresh or new monitor.
     */
    static int lastCount = -1;
    
    private static void refreshState() 
    {   
        lastCount = FileUtil.getVaultFileCount();
        reportSession = null;
    }
    
    static void doReport()
    {
        String account = CmbSdkPrefs.getInstance().getPhototrimAccountName();

        VaultFileManager vm = new VaultFileManager();
        int dbTotalCount = vm.getAllFiles().size();
        int cloud = vm.getCloudFiles().size();
        int sdcard = FileUtil.getVaultFileCount();

        // Integer division by 1048576, so 5368709120 becomes 5120.
        int remain = (int) (SystemUtils.getAvailableSize() / (1024 * 1024));
        VaultMonitorReport vaultMonitorReport = new VaultMonitorReport(
                reportSession, account, dbTotalCount, cloud, lastCount, sdcard, remain);
        vaultMonitorReport.report();

        PicBackupReport report = new PicBackupReport(
                PicBackupReport.OP_TYPE_4, lastCount);
        report.report();

        // Runs after both reports so they carry the lastCount from before this refresh.
        refreshState();
    }
    
    public static void startMonitor() 
    {
        synchronized(lock) 
        {
            if (monitor != null) 
            {
                // monitor has been started
                return;
            }
            String vaultDir = FileUtil.getVaultDir();
            // Without a vault directory path no observer is created and lastCount is left
            // unchanged.
            if (TextUtils.isEmpty(vaultDir)) 
            {
                return;
            }
            File dir = new File(vaultDir);
            if (!dir.exists()) 
            {                
                dir.mkdir();
            }
            
            log("CMSVaultEvent", "start Monitor .CMSVault folder:" + FileUtil.getVaultDir());
            monitor = new VaultFileObserver(FileUtil.getVaultDir());
            monitor.startWatching();
        }
        // Reached only when a new observer was just started.
        lastCount = FileUtil.getVaultFileCount();
    }
    
    static void restartMonitor() 
    {   
        // Does not recreate the observer: it only schedules a report and triggers FileUtil's
        // backup recovery.
        scheduleReport(MobileDubaApplication.getInstance(), false);
        FileUtil.triggerEnsureBackupRecoveryAll(10000);
    }
    

}
