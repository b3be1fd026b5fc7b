/*
 * Records a popup event with pop time and user click bytes. reset calls the superclass first and
 * then zeroes this event's keys.
 */
package com.drarivik.cmbackupsdk.phototrims.report;

import com.drarivik.cleanmaster.report.base.BaseReport;

public class FindPhoneSet23gReport extends BaseReport {
   public FindPhoneSet23gReport() {
      super("cmsecurity_findphone_set23g");
   }

   public void setPopTime(byte popTime) {
	   put("poptime", popTime);
   }

   public void setUserClick(byte userClick) {
	   put("userclick", userClick);
   }

   @Override
   public void reset() {
      super.reset();
      put("uptime2", 0);
      put("poptime", 0);
      put("userclick", 0);
   }

   /**
    * Packs the two flags into a value from 1 to 4. For example, authorized without click time
    * gives 2, and neither flag gives 4.
    */
   public static byte encodeState(boolean userAuthorize, boolean clickTime) {
      byte ret = 0;
      if(clickTime) {
         ret = (byte)(userAuthorize?1:3);
      } else {
         ret = (byte)(userAuthorize?2:4);
      }

      return ret;
   }
}
