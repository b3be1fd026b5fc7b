/*
 * Delayed task that hides the loading view and opens the find-phone site, passing the account type
 * and the stored push email as URL-encoded query parameters. AccountLoadingRunnable posts it, and
 * the fragment's back handling can remove it before it runs.
 */
package ks.cm.antivirus.antitheft.ui;

import java.net.URLEncoder;

import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import ks.cm.antivirus.antitheft.LocateLauncher;
import ks.cm.antivirus.main.GlobalPref;

class FindPhoneUrlRunnable implements Runnable {

    final AntiTheftCheckFragment owner;

    FindPhoneUrlRunnable(final AntiTheftCheckFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The task runs 3000 ms after posting, by which time the fragment may be gone; in that
        // case it does nothing.
        if(owner.isDetached() || owner.getActivity() == null ||
                owner.getActivity().isFinishing()) {
            return;
        }

        if(owner.loadingView != null) {
            owner.loadingView.hide();
        }

        int acccountType = CmbSdkPrefs.getInstance().getPhototrimAccountType();

        // Types 1 and 2 get their own value, and any other type is sent as email.
        String loginType = "email";
        if(acccountType == 1) {
            loginType = "google";
        } else if(acccountType == 2) {
            loginType = "fb";
        }

        final String url = "https://findphone.example/?" + "accountType=" + URLEncoder.encode(loginType)
            + "&email=" + URLEncoder.encode(GlobalPref.getInstance().getAntiThiefGcmEmail());
        LocateLauncher.start(owner.getActivity(), url);
    }
}
