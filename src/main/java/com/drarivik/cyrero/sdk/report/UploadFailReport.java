/*
 * Reports an upload failure as the "cmsecurity_upload_fail" event. It carries the failing
 * function, return code, URL, a seconds timestamp and the custom backup root as backup key. create
 * replaces a null function or URL with an empty string before storing it, and setBackupKey does
 * the same for the key.
 */
package com.drarivik.cyrero.sdk.report;

import com.drarivik.cyrero.sdk.storage.BackupStorage;

public class UploadFailReport extends ReportBase {
   private String function = "";
   private int retCode = 0;
   private String url = "";
   private String backupKey = "";

   @Override
   public void fillValues() {
      this.startSession("cmsecurity_upload_fail");
      this.putString("function", this.function);
      this.putInt("retcode", this.retCode);
      this.putString("url", this.url);
      // The function name is written a second time under the "failfunction" key.
      this.putString("failfunction", this.function);
      this.putInt("uptime2", (int)(System.currentTimeMillis()/1000L));
      this.putString("backup_key", this.backupKey);
   }

   public void setFunction(String function) {
      this.function = function;
   }

   public void setRetCode(int retCode) {
      this.retCode = retCode;
   }

   public void setUrl(String url) {
      this.url = url;
   }

   public void setBackupKey(String backupKey) {
      this.backupKey = backupKey;
      if(this.backupKey == null) {
         this.backupKey = "";
      }

   }

   public static UploadFailReport create(String function, int retCode, String url) {
      // Null inputs are normalized here because setFunction and setUrl store whatever they
      // receive.
      if(function == null) {
         function = "";
      }

      if(url == null) {
         url = "";
      }

      UploadFailReport report = new UploadFailReport();
      report.setFunction(function);
      report.setRetCode(retCode);
      report.setUrl(url);
      report.setBackupKey(BackupStorage.getCustomBackupRoot());
      return report;
   }
}
