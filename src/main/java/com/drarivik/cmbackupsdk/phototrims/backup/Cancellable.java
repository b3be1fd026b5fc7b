/*
 * Lets a caller ask whether work has been stopped.
 */
package com.drarivik.cmbackupsdk.phototrims.backup;

public interface Cancellable
{

    boolean isStopped();
}
