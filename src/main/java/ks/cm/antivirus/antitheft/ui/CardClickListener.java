/*
 * Routes every tap on the check screen to the owning fragment by view id. The activate button
 * starts activation, the three phone actions open their screens or the GPS dialog, the two card
 * headers open the website, the safe box or web login, and the data items toggle or pick backup
 * categories. State changes go through owner fields and methods such as configManager and
 * updateCardStates, so the owner must have run initManagers first.
 */
package ks.cm.antivirus.antitheft.ui;

import android.content.Intent;
import android.view.View;

import com.cmsecurity.cloudspace.R;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.main.ui.SafeBoxMainActivity;
import com.drarivik.cyrero.activity.BackupSelectView;
import com.drarivik.cyrero.activity.PreventLostDataActivity;
import com.drarivik.cyrero.category.TrimSwitches;

import ks.cm.antivirus.antitheft.AntiTheftUtils;
import ks.cm.antivirus.antitheft.report.ReportFactory;
import ks.cm.antivirus.common.utils.NetworkUtils;
import ks.cm.antivirus.main.MobileDubaApplication;

class CardClickListener implements View.OnClickListener {

    final AntiTheftCheckFragment owner;

    CardClickListener(final AntiTheftCheckFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.one_key_active_btn:
            owner.recordAction((byte) 8);
            owner.startActivation();
            break;

        case R.id.lost_phone_item_locate:
            owner.recordAction((byte) 1);
            // When owner.active is false, locate shows only the GPS dialog (with no follow-up
            // action) or a toast, and never launches.
            if(!owner.active) {
                if(AntiTheftUtils
                        .isLocationSupported(MobileDubaApplication.getInstance().getApplicationContext())) {

                    owner.showConfirmDialog(
                        R.string.intl_antitheft_enable_gps_dialog_title,
                        R.string.intl_antitheft_enable_gps_dialog_content,
                        R.string.intl_antitheft_enable_gps_dialog_ok,
                        R.string.intl_antitheft_enable_gps_dialog_cancel, null);
                } else {
                    owner.showToast(R.string.intl_antitheft_location_hardware_not_support);
                }
                break;
            }
            // The locate screen opens only with a network; EXTRA_ACTIVE_MODE is true only when the
            // owner's mode is Active.
            if(!NetworkUtils.isNetworkAvailable(MobileDubaApplication.getInstance()
                            .getApplicationContext())) {
                NetErrorDialogHelper.showNetErrorDialog(owner.getActivity(), false);
            } else {
                Intent locateIntent = new Intent(owner.getActivity(), LocateActivity1.class);
                locateIntent.putExtra("EXTRA_ACTIVE_MODE",
                        owner.mode == AntitheftMode.Active ? true : false);
                NetworkUtils.startActivity(owner.getActivity(), locateIntent);

                ReportFactory.create().reportAction(10);
            }
            break;

        case R.id.lost_phone_item_lock:
            owner.recordAction((byte) 2);

            // Lock and yell open their screens with no active or network check.
            Intent lockIntent = new Intent(owner.getActivity(), LockActivity.class);
            lockIntent.putExtra("EXTRA_ACTIVE_MODE",
                    owner.mode == AntitheftMode.Active ? true : false);
            NetworkUtils.startActivity(owner.getActivity(), lockIntent);

            ReportFactory.create().reportAction(4);
            break;

        case R.id.lost_phone_item_yell:
            owner.recordAction((byte) 3);

            Intent screamIntent = new Intent(owner.getActivity(), ScreamActivity.class);
            screamIntent.putExtra("EXTRA_ACTIVE_MODE",
                    owner.mode == AntitheftMode.Active ? true : false);
            NetworkUtils.startActivity(owner.getActivity(), screamIntent);

            ReportFactory.create().reportAction(3);
            break;

        case R.id.lost_phone_item_text:
            owner.recordAction((byte) 13);
            // Built before the branch so it can be handed to the GPS dialog as its follow-up; when
            // run, it shows the loading view and posts the URL task 3000 ms later.
            final Runnable accountLoader = new AccountLoadingRunnable(this);

            if(!owner.active) {
                if(AntiTheftUtils.isLocationSupported(owner.getActivity())) {
                    owner.showConfirmDialog(
                                R.string.intl_antitheft_enable_gps_dialog_title,
                                R.string.intl_antitheft_open_url_gps_dialog_content,
                                R.string.intl_antitheft_open_url_gps_dialog_ok,
                                R.string.intl_antitheft_open_url_gps_dialog_cancel, accountLoader);
                } else {
                    owner.showToast(R.string.intl_antitheft_location_hardware_not_support);
                }
                break;
            }

            // With owner active, a logged-in account gets the URL with parameters after the
            // loading delay; otherwise the plain site opens at once.
            if(CmbSdkPrefs.getInstance().isPhototrimLoggedIn()) {
                accountLoader.run();
            } else {
                owner.openFindPhoneWebsite();
            }
            break;

        case R.id.personal_data_item_text:
            owner.recordAction((byte) 10);
            if(CmbSdkPrefs.getInstance().isPhototrimLoggedIn()) {
                SafeBoxMainActivity.startSafeBoxMainActivity(owner.getActivity());
            } else {
                // Type one makes a successful login result open the safe-box screen in
                // handleActivityResult.
                owner.startLogin(1);
            }
            break;

        case R.id.data_item_add_layout:
            // Confirmations arrive in owner.selectListener, which refreshes the icons and the
            // risky count.
            BackupSelectView.showWithState(owner.getActivity(), null,
                    owner.selectListener,
                    0);
            break;

        case R.id.select_item_card_view_calllog:
            // Each toggle reads the current switch, writes the inverse through configManager with
            // its own group and child indices, then redraws the icons.
            boolean newCalllogEnabled = !TrimSwitches.isCallLogEnabled();
            owner.configManager.setChildSelected(0, 2, newCalllogEnabled);
            owner.updateCardStates();
            break;

        case R.id.select_item_card_view_photo:
            boolean newPhotoEnabled = !TrimSwitches.isPictureEnabled();
            owner.configManager.setChildSelected(1, 0, newPhotoEnabled);
            owner.updateCardStates();
            break;

        case R.id.select_item_card_view_contacts:
            boolean newContactsEnabled = !TrimSwitches.isContactsEnabled();
            owner.configManager.setChildSelected(0, 0, newContactsEnabled);
            owner.updateCardStates();
            break;

        case R.id.select_item_card_view_sms:
            boolean newSmsEnabled = !TrimSwitches.isSmsEnabled();
            owner.configManager.setChildSelected(0, 1, newSmsEnabled);
            owner.updateCardStates();
            break;

        case R.id.pro_antitheft_lost_data_sel_item:
            // The tag holds the category type. Types 1, 2, 3 and 12 record actions 4 to 7, and any
            // other type records nothing, yet the activity is still started with that type.
            final Integer type = (Integer) v.getTag();
            switch(type) {
            case 1:
                owner.recordAction((byte) 4);
                break;
            case 2:
                owner.recordAction((byte) 5);
                break;
            case 3:
                owner.recordAction((byte) 6);
                break;
            case 12:
                owner.recordAction((byte) 7);
                break;
            default:
                break;
            }

            PreventLostDataActivity.startPreventLostDataActivity(owner.getActivity(), type);
            break;

        }
    }
}
