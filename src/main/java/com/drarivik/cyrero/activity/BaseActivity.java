/*
 * Restores the saved locale when the activity is created and checks it again on every start,
 * reapplying it and calling refreshLanguage when the stored language or country differs from the
 * one last applied, or when onConfigChange has asked for a reset. mCurrentLangCount and
 * mbResetLang carry that state between onCreate, onConfigChange and onStart. onCreate also runs
 * the translucent status-bar handling, and each setContentView and addContentView reapplies the
 * fit-system-window handling. The dialog callback methods are empty hooks for subclasses.
 */
package com.drarivik.cyrero.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.cleanmaster.security.TranslucentActivity;
import com.cleanmaster.security.util.TranslucentHelper;
import com.drarivik.c.layout.LocaleInfo;
import com.drarivik.c.layout.LocaleUtils;
import com.drarivik.cmbackupsdk.config.SdkPreferences;
import com.drarivik.cyrero.prompt.DialogCallback;

public class BaseActivity extends FragmentActivity implements TranslucentActivity, DialogCallback {
    protected boolean isFristShowViewSend = false;
    /**
     * Set by onConfigChange, read and cleared by the next updateLanguage, so a reset request
     * survives until the activity starts again.
     */
    protected boolean mbResetLang = false;
    /**
     * Locale last applied; updateLanguage compares against it, so onCreate must have set it before
     * the first onStart.
     */
    protected LocaleInfo mCurrentLangCount = null;

    @Override
    protected void onStart()//在activity显示时执行
    {
        // Runs on every start, so a locale saved while the activity was stopped is applied when it
        // comes back.
        updateLanguage();
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCurrentLangCount = SdkPreferences.getInstance(getApplicationContext()).getLocale(this);
        LocaleUtils.setLocale(mCurrentLangCount, this);

        onHandleTranslucent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only raises the flag; the locale is applied and refreshLanguage called on the next onStart.
     */
    public void onConfigChange() {
        mbResetLang = true;
    }

    @Override
    public void doPositiveClick(int id, Bundle info) {

    }

    @Override
    public void doNegativeClick(int id, Bundle info) {

    }

    public void doAlertDialogClick(int id, int which, Bundle b) {

    }

    @Override
    public void doBackClick(int id, Bundle b) {
    }

    /**
     * Always returns the stored locale, but applies it only when forced or flagged; with force
     * false and no flag, updateLanguage alone decides.
     */
    public LocaleInfo resetLanguage(boolean force) {
        LocaleInfo li = SdkPreferences.getInstance(getApplicationContext()).getLocale(this);

        if (force || mbResetLang) {
            LocaleUtils.setLocale(li, this);
        }
        return li;
    }

    public void updateLanguage() {

        LocaleInfo currentLanguage = resetLanguage(false);

        // Case-insensitive compare: stored "en"/"US" against applied "EN"/"us" does nothing, while
        // "fr" against "en" applies, refreshes and remembers it.
        if (mbResetLang
                || !currentLanguage.getLanguage().equalsIgnoreCase(mCurrentLangCount.getLanguage())
                || !currentLanguage.getCountry().equalsIgnoreCase(mCurrentLangCount.getCountry())) {

            LocaleUtils.setLocale(currentLanguage, this);
            refreshLanguage(currentLanguage);
            mCurrentLangCount = currentLanguage;
        }
        // Cleared even when nothing changed, so one onConfigChange forces at most one refresh.
        mbResetLang = false;
    }

    /**
     * Empty hook; subclasses reload their text here after the locale changes.
     */
    protected void refreshLanguage(LocaleInfo current) {

    }

    @Override
    public boolean isTranslucentStatusBar() {
        return true;
    }

    @Override
    public boolean isTranslucentNaviBar() {
        return false;
    }

    @Override
    public int[] getBackgroundViewId() {
        return null;
    }

    public final void onHandleTranslucent() {

        TranslucentHelper.handleTranslucent(this);
    }

    public void applyFitSystemWindow() {
        TranslucentHelper.applyFitSystemWindow(this);
    }

    @Override
    public void setContentView(int layoutResID) {

        super.setContentView(layoutResID);
        // Reapplied after every content change so newly added views get the same window insets
        // handling.
        applyFitSystemWindow();
    }

    @Override
    public void setContentView(View view) {

        super.setContentView(view);
        applyFitSystemWindow();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {

        super.setContentView(view, params);
        applyFitSystemWindow();
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {

        super.addContentView(view, params);
        applyFitSystemWindow();
    }
}
