/*
 * Reads SSO login info items in the background for LoginStateChecker. onPostExecute sets loggedIn
 * only for a non-empty list, so a missing context or null result counts as logged out, and clears
 * running so another load or bind check can start.
 */
package com.drarivik.cmbackupsdk.phototrims;

import com.drarivik.user.core.sdk.ssologin.SSOLoginInfoItem;
import com.drarivik.user.core.sdk.ssologin.SSOLoginManager;

import java.util.List;

class LoadLoginInfoTask extends CustomAsyncTask<Void, Void, List<SSOLoginInfoItem>> {
    
    final LoginStateChecker owner;

    LoadLoginInfoTask(LoginStateChecker owner) {
        this.owner = owner;
    }

    @Override
    protected List<SSOLoginInfoItem> doInBackground(Void... params) {
        if (owner.context == null) {
            return null;
        }
        return SSOLoginManager.getLoginInfoItems(owner.context);
    }

    @Override
    protected void onPostExecute(List<SSOLoginInfoItem> items) {
        super.onPostExecute(items);
        if (items != null && !items.isEmpty()) {
            owner.loggedIn = true;
        } else {
            owner.loggedIn = false;
        }
        owner.running = false;
    }

}
