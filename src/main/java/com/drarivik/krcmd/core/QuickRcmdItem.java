package com.drarivik.krcmd.core;

/**
 * One quick recommendation as the recommendation server sends it: what to show in the
 * notification and what a click does (actionType 2 = Google Play, 3 = web page, 5 = open app).
 */
public class QuickRcmdItem {
    public int actionType;
    public String title;
    public String text;
    public String iconUrl;
    public String bigPicUrl;
    public String gpUrl;
    public String webUrl;
    public String detailUrl;
    public String pkgName;
    public String reportUrl;
    public String rcmdFlag;
    public int notifyType;
    public int notifyIndex;
}
