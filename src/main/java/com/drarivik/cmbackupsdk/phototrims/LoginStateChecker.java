/*
 * Process-wide holder of a login flag that background tasks refresh. loadLoginInfo and
 * checkBindState share the running flag, so only one LoadLoginInfoTask or CheckBindStateTask is in
 * flight at a time. Each task writes loggedIn and clears running when done, and isLoggedIn returns
 * the last stored value, false until a task finishes.
 */
package com.drarivik.cmbackupsdk.phototrims;

import android.content.Context;

import java.util.concurrent.Executor;

public class LoginStateChecker {
    private static volatile LoginStateChecker instance = null;
    boolean running = false;
    boolean loggedIn = false;
    Context context = null;

    private LoginStateChecker(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is kept; later arguments are ignored.
     */
    public static LoginStateChecker getInstance(Context context) {
        if (instance == null) {
            synchronized (LoginStateChecker.class) {
                if (instance == null) {
                    instance = new LoginStateChecker(context);
                }
            }
        }
        return instance;
    }

    public synchronized void loadLoginInfo() {
        if (running) {
            return;
        }
        running = true;
        LoadLoginInfoTask task = new LoadLoginInfoTask(this);
        // When ExecutorProvider.getExecutor(0) gives null, execute() falls back to the default
        // SERIAL_EXECUTOR.
        Executor exector = ExecutorProvider.getExecutor(0);
        if (exector != null) {
            task.executeOnExecutor(exector);
        } else {
            task.execute();
        }
    }

    public synchronized void checkBindState() {
        if (running) {
            return;
        }
        running = true;
        CheckBindStateTask task = new CheckBindStateTask(this);
        Executor exector = ExecutorProvider.getExecutor(0);
        if (exector != null) {
            task.executeOnExecutor(exector);
        } else {
            task.execute();
        }
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

}
