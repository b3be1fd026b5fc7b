/*
 * Asks SSOLoginManager.hasOtherLoginInfo in the background for LoginStateChecker, answering false
 * without a context. onPostExecute stores the answer in loggedIn and clears running, so the
 * checker accepts its next request.
 */
package com.drarivik.cmbackupsdk.phototrims;

import com.drarivik.user.core.sdk.ssologin.SSOLoginManager;

class CheckBindStateTask extends CustomAsyncTask<Void, Void, Boolean> {
    final LoginStateChecker owner;

    CheckBindStateTask(LoginStateChecker owner) {
        this.owner = owner;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (owner.context == null) {
            return false;
        }
        return SSOLoginManager.hasOtherLoginInfo(owner.context);
    }

    @Override
    protected void onPostExecute(Boolean hasBindState) {
        super.onPostExecute(hasBindState);
        owner.loggedIn = hasBindState;
        owner.running = false;
    }
}
