/*
 * Runs one Google or Facebook sign-in off the main thread for a LoginHandler and reports the
 * outcome back to it as a 7005 message. onPreExecute may show the handler's loading view.
 * doInBackground optionally logs out first, then signs in through the account service, and on
 * success saves the account and starts a photo backup. onPostExecute hides the view and posts the
 * error code together with the handler's accountType, so handler fields are touched from both the
 * worker thread and the main thread.
 */
package com.drarivik.cmbackupsdk.phototrims;

import android.os.Bundle;
import android.os.Message;

import com.drarivik.account.AccountLogout;
import com.drarivik.cmbackupsdk.R;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.account.AccountSaver;
import com.drarivik.user.core.account.AccountState;
import com.drarivik.user.core.sdk.account.AccountServiceImpl;

class AccountLoginTask extends CustomAsyncTask<String, Void, Integer> {
    /**
     * Supplies the activity, progress view, flags, face URL and accountType this task reads, and
     * is the target of the result message.
     */
    final LoginHandler handler;
    
    AccountLoginTask(LoginHandler handler) {
        super();
        this.handler = handler;
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (handler.showProgress) {
            handler.progressDialog.showMessageRes(1, R.string.str_loading);
        }
    }
    
    @Override
    protected void onPostExecute(Integer errorCode) {
        if (handler.showProgress) {
            handler.progressDialog.hide();
        }
        Bundle data = new Bundle();
        data.putInt("errCode", errorCode);
        data.putInt("accountType", handler.accountType);
        Message msg = handler.obtainMessage(7005);
        msg.setData(data);
        handler.sendMessage(msg);
    }
    
    @Override
    protected Integer doInBackground(String... values) {
        // A pending logout runs before the new sign-in, and the flag is cleared so a later task
        // does not log out again.
        if (handler.pendingLogout) {
            AccountLogout.logout(handler.activity);
            handler.pendingLogout = false;
        }
        AccountState user = new AccountState();
        int errCode = -1;
        // values is [name or email, token, provider, email]; only the "facebook" branch reads
        // index 3, so Google callers can pass three items.
        if (values[2].equalsIgnoreCase("facebook")) {
            errCode = AccountServiceImpl.getInstance(handler.activity).loginWithToken(user, values[0], values[1],
                    handler.userFace);
            user.setNickname(values[0]);
            if (errCode == 0) {
                
                String fb_email = values[3];
                CmbSdkPrefs.getInstance().setLoginFacebookEmail(fb_email);
            }
        } else {
            errCode = AccountServiceImpl.getInstance(handler.activity).refreshLogin(user, values[0], values[1]);
        }
        // Zero means success; any other code, including the initial -1, skips saving the account
        // and starting the backup.
        if (errCode == 0) {
            Logger.debug(LogModule.login, "登录成功 accountType = " + user.getLevel());
            AccountSaver.getInstance().saveAccount(user);
            try {
                PhotoBackupManager.getInstance().startBackupTask(0);
            } catch (ServiceNotBoundException e) {
                Logger.error(LogModule.backup, e.getMessage());
            }
            
        }
        return errCode;
    }
}
