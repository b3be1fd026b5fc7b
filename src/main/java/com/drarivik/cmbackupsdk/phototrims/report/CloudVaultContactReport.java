/*
 * Builds a contact cloud vault event carrying backup, restore, delete and conflict counters plus a
 * source taken from a static field. The constructor calls reset, which writes that static source
 * as source1 and puts 0 for every other key. Chained setters then overwrite individual keys. A
 * change made through setSource reaches a report only when that report is next reset, which
 * includes its construction.
 */
package com.drarivik.cmbackupsdk.phototrims.report;

import com.drarivik.cleanmaster.report.base.BaseReport;

public class CloudVaultContactReport extends BaseReport {
   /**
    * Class-wide source value, read only by reset. It stays 0 until setSource is called, and one
    * call affects every report reset afterwards.
    */
   private static byte source;

   public CloudVaultContactReport() {
      super("cmsecurity_cloudvault_contact");
      this.reset();
   }

   public static void setSource(byte src) {
      source = src;
   }

   public CloudVaultContactReport setBackedupNum(int backedupNum) {
      put("backedup_num", backedupNum);
      return this;
   }

   public CloudVaultContactReport setRestorableNum(int restorableNum) {
	   put("restorable_num", restorableNum);
      return this;
   }

   public CloudVaultContactReport setRestoredNum(int restoredNum) {
	   put("restored_num", restoredNum);
      return this;
   }

   public CloudVaultContactReport setDeleteNum(int deleteNum) {
	   put("delete_num", deleteNum);
      return this;
   }

   /**
    * true is written as 1 and false as 0, so the key holds the same kind of value as the default
    * from reset.
    */
   public CloudVaultContactReport setIsBackup(boolean isBackup) {
	   put("is_backup", isBackup?1:0);
      return this;
   }

   /**
    * Takes a byte, the same type that reset uses for the default of this key.
    */
   public CloudVaultContactReport setClick(byte click) {
	   put("click", click);
      return this;
   }

   public CloudVaultContactReport setConflictType1(int conflictType1) {
	   put("conflict_type1", conflictType1);
      return this;
   }

   public CloudVaultContactReport setConflictType2(int conflictType2) {
	   put("conflict_type2", conflictType2);
      return this;
   }

   public CloudVaultContactReport setConflictType3(int conflictType3) {
	   put("conflict_type3", conflictType3);
      return this;
   }

   public CloudVaultContactReport setConflictType4(int conflictType4) {
	   put("conflict_type4", conflictType4);
      return this;
   }

   public CloudVaultContactReport setDeleteButton(int deleteButton) {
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
