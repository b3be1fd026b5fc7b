package com.drarivik.cleanmaster.toast;

import android.content.Context;

import com.drarivik.common.kinfoc.KInfocClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Usage statistics of the cleaning and photo screens, sent through KInfocClient to the
 * "cmsecurity_clean_stats" table. init starts the reporting timer of the process.
 */
public class StatisticsReporter {
    static final String TABLE = "cmsecurity_clean_stats";

    public static void init(Context context) {
        KInfocClient.getInstance(context).startTimer();
    }

    /**
     * One record: the engine and package it is about, and an optional extra text.
     */
    public static void report(Context context, String engineName, String pkgName, String extra) {
        if (context == null) {
            return;
        }
        JSONObject record = new JSONObject();
        try {
            record.put("engine", engineName == null ? "" : engineName);
            record.put("pkg", pkgName == null ? "" : pkgName);
            if (extra != null) {
                record.put("extra", extra);
            }
        } catch (JSONException e) {
            return;
        }
        KInfocClient.getInstance(context).sendRecord(TABLE, record.toString());
    }
}
