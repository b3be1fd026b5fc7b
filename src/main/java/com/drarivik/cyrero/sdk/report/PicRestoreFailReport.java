/*
 * Builds the "cmsecurity_pic_restore_fail" event for a failed picture restore. It carries the
 * engine code and message, the file path, the custom storage root as restore key, and the ROM
 * build string. create sets them all. They are written only when submit calls fillValues.
 */
package com.drarivik.cyrero.sdk.report;

import android.os.Build;

import com.drarivik.cyrero.sdk.storage.BackupStorage;

public class PicRestoreFailReport extends ReportBase {
   private String rom = "";
   private String restoreKey = "";
   private String filePath = "";
   private String engineMsg = "";
   private int engineCode = 0;

   @Override
   public void fillValues() {
      this.startSession("cmsecurity_pic_restore_fail");
      this.putInt("engine_code", this.engineCode);
      this.putString("engine_msg", this.engineMsg);
      this.putString("filepath", this.filePath);
      this.putString("restore_key", this.restoreKey);
      this.putString("rom", this.rom);
   }

   public void loadRom() {
      // Build.DISPLAY is the Android build display ID string, read once when create calls this.
      this.rom = Build.DISPLAY;
   }

   public void setRestoreKey(String restoreKey) {
      this.restoreKey = restoreKey;
      // Null is turned into an empty string so the restore key is not written as null.
      if(this.restoreKey == null) {
         this.restoreKey = "";
      }

   }

   public void setFilePath(String filePath) {
      this.filePath = filePath;
   }

   public void setEngineMsg(String engineMsg) {
      this.engineMsg = engineMsg;
   }

   public void setEngineCode(int engineCode) {
      this.engineCode = engineCode;
   }

   public static PicRestoreFailReport create(int engineCode, String engineMsg, String filePath) {
      PicRestoreFailReport report = new PicRestoreFailReport();
      report.setEngineMsg(engineMsg);
      report.setEngineCode(engineCode);
      report.setFilePath(filePath);
      report.setRestoreKey(BackupStorage.getCustomStorageRoot());
      report.loadRom();
      return report;
   }
}
