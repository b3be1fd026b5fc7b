/*
 * Shows the fragment's loading view with a title and an HTML subtitle naming the account type and
 * email. It then schedules mHideLoadingRunnable for 3000 ms later, which hides the view and opens
 * the web page.
 */
package ks.cm.antivirus.antitheft.ui;

import android.text.Html;

import com.cmsecurity.cloudspace.R;

import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;

class FindPhoneLoadingRunnable implements Runnable {

    final FindPhoneClickListener mOuter;
    FindPhoneLoadingRunnable(FindPhoneClickListener outer) {
        super();
        mOuter = outer;
    }

    @Override
    public void run(){
        final int accountType = CmbSdkPrefs.getInstance().getPhototrimAccountType();
        String secondLine = "<font color=#1a9bf5>Email</font>";
        // Types 1 and 2 pick their own coloured label; any other value keeps the default email
        // label.
        if (accountType == 1) {
            secondLine = "<font color=#f76161>Google+</font>";
        } else if (accountType == 2) {
            secondLine = "<font color=#739bff>Facebook</font>";
        }
        final String email = CmbSdkPrefs.getInstance().getEffectiveEmail();
        // mProgressDialog must already exist; onActivityCreated creates it.
        mOuter.mFragment.mProgressDialog.setDismissable(true);
        mOuter.mFragment.mProgressDialog.showTitleAndSubtitle(1,
                mOuter.mFragment.getString(R.string.intl_antitheft_url_loading_title_top),
                Html.fromHtml(mOuter.mFragment.getString(R.string.intl_antitheft_url_loading_title_bottom,
                        secondLine, email)));
        // If Back hides the loading view first, shouldInterceptBack removes this posted runnable,
        // so the page does not open.
        mOuter.mFragment.mContentView.postDelayed(mOuter.mFragment.mHideLoadingRunnable, 3000L);
    }

}
