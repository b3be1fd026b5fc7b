/*
 * Decides when and how to warn about backing up over a non-Wi-Fi connection. shouldWarn combines
 * the user's network setting with the current connection type. showWarning posts a notification
 * whose intent carries the warning extra, which getWarningExtra later reads back so the opened
 * screen can show the dialog from showWarningDialog. Both display paths record in preferences that
 * the warning was shown, while the in-memory warningDisplayed flag changes only through its
 * setter.
 */
package com.drarivik.backupforantitheft;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.NetworkUtils;
import com.drarivik.cmbackupsdk.NotificationBridge;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cyrero.ui.dialog2.AlertDialog2;

public class MobileNetWarning {

    /**
     * Starts false in each process and is not persisted.
     */
    private static boolean warningDisplayed = false;

    public static boolean isWarningDisplayed() {
        return warningDisplayed;
    }

    public static void setWarningDisplayed(boolean shown) {
        warningDisplayed = shown;
    }

    public static boolean shouldWarn(Context context) {
        // True only when the network setting is off and the connection is not Wi-Fi; for example,
        // mobile data with the setting off gives true, and Wi-Fi gives false.
        return !NetworkUtils.isNetworkSettingEnabled() && isNetworkRestricted(context);
    }

    private static boolean isNetworkRestricted(Context context) {
        int[] network = NetworkUtils.getNetworkTypeInfo(context);
        // Only the first element of the type info is checked, so any non-Wi-Fi type counts as
        // restricted, not just mobile.
        if (network[0] != ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    public static void putWarningExtra(Intent intent, boolean show) {
        if (intent != null) {
            intent.putExtra("extra_need_show_moblie_net_warning", show);
        }
    }

    public static boolean getWarningExtra(Intent intent) {
        if (intent != null) {
            // A missing extra reads as false, and so does a null intent.
            return intent.getBooleanExtra("extra_need_show_moblie_net_warning", false);
        } else {
            return false;
        }
    }

    public static void showWarning() {
        // Uses the SDK's stored application context because none is passed in; without it nothing
        // is posted or recorded.
        Context context = BackupSdk.appContext;
        if (null == context) {
            return;
        }
        Resources res = context.getResources();
        if (null == res) {
            return;
        }
        String title = res.getString(CmBackupSdkResourceIds.photostrim_tag_mobile_net_warning_notify_title);
        String detail = res.getString(CmBackupSdkResourceIds.photostrim_tag_mobile_net_warning_notify_message);
        Intent intent = new Intent();
        // The notification's intent carries the extra set to true, so the component it opens can
        // tell through getWarningExtra that the warning should be shown.
        MobileNetWarning.putWarningExtra(intent, true);
        NotificationBridge.getInstance().postNotification(1, title,
                title, detail, intent);

        markNotified();
    }

    private static void markNotified() {
        CmbSdkPrefs.getInstance().setMobileNetworkWarningShowed(true);
    }

    public static void showWarningDialog(Context context, final NetWarningCallback callback) {
        if (null == context) {
            return;
        }
        final AlertDialog2 dialog = new AlertDialog2(context);
        dialog.setTitle(context.getString(CmBackupSdkResourceIds.photostrim_tag_mobile_net_warning_dialog_title));
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(LayoutResourceIds.photostrim_tag_intl_dialog_moblie_network_wraning_layout, null);
        final CheckBox checkBox = (CheckBox) view.findViewById(ViewIds.check_box);
        // The box starts from the saved mobile-transfer permission, and the tips view below
        // follows it on every change.
        checkBox.setChecked(CmbSdkPrefs.getInstance().isTransferIn3gAllowed());
        ViewGroup checkBoxLayout = (ViewGroup) view.findViewById(ViewIds.check_box_layout);
        // Tapping anywhere in the row toggles the box, which in turn fires the checked-change
        // listener.
        checkBoxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
        final View tipsView = view.findViewById(ViewIds.tv_check_box_tips);
        if (checkBox.isChecked()) {
            tipsView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.GONE);
        }
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tipsView.setVisibility(View.VISIBLE);
                } else {
                    tipsView.setVisibility(View.GONE);
                }
            }
        });
        dialog.setView(view);
        dialog.setNegativeButton(
                CmBackupSdkResourceIds.photostrim_tag_mobile_net_warning_dialog_btn_cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (null != callback) {
                            // Cancelling reports the box state but does not save it.
                            callback.onCancelled(checkBox.isChecked());
                        }
                    }
                }, 0);
        dialog.setPositiveButton(
                CmBackupSdkResourceIds.photostrim_tag_mobile_net_warning_dialog_btn_bakcup,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (null != callback) {
                            // The callback receives the box state directly; the permission
                            // preference is written only after the callback returns.
                            callback.onBackup(checkBox.isChecked());
                        }
                        boolean isAllowed = checkBox.isChecked();
                        CmbSdkPrefs.getInstance().setTransferIn3gAllowed(isAllowed);
                    }
                }, 1);
        dialog.show();
        // Recorded as soon as the dialog is shown, whichever button is later pressed.
        markNotified();
    }
}
