/*
 * Runs 3000 ms after FindPhoneLoadingRunnable posts it. If the fragment is still attached to a
 * live activity, it hides the loading view and launches the find-phone page with the account
 * method and the anti-theft email as query values.
 */
package ks.cm.antivirus.antitheft.ui;

import java.net.URLEncoder;

import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import ks.cm.antivirus.antitheft.LocateLauncher;
import ks.cm.antivirus.main.GlobalPref;

class OpenFindPhoneWebRunnable implements Runnable {

    final AntiTheftResultFragment mFragment;
    OpenFindPhoneWebRunnable(AntiTheftResultFragment fragment) {
        super();
        mFragment = fragment;
    }

    @Override
    public void run(){
        // By the time this runs the user may have left the screen, so a detached fragment or a
        // finishing activity skips everything.
        if ((!mFragment.isDetached()) && (null != mFragment.getActivity()) && (!mFragment.getActivity().isFinishing())) {
            if (null != mFragment.mProgressDialog) {
                mFragment.mProgressDialog.hide();
            }
            final int accountType = CmbSdkPrefs.getInstance().getPhototrimAccountType();
            String method = "email";
            // Type 1 and type 2 send their own method name; any other value sends email.
            if (accountType == 1) {
                method = "google";
            } else if (accountType == 2) {
                method = "fb";
            }
            // Both values are URL-encoded, so an @ in the email becomes %40.
            String href = "https://findphone.example/?accountType=" + URLEncoder.encode(method) +
                    "&email=" + URLEncoder.encode(GlobalPref.getInstance().getAntiThiefGcmEmail());
            LocateLauncher.start(mFragment.getActivity(), href);
        }
    }
}
