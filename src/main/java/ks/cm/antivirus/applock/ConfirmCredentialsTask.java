package ks.cm.antivirus.applock;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.os.Bundle;

import com.cleanmaster.security.util.NetworkUtil;

import ks.cm.antivirus.common.CmsAsyncTask;
import ks.cm.antivirus.common.utils.AccountUtils;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Asks the system to confirm the password of the user's Google account (the one saved for
 * anti-theft, else the first on the device) and reports the result to a
 * {@link ConfirmCredentialsCallback} on the main thread.
 */
public class ConfirmCredentialsTask extends CmsAsyncTask<Void, Void, Integer> {
    public static final int RESULT_CONFIRMED = 1;
    public static final int RESULT_FAILED = -1;
    public static final int RESULT_NO_ACCOUNT = -3;
    public static final int RESULT_NO_NETWORK = -5;

    private final Activity activity;
    private final ConfirmCredentialsCallback callback;
    private volatile boolean cancelled = false;

    public ConfirmCredentialsTask(Activity activity, ConfirmCredentialsCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * True when the device holds a Google account whose credentials can be confirmed.
     */
    public static boolean canConfirmCredentials() {
        return AccountUtils.getGoogleAccount(MobileDubaApplication.getInstance()) != null;
    }

    /** A cancelled task no longer reports its result. */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            return RESULT_NO_NETWORK;
        }
        Account account = AccountUtils.getGoogleAccount(activity);
        if (account == null) {
            return RESULT_NO_ACCOUNT;
        }
        try {
            AccountManagerFuture<Bundle> future = AccountManager.get(activity)
                    .confirmCredentials(account, null, activity, null, null);
            Bundle result = future.getResult();
            return result != null && result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT, false)
                    ? RESULT_CONFIRMED : RESULT_FAILED;
        } catch (java.io.IOException e) {
            return RESULT_NO_NETWORK;
        } catch (Exception e) {
            return RESULT_FAILED;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (!cancelled && callback != null) {
            callback.onResult(result);
        }
    }
}
