/*
 * Collects cloud vault home screen state in plain instance fields and writes them as report fields
 * only when fillFields runs, so setters and counters can be called any number of times before the
 * report is sent. source1 and source2 are static and shared by every instance. fillFields also
 * consumes a first-time flag stored in the SDK preferences, which changes that stored state on
 * each call. reset zeroes the fields and clears the collected parameters so the same object can be
 * reused.
 */
package com.drarivik.cmbackupsdk.phototrims.report;

import com.drarivik.cleanmaster.report.base.BaseReport;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;

public class CloudVaultHomeReport extends BaseReport {
   /**
    * Static, so a value set once applies to every later report until it is changed. reset does not
    * touch these two fields.
    */
   private static int source1 = 0;
   private static int source2 = 0;
   private int click;
   /**
    * Counters that only grow through the increment methods until reset sets them back to 0.
    */
   private int sideSbNum;
   private int clickSbNum;
   private int spacePercentage;
   private int spaceTotal;
   private int spaceUsed;
   private int contactNum;
   private int photoNum;
   private int smsNum;
   private int callLogNum;
   private int taskStatus;
   private boolean isYellow;
   private boolean isRed;

   public static void setSource2(int src2) {
      source2 = src2;
   }

   public static void setSource1(int src) {
      source1 = src;
   }

   public CloudVaultHomeReport() {
      super("cmsecurity_cloudvault_home");
      this.click = 0;
      this.sideSbNum = 0;
      this.clickSbNum = 0;
      this.spacePercentage = 0;
      this.spaceTotal = 0;
      this.spaceUsed = 0;
      this.contactNum = 0;
      this.photoNum = 0;
      this.smsNum = 0;
      this.callLogNum = 0;
      this.taskStatus = 0;
      this.isYellow = false;
      this.isRed = false;
   }

   public void setClick(int click) {
      this.click = click;
   }

   public void incrementSideSbNum() {
      ++this.sideSbNum;
   }

   public void incrementClickSbNum() {
      ++this.clickSbNum;
   }

   public void setSpacePercentage(int spacePercentage) {
      this.spacePercentage = spacePercentage;
   }

   public void setSpaceTotal(int spaceTotal) {
      this.spaceTotal = spaceTotal;
   }

   public void setSpaceUsed(int spaceUsed) {
      this.spaceUsed = spaceUsed;
   }

   public void setContactNum(int contactNum) {
      this.contactNum = contactNum;
   }

   public void setPhotoNum(int photoNum) {
      this.photoNum = photoNum;
   }

   public void setSmsNum(int smsNum) {
      this.smsNum = smsNum;
   }

   public void setCallLogNum(int callLogNum) {
      this.callLogNum = callLogNum;
   }

   public void setTaskStatus(int taskStatus) {
      this.taskStatus = taskStatus;
   }

   public void setIsYellow(boolean isYellow) {
      this.isYellow = isYellow;
   }

   public void setIsRed(boolean isRed) {
      this.isRed = isRed;
   }

   @Override
   protected void fillFields() {
	   put("source1", source1);
	   put("source2", source2);
	   put("click", this.click);
	   put("side_sb_num", this.sideSbNum);
	   put("click_sb_num", this.clickSbNum);
	   put("space_percentage", this.spacePercentage);
	   put("space_total", this.spaceTotal);
	   put("space_used", this.spaceUsed);
	   put("contact_num", this.contactNum);
	   put("photo_num", this.photoNum);
	   put("task_status", this.taskStatus);
	   put("sms_num", this.smsNum);
	   put("call_log_num", this.callLogNum);
	   // The two booleans are written as 1 or 0.
	   put("is_yellow", this.isYellow?1:0);
	   put("is_red", this.isRed?1:0);
	   // Has a side effect on the preferences. The first fill after entry can report true, and it
	   // clears the stored flag so that later fills report false.
	   put("is_firsttime", this.consumeFirstTime());
   }

   // Returns whether this is the first entry into the main cloud safe box and clears that flag.
   private boolean consumeFirstTime() {
      boolean isFirstTime = false;
      // If the part-first-in flag is already off, the main-box flag is cleared without reporting
      // true, so it cannot come back as true later.
      if(!CmbSdkPrefs.getInstance().isCloudVaultPartFirstIn()) {
    	  CmbSdkPrefs.getInstance().clearFirstTimeEnterMainCloudSafeBox();
      } else if(CmbSdkPrefs.getInstance().isFirstTimeEnterMainCloudSafeBox()) {
    	  CmbSdkPrefs.getInstance().clearFirstTimeEnterMainCloudSafeBox();
         isFirstTime = true;
      }

      return isFirstTime;
   }

   @Override
   public void reset() {
      this.click = 0;
      this.sideSbNum = 0;
      this.clickSbNum = 0;
      this.spacePercentage = 0;
      this.spaceTotal = 0;
      this.spaceUsed = 0;
      this.contactNum = 0;
      this.photoNum = 0;
      this.taskStatus = 0;
      this.smsNum = 0;
      this.callLogNum = 0;
      this.isYellow = false;
      this.isRed = false;
      // The collected parameters are cleared as well, because fillFields rewrites all of them from
      // the instance fields.
      params.clear();
   }
}
