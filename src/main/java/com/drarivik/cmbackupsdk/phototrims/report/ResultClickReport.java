/*
 * Records a result-click event about trimmed photos through chained setters that each overwrite
 * one key and return this. The constructor does not call reset, so the defaults, including the
 * trim state read from the SDK preferences, are written only when reset runs.
 */
package com.drarivik.cmbackupsdk.phototrims.report;

import com.drarivik.cleanmaster.report.base.BaseReport;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;

public class ResultClickReport extends BaseReport {
   public ResultClickReport() {
      super("cmsecurity_tphoto_resultclick");
   }

   public ResultClickReport setOpenFrom(int openFrom) {
	   put("open_from", openFrom);
      return this;
   }

   public ResultClickReport setUserChoice(int userChoice) {
	   put("userchoice", userChoice);
      return this;
   }

   public ResultClickReport setIsTrimmed(boolean isTrimmed) {
	   put("is_trimmed", isTrimmed);
      return this;
   }

   /**
    * The size setters take long values, while the count setters take int.
    */
   public ResultClickReport setSlphotoSize(long slphotoSize) {
	   put("slphoto_size", slphotoSize);
      return this;
   }

   public ResultClickReport setSlphotoNum(int slphotoNum) {
	   put("slphoto_num", slphotoNum);
      return this;
   }

   public ResultClickReport setFnphotoNum(int fnphotoNum) {
	   put("fnphoto_num", fnphotoNum);
      return this;
   }

   public ResultClickReport setFnphotoOriginSize(long fnphotoOriginSize) {
	   put("fnphoto_origin_size", fnphotoOriginSize);
      return this;
   }

   public ResultClickReport setFnphotoTrimSize(long fnphotoTrimSize) {
	   put("fnphoto_trim_size", fnphotoTrimSize);
      return this;
   }

   public ResultClickReport setStatus(int status) {
	   put("status", status);
      return this;
   }

   public ResultClickReport setStayTime(int stayTime) {
	   put("stay_time", stayTime);
      return this;
   }

   public ResultClickReport setSource1(int source1) {
	   put("source1", source1);
      return this;
   }

   @Override
   public void reset() {
	   put("uptime2", 0);
	   put("open_from", 0);
	   put("userchoice", 0);
	   // The only default that is not fixed: it reads the current trim state from the preferences
	   // each time reset runs. setIsTrimmed therefore has to come after reset to override it.
	   put("is_trimmed", CmbSdkPrefs.getInstance().isPhotoTrimRealTrimmed());
	   put("slphoto_size", 0);
	   put("slphoto_num", 0);
	   put("fnphoto_num", 0);
	   put("fnphoto_origin_size", 0);
	   put("fnphoto_trim_size", 0);
	   put("status", 0);
	   put("stay_time", 0);
	   put("source1", 0);
   }
}
