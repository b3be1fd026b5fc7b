/*
 * Gathers the fields of a login event under a fixed event name. The constructor calls reset, which
 * writes defaults and also pulls current values from NetworkState and TrimSourceState, so those
 * keys reflect what that shared state holds at construction time or at a later reset. Chained
 * setters overwrite single keys. Two static helpers, toByteFlag and mapFailReason, turn raw values
 * into small byte codes.
 */
package com.drarivik.cmbackupsdk.phototrims.report;

import com.drarivik.cleanmaster.report.base.BaseReport;

public class LoginReport extends BaseReport {
   public LoginReport() {
      super("cmsecurity_tphoto_login");
      this.reset();
   }

   public LoginReport setCloudTime(int cloudTime) {
	   put("cloud_time", cloudTime);
      return this;
   }

   public LoginReport setPage(byte page) {
	   put("page", page);
      return this;
   }

   public LoginReport setLoginResult(int loginResult) {
	   put("login_result", loginResult);
      return this;
   }

   public LoginReport setLoginWay(int loginWay) {
	   put("login_way", loginWay);
      return this;
   }

   public LoginReport setIsNew(boolean isNew) {
	   // Writes the boolean itself, while reset writes 0 for this key, so the type stored here
	   // depends on which of the two ran last. The same holds for is_second and is_instant.
	   put("is_new", isNew);
      return this;
   }

   public LoginReport setIsSecond(boolean isSecond) {
	   put("is_second", isSecond);
      return this;
   }

   public LoginReport setLoginTime(long loginTime) {
	   put("login_time", loginTime);
      return this;
   }

   public LoginReport setNetworkState(int networkState) {
	   put("network_state", networkState);
      return this;
   }

   public LoginReport setFailReason(int failReason) {
	   put("fail_reason", failReason);
      return this;
   }

   public LoginReport setButtonPlan(int buttonPlan) {
	   put("button_plan", buttonPlan);
      return this;
   }

   public LoginReport setIsInstant(boolean isInstant) {
	   put("is_instant", isInstant);
      return this;
   }

   /**
    * reset defaults this key to an empty string.
    */
   public LoginReport setUserSource(String userSource) {
	   put("user_source", userSource);
      return this;
   }

   @Override
   public void reset() {
      put("page", 0);
	   put("login_result", 0);
	   put("login_way", 0);
	   put("is_new", 0);
	   put("login_time", 0);
	   put("network_state", 0);
	   put("fail_reason", 0);
	   // contentid, rkcontentid, page_sorce and entrance_writing have no setters and are filled
	   // only here, from shared state read at the moment reset runs.
	   put("contentid", NetworkState.getInstance().getFirstValue());
	   put("rkcontentid", NetworkState.getInstance().getSecondValue());
	   put("page_sorce", TrimSourceState.getTargetId());
	   put("uptime2", 0);
	   put("user_source", "");
	   put("entrance_writing", TrimSourceState.getCategory());
	   put("is_instant", 0);
	   put("cloud_text", 0);
	   put("cloud_time", 0);
	   put("is_second", 0);
	   put("button_plan", 0);
   }

   /**
    * Returns 1 for 0 and 3 for any other value, so for example 5 gives 3.
    */
   public static byte toByteFlag(int value) {
      return (byte)(value == 0?1:3);
   }

   // Maps an error code and its login type to the reported fail reason; 0 when unknown.
   public static byte mapFailReason(int errorCode, int type) {
      byte failReason = 0;
      // -10001 maps to 3 for any type, while the codes from -10002 to -10005 count only when the
      // type is 6.
      if(errorCode == -10001) {
         failReason = 3;
      } else if(errorCode == -10002 && type == 6) {
         failReason = 4;
      } else if(errorCode == -10003 && type == 6) {
         failReason = 5;
      } else if(errorCode == -10004 && type == 6) {
         failReason = 6;
      } else if(errorCode == -10005 && type == 6) {
         failReason = 7;
      } else if(errorCode == -11001 && type == 1) {
         failReason = 8;
      } else if(errorCode == -11002 && type == 1) {
         failReason = 9;
      } else if(errorCode == -11003 && type == 1) {
         failReason = 10;
      } else if(errorCode == -11004 && type == 1) {
         failReason = 11;
      } else if(errorCode == -11011 && type == 1) {
         failReason = 12;
      } else if(errorCode == -11012 && type == 1) {
         failReason = 13;
      } else if(errorCode == -11013 && type == 1) {
         failReason = 14;
      } else if(errorCode == -11001 && type == 2) {
         failReason = 15;
      } else if(errorCode == -11002 && type == 2) {
         failReason = 16;
      } else if(errorCode == -11003 && type == 2) {
         failReason = 17;
      } else if(errorCode == -11004 && type == 2) {
         failReason = 18;
      } else if(errorCode == -11011 && type == 2) {
         failReason = 19;
      } else if(errorCode == -11012 && type == 2) {
         failReason = 20;
      } else if(errorCode == -11013 && type == 2) {
         failReason = 21;
      }

      return failReason;
   }
}
