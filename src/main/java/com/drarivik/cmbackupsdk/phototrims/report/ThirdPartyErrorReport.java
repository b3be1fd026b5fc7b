/*
 * Records a third-party error event with name and message strings. setUptimeNow stamps uptime2
 * with the current time in seconds since the epoch.
 */
package com.drarivik.cmbackupsdk.phototrims.report;

import com.drarivik.cleanmaster.report.base.BaseReport;

public class ThirdPartyErrorReport extends BaseReport {
   public ThirdPartyErrorReport() {
      super("cmsecurity_tphoto_thirdparty_error");
   }

   public ThirdPartyErrorReport setUptimeNow() {
	   // Integer division by 1000 turns milliseconds into whole seconds, so for example 1500 ms
	   // becomes 1.
	   put("uptime2", System.currentTimeMillis() / 1000L);
      return this;
   }

   public ThirdPartyErrorReport setThirdParty(byte thirdParty) {
	   put("third_party", thirdParty);
      return this;
   }

   public ThirdPartyErrorReport setName(String name) {
	   put("name", name);
      return this;
   }

   public ThirdPartyErrorReport setMessage(String message) {
	   put("message", message);
      return this;
   }

   @Override
   public void reset() {
	   put("third_party", 0);
	   put("name", "");
	   put("message", "");
	   put("uptime2", 0);
   }
}
