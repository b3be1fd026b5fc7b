/*
 * Records a buy-space event through chained setters that each overwrite one key and return this.
 * The constructor does not call reset, so the defaults in reset are written only when reset runs.
 */
package com.drarivik.cmbackupsdk.phototrims.report;

import com.drarivik.cleanmaster.report.base.BaseReport;

public class BuySpaceReport extends BaseReport {
   public BuySpaceReport() {
      super("cmsecurity_tphoto_buyspace");
   }

   public BuySpaceReport setScene(int scene) {
	   put("scene", scene);
      return this;
   }

   public BuySpaceReport setIsNew(int isNew) {
	   put("is_new", isNew);
      return this;
   }

   public BuySpaceReport setUserChoice(int userChoice) {
	   put("userchoice", userChoice);
      return this;
   }

   public BuySpaceReport setUserPhotoSpace(int userPhotoSpace) {
	   put("user_photo_space", userPhotoSpace);
      return this;
   }

   public BuySpaceReport setSlphotoSize(int slphotoSize) {
	   put("slphoto_size", slphotoSize);
      return this;
   }

   public BuySpaceReport setUserSlphotoSize(int userSlphotoSize) {
	   put("user_slphoto_size", userSlphotoSize);
      return this;
   }

   public BuySpaceReport setUserRestSpace(int userRestSpace) {
	   put("user_rest_space", userRestSpace);
      return this;
   }

   public BuySpaceReport setIsTrimmed(int isTrimmed) {
	   put("is_trimmed", isTrimmed);
      return this;
   }

   public BuySpaceReport setRkContentId(int rkContentId) {
	   put("rkcontentid", rkContentId);
      return this;
   }

   /**
    * reset writes no default for network_type or used_space, so these two keys are written only by
    * their setters.
    */
   public BuySpaceReport setNetworkType(int networkType) {
	   put("network_type", networkType);
      return this;
   }

   public BuySpaceReport setUsedSpace(int usedSpace) {
	   put("used_space", usedSpace);
      return this;
   }

   /**
    * Writes defaults for the shared keys, including click, contentid and uptime2, which this class
    * has no setters for. scene and userchoice start at 1 and the rest start at 0.
    */
   @Override
   public void reset() {
	   put("click", 0);
	   put("contentid", 0);
	   put("scene", 1);
	   put("is_new", 0);
	   put("userchoice", 1);
	   put("user_photo_space", 0);
	   put("slphoto_size", 0);
	   put("user_slphoto_size", 0);
	   put("user_rest_space", 0);
	   put("is_trimmed", 0);
	   put("rkcontentid", 0);
	   put("uptime2", 0);
   }
}
