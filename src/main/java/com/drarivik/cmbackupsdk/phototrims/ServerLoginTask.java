/*
 * Signs in in the background with the stored account name, token and type plus the code given to
 * the constructor, then hands the account's expire and renew times to a TrimCallback. The context
 * set through setContext is passed to AccountServiceImpl.getInstance, so set it before executing.
 */
package com.drarivik.cmbackupsdk.phototrims;

import android.content.Context;
import android.text.TextUtils;

import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.user.core.account.AccountState;
import com.drarivik.user.core.sdk.account.AccountServiceImpl;

public class ServerLoginTask extends CustomAsyncTask<String, Void, Integer> {
    private Context context;
    private TrimCallback listener;
    /**
     * Filled in by loginWithCode; onPostExecute reads its times after a successful login.
     */
    AccountState user = new AccountState();
    private String token;
    
    /** constructor */
    public ServerLoginTask(TrimCallback listener, String token) {
        this.listener = listener;
        this.token = token;
    }
    
    public void setContext(Context context) {
        this.context = context;
    }
    
    @Override
    protected Integer doInBackground(String... params) {
        String account = CmbSdkPrefs.getInstance().getPhototrimAccountName();
        String accessToken = CmbSdkPrefs.getInstance().getPhototrimToken();
        int accountType = CmbSdkPrefs.getInstance().getPhototrimAccountType();
        // A missing stored name or token returns 1 without calling the service, which leads to
        // onFailed.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(accessToken)) {
            int ret = AccountServiceImpl.getInstance(context).loginWithCode(user, account, accessToken,
                    accountType, token);
            return ret;
        }
        return 1;
    }
    
    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        // Only a result of 0 counts as success; every other code calls onFailed.
        if (integer == 0 && user != null) {
            listener.onProgress(user.getExpireTime(), user.getRenewTime());
        } else {
            listener.onFailed();
        }
    }
}
