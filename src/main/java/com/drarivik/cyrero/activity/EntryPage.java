package com.drarivik.cyrero.activity;

/**
 * Values are compared by identity. Reordering them changes ordinal() for any code that relies on
 * it.
 */
public enum EntryPage {
    SAFEBOX_MAIN,   //保险箱主页
    PHOTO_TRIM_TESULT, //照片精简完成页
    CMS_WEBVIEW,
    CONTACTS_RESULT, //联系人精简完成页
    VAULT, // 隐私空间
    SDK_LOCKER,
    FIND_PHONE,//查找手机
    CMS_MAIN,//CMS主页
    WIFI_ASSITANT_SETTINGS,
    ABOUT_CMS,//CMS关于
    WIFI_SCAN_RESULT_CARD,
    APPLOCK,//应用锁
    PRIVATE_BROWSING,//私密浏览器
    APPLOCK_THEME,//应用锁主题
}
