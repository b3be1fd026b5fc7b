/*
 * Collects the fields of a backup-failure event under a fixed event name. The constructor calls
 * reset so every key starts with a default value, and each setter then overwrites one key and
 * returns this, so calls can be chained before the report is sent through the superclass.
 */
package com.drarivik.cmbackupsdk.phototrims.report;

import com.drarivik.cleanmaster.report.base.BaseReport;

public class BackupFailReport extends BaseReport {
   public BackupFailReport() {
      super("cmsecurity_backup_fail");
      // Writes defaults for every key, including keys no setter touches such as model, brand,
      // first_time and cloud_size.
      this.reset();
   }

   public BackupFailReport setBackupFailSms(int sms) {
	   put("backup_fail_sms", sms);
      return this;
   }

   public BackupFailReport setBackupFailCallLogs(int callLogs) {
	   put("backup_fail_call_logs", callLogs);
      return this;
   }

   public BackupFailReport setBackupFailPicture(int picture) {
	   put("backup_fail_picture", picture);
      return this;
   }

   public BackupFailReport setBackupFailContacts(int contacts) {
	   put("backup_fail_contacts", contacts);
      return this;
   }

   public BackupFailReport setTaskStatus(int taskStatus) {
	   put("task_status", taskStatus);
      return this;
   }

   public BackupFailReport setBackupKey(String backupKey) {
	   // A null key is stored as an empty string, and backup_key and newbackup_key always receive
	   // the same value.
	   if(backupKey != null) {
		   put("backup_key", backupKey);
		   put("newbackup_key", backupKey);
	   } else {
		   put("backup_key", "");
		   put("newbackup_key", "");
	   }

      return this;
   }

   public BackupFailReport setNet(int net) {
	   put("net", net);
      return this;
   }

   @Override
   public void reset() {
	   put("net", 0);
	   put("backup_fail_picture", 3);
	   put("backup_fail_contacts", 3);
	   put("backup_fail_sms", 3);
	   put("backup_fail_call_logs", 3);
	   put("backup_result", 0);
	   put("backup_key", "");
	   put("task_status", 0);
	   put("newbackup_key", "");
	   put("model", "");
	   put("brand", "");
	   put("new_user", 0);
	   put("is_package", 0);
	   put("first_time", 0);
	   put("cloud_size", 0);
   }
}
