/*
 * Collects the outcome of a contact backup and sends it as the "cmsecurity_backup_contacts_en"
 * event through ReportBase. create fills every field in one call, including the network type from
 * the SDK context and the custom backup root as backup key. submit then runs fillValues, which
 * starts the session before writing any value.
 */
package com.drarivik.cyrero.sdk.report;

import android.content.Context;

import com.drarivik.cyrero.sdk.platform.SdkRegistry;
import com.drarivik.cyrero.sdk.storage.BackupStorage;
import com.drarivik.cmbackupsdk.phototrims.report.NetworkState;

public class ContactBackupReport extends ReportBase {
   private int result = 0;
   private int bNum = 0;
   private int sNum = 0;
   private int net = 0;
   /**
    * Holds 0 or 1 as a byte and is widened to int when reported.
    */
   private byte firstTime = 0;
   private int engineCode = 0;
   private String engineMsg = "";
   private String backupKey = "";

   @Override
   public void fillValues() {
      this.startSession("cmsecurity_backup_contacts_en");
      this.putInt("s_num", this.sNum);
      this.putInt("result", this.result);
      this.putInt("b_num", this.bNum);
      this.putInt("first_time", this.firstTime);
      this.putInt("engine_code", this.engineCode);
      this.putString("engine_msg", this.engineMsg);
      this.putInt("net", this.net);
      // Current time in whole seconds, cast to int. For example, 1,234,567,890,123 ms becomes
      // 1,234,567,890.
      this.putInt("uptime2", (int)(System.currentTimeMillis()/1000L));
      // setBackupKey stores null as given, so null is replaced by an empty string here just before
      // it is written.
      if(this.backupKey == null) {
         this.backupKey = "";
      }

      this.putString("backup_key", this.backupKey);
   }

   public void loadNetType() {
      Context context = null;

      // If the provider or its context cannot be obtained, the exception is swallowed and context
      // stays null when passed to NetworkState.
      try {
         context = SdkRegistry.getContextProvider().getContext();
      } catch (Exception e) {
         ;
      }

      this.net = NetworkState.getNetworkType(context);
   }

   // Reported as 0 for a first backup, 1 otherwise.
   public void setFirstTime(boolean firstTime) {
      this.firstTime = (byte)(firstTime?0:1);
   }

   public void setResult(int result) {
      this.result = result;
   }

   public void setBNum(int bNum) {
      this.bNum = bNum;
   }

   public void setSNum(int sNum) {
      this.sNum = sNum;
   }

   public void setEngineCode(int engineCode) {
      this.engineCode = engineCode;
   }

   public void setEngineMsg(String engineMsg) {
      this.engineMsg = engineMsg;
   }

   public void setBackupKey(String backupKey) {
      this.backupKey = backupKey;
   }

   public static ContactBackupReport create(boolean firstTime, int bNum, int sNum, int result, int engineCode, String engineMsg) {
      ContactBackupReport report = new ContactBackupReport();
      report.setFirstTime(firstTime);
      report.setResult(result);
      report.setBNum(bNum);
      report.setSNum(sNum);
      report.setEngineCode(engineCode);
      report.setEngineMsg(engineMsg);
      report.loadNetType();
      // The backup key is read from BackupStorage when the report is created, not when it is
      // submitted.
      report.setBackupKey(BackupStorage.getCustomBackupRoot());
      return report;
   }
}
