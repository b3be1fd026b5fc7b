/*
 * Callback told when a login attempt ends, with its error code, where 0 is success.
 */
package com.drarivik.cmbackupsdk.phototrims;

public interface LoginEndListener {
    void onCallWhenLoginEnd(int errorCode);
}
