/*
 * Handles clicks on the find-phone card and dispatches by view id. The header opens the find-phone
 * web page through FindPhoneLoadingRunnable. The locate, lock and yell items start their
 * activities with a flag saying whether the mode is Active.
 */
package ks.cm.antivirus.antitheft.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.antitheft.AntiTheftUtils;
import ks.cm.antivirus.antitheft.report.ReportFactory;
import ks.cm.antivirus.common.utils.NetworkUtils;

class FindPhoneClickListener implements View.OnClickListener {
    final AntiTheftResultFragment mFragment;

    FindPhoneClickListener(AntiTheftResultFragment fragment) {
        super();
        mFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.find_phone_header: {
            final Runnable run = new FindPhoneLoadingRunnable(this);
            // When anti-theft is not active, the runnable is handed to a GPS confirm dialog
            // instead of running; without location hardware, only a toast appears.
            if (!mFragment.active) {
                Context appCtx = mFragment.getActivity();
                if (AntiTheftUtils.isLocationHardwareSupported(appCtx)) {
                    mFragment.showConfirmDialog(
                            R.string.intl_antitheft_enable_gps_dialog_title,
                            R.string.intl_antitheft_open_url_gps_dialog_content,
                            R.string.intl_antitheft_open_url_gps_dialog_ok,
                            R.string.intl_antitheft_open_url_gps_dialog_cancel, run);
                } else {
                    mFragment.showToast(R.string.intl_antitheft_location_hardware_not_support);
                }
            } else {
                run.run();
            }
        }
            break;

        case R.id.find_phone_card_locate_item: {
            // Locate while inactive only offers the GPS dialog. While active it needs a network,
            // otherwise the network error dialog shows; event 10 is reported after the activity
            // starts.
            if (!mFragment.active) { // not-active
                mFragment.showGpsDialog();
            } else { // active
                if (!NetworkUtils.isNetworkAvailable(mFragment.getActivity())) {
                    NetErrorDialogHelper.showNetErrorDialog(mFragment.getActivity(), false);
                } else {
                    final Intent intent = new Intent(mFragment.getActivity(), LocateActivity1.class);
                    // True only for Active mode; Inactive and Data_Inactive both pass false.
                    intent.putExtra("EXTRA_ACTIVE_MODE", mFragment.mode == AntitheftMode.Active);
                    NetworkUtils.startActivity(mFragment.getActivity(), intent);
                    ReportFactory.create().report(10);
                }
            }
        }
            break;

        case R.id.find_phone_card_lock_item: {
            // Lock and yell start without the network or active checks that locate applies.
            final Intent intent = new Intent(mFragment.getActivity(), LockActivity.class);
            intent.putExtra("EXTRA_ACTIVE_MODE", mFragment.mode == AntitheftMode.Active);
            NetworkUtils.startActivity(mFragment.getActivity(), intent);
        }
            break;

        case R.id.find_phone_card_yell_item: {
            final Intent intent = new Intent(mFragment.getActivity(), ScreamActivity.class);
            intent.putExtra("EXTRA_ACTIVE_MODE", mFragment.mode == AntitheftMode.Active);
            NetworkUtils.startActivity(mFragment.getActivity(), intent);
        }
            break;

        default:
            break;
        }
    }
}
