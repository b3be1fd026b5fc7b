package com.multidex;

import android.app.Application;
import android.content.Context;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Base Application of a program split over several dex files. The secondary dex files are
 * installed when the base context is attached; onCreate work that needs their classes waits
 * for that with {@link #waitInstallDoneSignal}. On the runtimes this program targets (ART,
 * API 21 and later) the platform loads every classesN.dex of the APK itself, so the install is
 * done as soon as the base context is attached.
 */
public class MultiDexApplication extends Application {

    private final CountDownLatch installDoneSignal = new CountDownLatch(1);

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        installDoneSignal.countDown();
    }

    /**
     * @return true once the secondary dex files are installed, false if the time ran out first
     * @throws InterruptedException if the waiting thread is interrupted
     */
    public boolean waitInstallDoneSignal(long timeout, TimeUnit unit) throws InterruptedException {
        return installDoneSignal.await(timeout, unit);
    }
}
