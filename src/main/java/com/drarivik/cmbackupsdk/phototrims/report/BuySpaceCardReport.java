/*
 * Holds the fields of a space-purchase card event, where each setter overwrites one key and
 * returns this for chaining. The constructor does not call reset, so the defaults below are
 * written only when reset is called.
 */
package com.drarivik.cmbackupsdk.phototrims.report;

import com.drarivik.cleanmaster.report.base.BaseReport;

public class BuySpaceCardReport extends BaseReport {
   public BuySpaceCardReport() {
      super("cmsecurity_tphoto_buyspacecard");
   }

   public BuySpaceCardReport setClick(int click) {
	   put("click", click);
      return this;
   }

   public BuySpaceCardReport setContentId(int contentId) {
	   put("contentid", contentId);
      return this;
   }

   public BuySpaceCardReport setUptime2(int uptime2) {
	   put("uptime2", uptime2);
      return this;
   }

   public BuySpaceCardReport setPosition(int position) {
	   put("position", position);
      return this;
   }

   /**
    * click defaults to 1, while the other keys start at 0.
    */
   @Override
   public void reset() {
	   put("click", 1);
	   put("contentid", 0);
	   put("uptime2", 0);
	   put("position", 0);
   }
}
