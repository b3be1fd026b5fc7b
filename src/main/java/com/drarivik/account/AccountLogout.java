/*
 * Ends the signed-in backup session and reports login outcomes. logout saves account info, stops
 * transfers, and moves the current account name and type into the previous-account slots. It then
 * clears credentials, face data, wallet prompts and web cookies. sendLoginResult separately
 * broadcasts a login result to any registered receiver.
 */
package com.drarivik.account;

import android.content.Context;
import android.content.Intent;

import com.drarivik.cmbackupsdk.BackupManager;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.phototrims.FacePathHelper;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.ResultCallback;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;
import com.drarivik.cmbackupsdk.phototrims.ui.web.WebEntry;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.account.AccountSaver;
import com.drarivik.cyrero.sdk.file.FileUtils;

public class AccountLogout{

    /**
     * Broadcasts the result and its type as extras on a fixed action; with a null context nothing
     * is sent.
     */
    public static final void sendLoginResult(Context context, int result,int type) {
        if (null != context) {
            Intent intent = new Intent("com.cms.cmbsdk.login.result");
            intent.putExtra("type", type);
            intent.putExtra("result", result);
            context.sendBroadcast(intent);
        }
    }

    public static final void logout(Context context) {        
        // Runs before the preference check, so it happens even when no preference store is
        // available.
        AccountSaver.persistAccountInfo();

        CmbSdkPrefs sp = CmbSdkPrefs.getInstance();
        if(sp != null) {
            //cancel backup
            BackupManager.getInstance().cancel();
            sp.setPhototrimLoggedIn(false);

            // The name and type are read before the clears below, so the previous-account slots
            // get the real values rather than the emptied defaults.
            String oldAccount = sp.getPhototrimAccountName();
            int accountType = sp.getPhototrimAccountType();
            sp.setCmbsdkUserPreAccountName(oldAccount);
            sp.setCmbsdkUserPreAccountType(accountType);
            sp.setPhototrimAccountName("");
            sp.setPhototrimAccountType(0);
            sp.setPhototrimToken("");
            sp.setLoginFacebookEmail("");
            sp.setKeyIsPrivatePhotoUser(-1);
            //清除人脸信息
            FileUtils.deleteFile(FacePathHelper.getFacePath(context));
            
            // If the backup service is not bound, the error handler gets a callback that retries
            // the cancel once, whatever result flag it receives; a second failure is only logged.
            try {
				PhotoBackupManager.getInstance().cancelAllTasks();
			} catch (ServiceNotBoundException e) {
				// second try
				PhotoBackupManager.getInstance().handleTaskErrorWithCallback(e, new ResultCallback() {
					
					@Override
					public void onResult(boolean result) {
						try {
							PhotoBackupManager.getInstance().cancelAllTasks();
						} catch (ServiceNotBoundException e) {
							Logger.log(LogModule.backup, 
									e.getMessage() + " , retry failed.");
						}
					}
				});
			}
            
            //Google play 登录信息清0
            sp.setKeyGoogleWalletPayOutOfTime(false);
            sp.setKeyGoogleWalletGuideCount(0);
            
            //清除网页cookies
            WebEntry.clearBaseCookies(context);
            
            Logger.log(LogModule.backup, "logout");
        }
    }

}
