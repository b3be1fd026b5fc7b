package com.drarivik.cloudconfig.env;

import android.content.Context;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The cloud config library's environment: the application context, then the request parameters
 * (channel, product, a test-server flag this build does not use, international build or not).
 * finishInit marks the parameters complete; no request is made before it.
 */
public class CloudConfigEnv {
    private static Context sContext;
    private static String sChannel = "";
    private static String sProduct = "";
    private static boolean sIntl;
    private static final CountDownLatch sReady = new CountDownLatch(1);

    public static synchronized void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized void setParams(String channel, String product, boolean test, boolean intl) {
        sChannel = channel == null ? "" : channel;
        sProduct = product == null ? "" : product;
        sIntl = intl;
    }

    public static void finishInit() {
        sReady.countDown();
    }

    /**
     * Waits for finishInit. @return true once the parameters are complete
     */
    public static boolean awaitReady(long timeoutMs) {
        try {
            return sReady.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getChannel() {
        return sChannel;
    }

    public static String getProduct() {
        return sProduct;
    }

    public static boolean isIntl() {
        return sIntl;
    }
}
