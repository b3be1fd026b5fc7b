/*
 * Builds an SMS cloud vault event. It has the same keys as the other vault item reports: counts of
 * backed-up, restorable, restored and deleted items, a backup flag, a click byte, four conflict
 * counters and a delete-button value. The constructor calls reset, which copies the static source
 * into source1 and zeroes everything else. Setters overwrite one key and return this. setSource
 * takes effect only at the next construction or reset.
 */
package com.drarivik.cmbackupsdk.phototrims.report;

import com.drarivik.cleanmaster.report.base.BaseReport;

public class CloudVaultSmsReport extends BaseReport {
   /**
    * One value shared by all SMS reports, read only inside reset. It stays 0 until setSource
    * assigns it.
    */
   private static byte source;

   public CloudVaultSmsReport() {
      super("cmsecurity_cloudvault_sms");
      this.reset();
   }

   public static void setSource(byte src) {
      source = src;
   }

   public CloudVaultSmsReport setBackedupNum(int backedupNum) {
      put("backedup_num", backedupNum);
      return this;
   }

   public CloudVaultSmsReport setRestorableNum(int restorableNum) {
	   put("restorable_num", restorableNum);
      return this;
   }

   public CloudVaultSmsReport setRestoredNum(int restoredNum) {
	   put("restored_num", restoredNum);
      return this;
   }

   public CloudVaultSmsReport setDeleteNum(int deleteNum) {
	   put("delete_num", deleteNum);
      return this;
   }

   /**
    * Stored as 1 for true and 0 for false, in line with the 0 default written by reset.
    */
   public CloudVaultSmsReport setIsBackup(boolean isBackup) {
	   put("is_backup", isBackup?1:0);
      return this;
   }

   /**
    * Keeps the byte type that reset also uses for this key.
    */
   public CloudVaultSmsReport setClick(byte click) {
	   put("click", click);
      return this;
   }

   public CloudVaultSmsReport setConflictType1(int conflictType1) {
	   put("conflict_type1", conflictType1);
      return this;
   }

   public CloudVaultSmsReport setConflictType2(int conflictType2) {
	   put("conflict_type2", conflictType2);
      return this;
   }

   public CloudVaultSmsReport setConflictType3(int conflictType3) {
	   put("conflict_type3", conflictType3);
      return this;
   }

   public CloudVaultSmsReport setConflictType4(int conflictType4) {
	   put("conflict_type4", conflictType4);
      return this;
   }

   public CloudVaultSmsReport setDeleteButton(int deleteButton) {
	   put("delete_button", deleteButton);
      return this;
   }

   @Override
   public void reset() {
	   put("source1", source);
	   put("backedup_num", 0);
	   put("restorable_num", 0);
	   put("restored_num", 0);
	   put("delete_num", 0);
	   put("is_backup", 0);
	   put("click", (byte)0);
	   put("conflict_type1", 0);
	   put("conflict_type2", 0);
	   put("conflict_type3", 0);
	   put("conflict_type4", 0);
	   put("delete_button", 0);
   }
}
