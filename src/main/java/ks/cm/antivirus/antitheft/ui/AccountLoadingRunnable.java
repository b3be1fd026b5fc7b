/*
 * Shows a loading view naming the signed-in account, then schedules the fragment's find-phone URL
 * task to run 3000 ms later. The label is a colored HTML span picked by account type: 1 and 2 get
 * their own label, and any other value keeps the email label. The label and the effective email
 * fill the subtitle string.
 */
package ks.cm.antivirus.antitheft.ui;

import android.text.Html;

import com.cmsecurity.cloudspace.R;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;

class AccountLoadingRunnable implements Runnable {

    final CardClickListener cardListener;

    AccountLoadingRunnable(final CardClickListener cardListener) {
        this.cardListener = cardListener;
    }

    @Override
    public void run() {
        int acccountType = CmbSdkPrefs.getInstance().getPhototrimAccountType();
        String accountName = "<font color=#1a9bf5>"+"Email"+"</font>";
        if(acccountType == 1) {
            accountName = "<font color=#f76161>"+"Google+"+"</font>";
        } else if(acccountType == 2) {
            accountName = "<font color=#739bff>"+"Facebook"+"</font>";
        }

        String email = CmbSdkPrefs.getInstance().getEffectiveEmail();
        // Dismissable so back can close it; the fragment's back handling then also removes the
        // posted task.
        cardListener.owner.loadingView.setDismissable(true);
        cardListener.owner.loadingView.showTitleAndSubtitle(1,
                cardListener.owner.getString(R.string.intl_antitheft_url_loading_title_top),
                Html.fromHtml(cardListener.owner.getString(R.string.intl_antitheft_url_loading_title_bottom,
                        accountName, email)));
        cardListener.owner.rootView.postDelayed(cardListener.owner.findPhoneUrlRunnable, 3000);
    }

}
