package ks.cm.antivirus.antitheft.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cleanmaster.security.util.NetworkUtil;
import com.cmsecurity.cloudspace.R;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;

import ks.cm.antivirus.antitheft.request.DeactivateRequest;
import ks.cm.antivirus.applock.applockconfig.AppLockPrefs;
import ks.cm.antivirus.applock.lockpattern.PatternUtils;
import ks.cm.antivirus.common.KsBaseActivity;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.ShowDialog;
import ks.cm.antivirus.remotedata.RemoteDataManager;
import ks.cm.antivirus.ui.VaultDialog;
import ks.cm.antivirus.utils.DeviceAdminGuide;
import ks.cm.antivirus.utils.DeviceAdminHelper;

/**
 * Advanced anti-theft settings, opened from the main screen's menu: the account and unlock pattern
 * (AntitheftSettingActivity), remote erase, the automatic backup notification, backup over mobile
 * data, and deactivation.
 */
public class AntitheftAdvanceSettingActivity extends KsBaseActivity implements OnClickListener {

    CheckBox mEraseCheckBox;
    CheckBox mBackupNodifyCheckBox;
    RadioGroup mNetworkSettingGroup;
    View mNewworkSettingWarnning;
    ShowDialog mDeactiveProcessDialog;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AdvanceDeactiveListener mDeactiveCallback = new AdvanceDeactiveListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intl_activity_antitheft_advance_setting);
        findViewById(R.id.custom_title_layout_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.custom_title_label)).setText(R.string.intl_menu_setting);

        mEraseCheckBox = (CheckBox) findViewById(R.id.advance_setting_erase_checkbox);
        mEraseCheckBox.setChecked(GlobalPref.getInstance().isWipeDataSwitch());
        mEraseCheckBox.setOnClickListener(this);
        mBackupNodifyCheckBox = (CheckBox) findViewById(R.id.advance_setting_backup_notify_checkbox);
        mBackupNodifyCheckBox.setChecked(CmbSdkPrefs.getInstance().isShowAutoBackupNotification());
        mBackupNodifyCheckBox.setOnClickListener(this);

        mNetworkSettingGroup = (RadioGroup) findViewById(R.id.advance_setting_network_group);
        mNewworkSettingWarnning = findViewById(R.id.advance_setting_network_warning);
        boolean mobileAllowed = CmbSdkPrefs.getInstance().isTransferIn3gAllowed();
        mNetworkSettingGroup.check(mobileAllowed ? R.id.wifi_and_mobile : R.id.only_wifi);
        mNewworkSettingWarnning.setVisibility(mobileAllowed ? View.VISIBLE : View.GONE);
        mNetworkSettingGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                boolean allowed = checkedId == R.id.wifi_and_mobile;
                if (allowed == CmbSdkPrefs.getInstance().isTransferIn3gAllowed()) {
                    return;
                }
                CmbSdkPrefs.getInstance().setTransferIn3gAllowed(allowed);
                mNewworkSettingWarnning.setVisibility(allowed ? View.VISIBLE : View.GONE);
                if (allowed) {
                    showMobileNetworkNoticeDialog();
                }
            }
        });

        findViewById(R.id.advance_setting_account_layout).setOnClickListener(this);
        findViewById(R.id.setting_deactive_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.custom_title_layout_left) {
            finish();
        } else if (id == R.id.advance_setting_erase_checkbox) {
            if (GlobalPref.getInstance().isWipeDataSwitch()) {
                // Stays on until the user confirms turning it off.
                mEraseCheckBox.setChecked(true);
                showDisableEraseDialog();
            } else {
                GlobalPref.getInstance().setWipeDataSwitch(true);
                mEraseCheckBox.setChecked(true);
                // Erasing needs device administration; the guide explains the system screen.
                if (!new DeviceAdminHelper(this).isActive()) {
                    mHandler.postDelayed(new DeviceAdminGuideRunnable(this), 250);
                }
            }
        } else if (id == R.id.advance_setting_backup_notify_checkbox) {
            if (CmbSdkPrefs.getInstance().isShowAutoBackupNotification()) {
                mBackupNodifyCheckBox.setChecked(true);
                showDisableBackupNotifyDialog();
            } else {
                CmbSdkPrefs.getInstance().setShowAutoBackupNotification(true);
                mBackupNodifyCheckBox.setChecked(true);
            }
        } else if (id == R.id.advance_setting_account_layout) {
            startActivity(new android.content.Intent(this, AntitheftSettingActivity.class));
        } else if (id == R.id.setting_deactive_layout) {
            showDeactiveDialog();
        }
    }

    private void showDisableEraseDialog() {
        VaultDialog dialog = new VaultDialog(this);
        dialog.setTitleRes(R.string.intl_antitheft_advance_setting_erase);
        dialog.setMessageRes(R.string.intl_antitheft_advance_setting_erase_disable_content);
        dialog.setCancelButtonRes(R.string.intl_antitheft_enable_gps_dialog_cancel, new DisableEraseCancelListener(this, dialog));
        dialog.setOkButtonRes(R.string.intl_antitheft_enable_gps_dialog_ok, new DisableEraseOkListener(this, dialog));
        dialog.show();
    }

    private void showDisableBackupNotifyDialog() {
        VaultDialog dialog = new VaultDialog(this);
        dialog.setTitleRes(R.string.intl_antitheft_advance_setting_backup_notify);
        dialog.setMessageRes(R.string.intl_antitheft_advance_setting_backup_notify_disable_content);
        dialog.setCancelButtonRes(R.string.intl_antitheft_enable_gps_dialog_cancel, new DisableBackupNotifyCancelListener(this, dialog));
        dialog.setOkButtonRes(R.string.intl_antitheft_enable_gps_dialog_ok, new DisableBackupNotifyOkListener(this, dialog));
        dialog.show();
    }

    private void showMobileNetworkNoticeDialog() {
        VaultDialog dialog = new VaultDialog(this);
        dialog.setTitleRes(R.string.intl_antitheft_advance_setting_network);
        dialog.setMessageRes(R.string.intl_antitheft_advance_setting_network_warning);
        dialog.setOkButtonRes(R.string.intl_antitheft_enable_gps_dialog_ok, new MobileNetworkNoticeOkListener(this, dialog));
        dialog.show();
    }

    private void showDeactiveDialog() {
        VaultDialog dialog = new VaultDialog(this);
        dialog.setTitleRes(R.string.intl_antitheft_setting_deactive);
        dialog.setMessageRes(R.string.intl_antitheft_dialog_deactive_content);
        dialog.setCancelButtonRes(R.string.intl_antitheft_enable_gps_dialog_cancel, new DeactiveCancelListener(this, dialog));
        dialog.setOkButtonRes(R.string.intl_antitheft_dialog_btn_deactive, new DeactiveOkListener(this, dialog));
        dialog.show();
    }

    final void showDeactiveNoNetworkDialog() {
        VaultDialog dialog = new VaultDialog(this);
        dialog.setTitleRes(R.string.intl_antitheft_setting_deactive);
        dialog.setMessageRes(R.string.intl_antitheft_dialog_deactive_no_network_content);
        dialog.setOkButtonRes(R.string.intl_antitheft_enable_gps_dialog_ok, new DeactiveNoNetworkOkListener(this, dialog));
        dialog.show();
    }

    final void showDeactiveFailedDialog() {
        VaultDialog dialog = new VaultDialog(this);
        dialog.setTitleRes(R.string.intl_antitheft_setting_deactive);
        dialog.setMessageRes(R.string.intl_antitheft_dialog_deactive_failed);
        dialog.setOkButtonRes(R.string.intl_antitheft_enable_gps_dialog_ok, new DeactiveFailedOkListener(this, dialog));
        dialog.show();
    }

    final void showDeactiveProcessDialog() {
        if (mDeactiveProcessDialog != null && mDeactiveProcessDialog.isShowing()) {
            mDeactiveProcessDialog.dismiss();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.intl_dialog_deactive_process, null);
        ImageView loadingImg = (ImageView) view.findViewById(R.id.dialog_loading_image);
        Animation aniRotate = AnimationUtils.loadAnimation(this, R.anim.intl_load_animation);
        aniRotate.setInterpolator(new LinearInterpolator());
        loadingImg.startAnimation(aniRotate);
        mDeactiveProcessDialog = new ShowDialog(this, R.style.dialog, view);
        mDeactiveProcessDialog.setCancelable(false);
        mDeactiveProcessDialog.setCanceledOnTouchOutside(false);
        mDeactiveProcessDialog.show();
        new DeactivateRequest().send(mDeactiveCallback);
    }

    /**
     * After the server has unbound the device: forgets the account and the anti-theft state here
     * and in the remote service. The pattern is cleared only when AppLock has no password of its own.
     */
    final void cleanLocalData() {
        try {
            GlobalPref.getInstance().setAntiThiefGcmEmail("");
            GlobalPref.getInstance().setGcmTheftActive(false);
            GlobalPref.getInstance().setWipeDataSwitch(false);
            if (!AppLockPrefs.getInstance().isPasswordSet()) {
                PatternUtils.clearPattern();
                PatternUtils.refreshAntiTheft();
            }
            RemoteDataManager.getInstance().getService().clearAccount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static class DeactiveNoNetworkOkListener implements View.OnClickListener {
        final VaultDialog dialog;
        final AntitheftAdvanceSettingActivity activity;

        DeactiveNoNetworkOkListener(AntitheftAdvanceSettingActivity antitheftAdvanceSettingActivity, VaultDialog vaultDialog) {
            this.activity = antitheftAdvanceSettingActivity;
            this.dialog = vaultDialog;
        }

        /**
         * Only closes the dialog this listener was built with. No setting or activity state changes
         * here.
         */
        @Override
        public void onClick(View v) {
            this.dialog.dismiss();
        }
    }

    static class DeactiveFailedOkListener implements View.OnClickListener {
        final VaultDialog dialog;
        final AntitheftAdvanceSettingActivity activity;

        DeactiveFailedOkListener(AntitheftAdvanceSettingActivity antitheftAdvanceSettingActivity, VaultDialog vaultDialog) {
            this.activity = antitheftAdvanceSettingActivity;
            this.dialog = vaultDialog;
        }

        /**
         * Only closes the dialog this listener was built with. No setting or activity state changes
         * here.
         */
        @Override
        public void onClick(View v) {
            this.dialog.dismiss();
        }
    }

    static class MobileNetworkNoticeOkListener implements View.OnClickListener {
        final VaultDialog dialog;
        final AntitheftAdvanceSettingActivity activity;

        MobileNetworkNoticeOkListener(AntitheftAdvanceSettingActivity antitheftAdvanceSettingActivity, VaultDialog vaultDialog) {
            this.activity = antitheftAdvanceSettingActivity;
            this.dialog = vaultDialog;
        }

        /**
         * Only closes the dialog this listener was built with. No setting or activity state changes
         * here.
         */
        @Override
        public void onClick(View v) {
            this.dialog.dismiss();
        }
    }

    static class DisableEraseCancelListener implements View.OnClickListener {
        final VaultDialog dialog;
        final AntitheftAdvanceSettingActivity activity;

        DisableEraseCancelListener(AntitheftAdvanceSettingActivity antitheftAdvanceSettingActivity, VaultDialog vaultDialog) {
            this.activity = antitheftAdvanceSettingActivity;
            this.dialog = vaultDialog;
        }

        /**
         * Only closes the dialog this listener was built with. No setting or activity state changes
         * here.
         */
        @Override
        public void onClick(View v) {
            this.dialog.dismiss();
        }
    }

    static class DisableEraseOkListener implements View.OnClickListener {
        final VaultDialog dialog;
        final AntitheftAdvanceSettingActivity activity;

        DisableEraseOkListener(AntitheftAdvanceSettingActivity antitheftAdvanceSettingActivity, VaultDialog vaultDialog) {
            this.activity = antitheftAdvanceSettingActivity;
            this.dialog = vaultDialog;
        }

        /**
         * Clears wipe-data in both the checkbox and GlobalPref so the screen matches the stored
         * switch, then closes the dialog.
         */
        @Override
        public void onClick(View v) {
            this.activity.mEraseCheckBox.setChecked(false);
            GlobalPref.getInstance().setWipeDataSwitch(false);
            this.dialog.dismiss();
        }
    }

    static class DisableBackupNotifyCancelListener implements View.OnClickListener {
        final VaultDialog dialog;
        final AntitheftAdvanceSettingActivity activity;

        DisableBackupNotifyCancelListener(AntitheftAdvanceSettingActivity antitheftAdvanceSettingActivity, VaultDialog vaultDialog) {
            this.activity = antitheftAdvanceSettingActivity;
            this.dialog = vaultDialog;
        }

        /**
         * Only closes the dialog this listener was built with. No setting or activity state changes
         * here.
         */
        @Override
        public void onClick(View v) {
            this.dialog.dismiss();
        }
    }

    static class DisableBackupNotifyOkListener implements View.OnClickListener {
        final VaultDialog dialog;
        final AntitheftAdvanceSettingActivity activity;

        DisableBackupNotifyOkListener(AntitheftAdvanceSettingActivity antitheftAdvanceSettingActivity, VaultDialog vaultDialog) {
            this.activity = antitheftAdvanceSettingActivity;
            this.dialog = vaultDialog;
        }

        /**
         * Turns auto-backup notifications off in both the checkbox and CmbSdkPrefs so the screen
         * matches the stored value, then closes the dialog.
         */
        @Override
        public void onClick(View v) {
            this.activity.mBackupNodifyCheckBox.setChecked(false);
            CmbSdkPrefs.getInstance().setShowAutoBackupNotification(false);
            this.dialog.dismiss();
        }
    }

    static class DeactiveCancelListener implements View.OnClickListener {
        final VaultDialog dialog;
        final AntitheftAdvanceSettingActivity activity;

        DeactiveCancelListener(AntitheftAdvanceSettingActivity antitheftAdvanceSettingActivity, VaultDialog vaultDialog) {
            this.activity = antitheftAdvanceSettingActivity;
            this.dialog = vaultDialog;
        }

        /**
         * Only closes the dialog this listener was built with. No setting or activity state changes
         * here.
         */
        @Override
        public void onClick(View v) {
            this.dialog.dismiss();
        }
    }

    /**
     * Shows the device admin guide whenever it runs; the activity's state plays no part in it.
     */
    static class DeviceAdminGuideRunnable implements Runnable {
        final AntitheftAdvanceSettingActivity activity;

        DeviceAdminGuideRunnable(AntitheftAdvanceSettingActivity antitheftAdvanceSettingActivity) {
            this.activity = antitheftAdvanceSettingActivity;
        }

        @Override
        public void run() {
            DeviceAdminGuide.getInstance().showGuide(DeviceAdminGuide.TYPE_ANTITHEFT);
        }
    }

    static class DeactiveOkListener implements View.OnClickListener {
        final VaultDialog dialog;
        final AntitheftAdvanceSettingActivity activity;

        DeactiveOkListener(AntitheftAdvanceSettingActivity antitheftAdvanceSettingActivity, VaultDialog vaultDialog) {
            this.activity = antitheftAdvanceSettingActivity;
            this.dialog = vaultDialog;
        }

        @Override
        public void onClick(View v) {
            // Dismissed before the follow-up dialog opens. Which follow-up appears depends on network
            // availability at click time.
            this.dialog.dismiss();
            if (NetworkUtil.isNetworkAvailable(this.activity)) {
                this.activity.showDeactiveProcessDialog();
            } else {
                this.activity.showDeactiveNoNetworkDialog();
            }
            // Switches to Wi-Fi only: the radio, the stored pref and the warning
            // change together. A throw skips the remaining steps.
            try {
                this.activity.mNetworkSettingGroup.check(R.id.only_wifi);
                CmbSdkPrefs.getInstance().setTransferIn3gAllowed(false);
                this.activity.mNewworkSettingWarnning.setVisibility(View.GONE);
            } catch (Exception e) {
            }
        }
    }
}
