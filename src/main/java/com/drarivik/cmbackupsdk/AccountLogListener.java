/*
 * Sends account service callbacks to the login log: successes as info, failures as error and
 * cancels as debug, logging only the reason and ignoring the source. BackupSdk.init registers it
 * with AccountServiceImpl.
 */
package com.drarivik.cmbackupsdk;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.user.callback.UserCallback;

final class AccountLogListener implements UserCallback {

    AccountLogListener() {}

    @Override
    public void onSuccess(String source, String reason) {
        Logger.info(LogModule.login, reason);
    }

    @Override
    public void onFailure(String source, String reason) {
        Logger.error(LogModule.login, reason);
    }

    @Override
    public void onCancel(String source, String reason) {
        Logger.debug(LogModule.login, reason);
    }
}
