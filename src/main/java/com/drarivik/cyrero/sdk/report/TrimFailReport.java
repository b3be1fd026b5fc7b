/*
 * Reports a trim failure as the "cmsecurity_trim_fail" event. It carries the return code, message,
 * failure source, a seconds timestamp and the custom backup root as backup key. create sets the
 * fields and reads the key, and fillValues writes them when submit runs.
 */
package com.drarivik.cyrero.sdk.report;

import com.drarivik.cyrero.sdk.storage.BackupStorage;

public class TrimFailReport extends ReportBase {
   private int retCode = 0;
   private String message = "";
   private int failSource = 0;
   private String backupKey = "";

   @Override
   public void fillValues() {
      this.startSession("cmsecurity_trim_fail");
      this.putInt("retcode", this.retCode);
      this.putString("message", this.message);
      this.putInt("failsource", this.failSource);
      // Seconds since the epoch, from the current time, cast to int.
      this.putInt("uptime2", (int)(System.currentTimeMillis()/1000L));
      this.putString("backup_key", this.backupKey);
   }

   public void setRetCode(int retCode) {
      this.retCode = retCode;
   }

   public void setMessage(String message) {
      this.message = message;
   }

   public void setFailSource(int failSource) {
      this.failSource = failSource;
   }

   public void fillBackupKey() {
      this.backupKey = BackupStorage.getCustomBackupRoot();
      // Null from BackupStorage is stored as an empty string.
      if(this.backupKey == null) {
         this.backupKey = "";
      }

   }

   public static TrimFailReport create(int retCode, String message, int failSource) {
      TrimFailReport report = new TrimFailReport();
      report.setRetCode(retCode);
      report.setMessage(message);
      report.setFailSource(failSource);
      report.fillBackupKey();
      return report;
   }
}
