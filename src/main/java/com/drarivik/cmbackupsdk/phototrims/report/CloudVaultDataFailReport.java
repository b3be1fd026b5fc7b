/*
 * Reports a cloud vault data failure in one static call. reportFailure builds a fresh report,
 * records the user action, a cloud state taken from the photo backup manager and a network flag,
 * and then sends it. fillFields stamps uptime2 with the current time in seconds. The separate
 * helper mapErrorCode turns a request type and its outcome into a small code.
 */
package com.drarivik.cmbackupsdk.phototrims.report;

import com.cleanmaster.security.util.NetworkUtil;
import com.drarivik.cleanmaster.report.base.BaseReport;
import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;

public class CloudVaultDataFailReport extends BaseReport {
   public CloudVaultDataFailReport() {
      super("cmsecurity_cloudvault_datafail");
   }

   @Override
   protected void fillFields() {
	   put("uptime2", System.currentTimeMillis() / 1000L);
   }

   private CloudVaultDataFailReport setUserAction(int userAction) {
      put("useraction", userAction);
      return this;
   }

   private CloudVaultDataFailReport setResult(int result) {
      put("result", result);
      return this;
   }

   private CloudVaultDataFailReport setAction(int action) {
      put("action", action);
      return this;
   }

   @Override
   public void reset() {
      put("result", 0);
      put("useraction", 0);
      put("action", 0);
   }

   /**
    * Only request types 1, 2, 3 and 12 produce a code. For example, type 3 gives 14 on success and
    * 13 on failure, and any other type returns 0.
    */
   public static int mapErrorCode(int requestType, boolean result) {
      byte errorcode = 0;
      if(requestType == 1) {
         errorcode = (byte)(result?10:9);
      } else if(requestType == 3) {
         errorcode = (byte)(result?14:13);
      } else if(requestType == 2) {
         errorcode = (byte)(result?16:15);
      } else if(requestType == 12) {
         errorcode = (byte)(result?12:11);
      }

      return errorcode;
   }

   /**
    * action is 1 when the network is available and 2 otherwise. The setters are private, so this
    * method is the only way a caller can fill and send this report.
    */
   public static void reportFailure(int userAction) {
      (new CloudVaultDataFailReport()).setUserAction(userAction).setResult(getCloudState()).setAction(NetworkUtil.isNetworkAvailable(BackupSdk.appContext)? 1:2).report();
   }

   private static int getCloudState() {
      // Gives 2 when the core task count is -1 and 1 for any other count.
      return PhotoBackupManager.getInstance().getCoreTaskCount() == -1?2:1;
   }
}
