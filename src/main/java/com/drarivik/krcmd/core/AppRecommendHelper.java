package com.drarivik.krcmd.core;

import android.text.TextUtils;

import com.drarivik.krcmd.log.KrcmdLog;
import com.drarivik.krcmd.thread.BackgroundHandler;
import com.drarivik.krcmd.util.HttpFetcher;

/**
 * Tells the recommendation server that a recommendation was shown or clicked: each item carries
 * its own report URL, which is requested once in the background with the event appended.
 */
public class AppRecommendHelper {
    static final int TIMEOUT_MS = 5000;

    public static void reportShow(String reportUrl) {
        send(reportUrl, "show");
    }

    public static void reportClick(String reportUrl) {
        send(reportUrl, "click");
    }

    /**
     * Reports the URL as given (the page's own report address).
     */
    public static void report(String reportUrl) {
        send(reportUrl, null);
    }

    private static void send(String reportUrl, String event) {
        if (TextUtils.isEmpty(reportUrl)) {
            return;
        }
        final String url = event == null ? reportUrl
                : reportUrl + (reportUrl.contains("?") ? "&" : "?") + "event=" + event;
        BackgroundHandler.handler.post(new Runnable() {
            @Override
            public void run() {
                if (HttpFetcher.fetch(url, TIMEOUT_MS, 1) == null) {
                    KrcmdLog.log("report failed: " + url);
                }
            }
        });
    }
}
