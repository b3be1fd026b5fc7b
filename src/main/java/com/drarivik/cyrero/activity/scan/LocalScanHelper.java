/*
 * Static helpers that decide whether a local photo backup action may proceed, and that drive the
 * scan flow against the PhotoBackupManager singleton. startScan checks the network, shows a
 * loading message and queries the manager's local scan state. handleScanRequest later reads a
 * scan_type from a Bundle, hides that loading view, and checks in order the category count, the
 * backup count and canOperate before handing off to BackupSdk.activityCallback. Every
 * ServiceNotBoundException is passed to handleTaskError and leaves the count at 0, so a failed
 * call takes the same branch as an empty result. The class keeps no state of its own.
 */
package com.drarivik.cyrero.activity.scan;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.cleanmaster.security.util.NetworkUtil;
import com.drarivik.backupforantitheft.TagStrings;
import com.drarivik.cleanmaster.toast.ToastUtil;
import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.BackupToast;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.ui.dialog2.NoticeDialog;
import com.drarivik.cyrero.ui.dialog.LoadingView;

public class LocalScanHelper {

    /**
     * Returns true only when context is non-null, the manager reports a nonzero pending backup
     * count, and the network is available. A zero count shows a toast from a resource string, and
     * no network shows the no-network toast; a null context returns false without any toast.
     */
    public static boolean canOperate(Context context) {
        boolean canOp = false;
        if (null != context) {
            int count = 0;
            try {
                count = PhotoBackupManager.getInstance().getBackupPendingCount();
            } catch (ServiceNotBoundException e) {
                // The count stays 0 after this, so an unbound service is reported to the user the
                // same way as nothing pending.
                PhotoBackupManager.getInstance().handleTaskError(e);
            }
            if (count == 0) {
                BackupToast
                        .makeText(
                                context,
                                context.getResources()
                                        .getString(
                                                CmBackupSdkResourceIds.photostrim_tag_safebox_backup_contacts_no_contacts_toast),
                                Toast.LENGTH_SHORT).show2();
            } else {
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtil.showToastRes(context,
                            CmBackupSdkResourceIds.photostrim_tag_toast_no_network_to_operate);
                } else {
                    canOp = true;
                }
            }
        }
        return canOp;
    }

    public static boolean cannotOperate(Context context) {
        return !canOperate(context);
    }

    /**
     * Builds the title and message by formatting two resource strings with the tag label that
     * TagStrings gives for type. The single button only dismisses the dialog. The message is also
     * logged as a warning, and a null context does nothing.
     */
    public static void showNoReadPermissionDialog(final Context context, int type) {
        if (null != context) {
            final NoticeDialog dialog = new NoticeDialog(context);
            String typeString = TagStrings.getTagString(context, type);
            String title = context.getString(CmBackupSdkResourceIds.photostrim_tag_no_read_permission_dialog_title,
                    typeString);
            String content = context.getString(CmBackupSdkResourceIds.photostrim_tag_no_read_permission_dialog_content,
                    typeString);
            dialog.setTitle(title);
            dialog.setMessage(content);
            dialog.setButton(CmBackupSdkResourceIds.phototrim_done_got_it, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }, 1);
            dialog.show();
            Logger.warn(LogModule.backup, content);
        }
    }

    /**
     * Returns false for a null context or loadingView, and also when offline, after showing the
     * no-network toast. Otherwise it shows the loading message and returns true, even if the
     * manager call threw and was handled. The loading view is hidden later by handleScanRequest.
     */
    public static boolean startScan(Context context, LoadingView loadingView) {
        if (null == context || null == loadingView) {
            return false;
        }
        boolean rslt = false;
        PhotoBackupManager photoTrimInstance = PhotoBackupManager.getInstance();
        if (!NetworkUtil.isNetworkAvailable(context)) {
            // 检查网络状态
            ToastUtil.showToastRes(context,
                    CmBackupSdkResourceIds.photostrim_tag_toast_no_network_to_operate);
        } else {
            showScanProgress(loadingView,
                    CmBackupSdkResourceIds.photostrim_tag_str_loading);
            try {
                // The engine task status is queried only when getLocalScanStatus(1) reports false.
                if (!photoTrimInstance.getLocalScanStatus(1)) {
                    photoTrimInstance.getEngineTaskStatus(1);
                }
            } catch (ServiceNotBoundException e) {
                photoTrimInstance.handleTaskError(e);
            }
            rslt = true;
        }
        return rslt;
    }

    /**
     * Does nothing beyond logging when context or bundle is null. With a category count of 0 it
     * shows the read-permission dialog for type 1. With pictures present but a backup count of 0
     * it shows a toast. Otherwise it calls canOperate, which queries the pending count again and
     * may show its own toast, before invoking the conflict callback.
     */
    public static void handleScanRequest(Context context, LoadingView loadingView,
            Bundle bundle) {
        if (null != context && null != bundle) {
            int txt = bundle.getInt("scan_type", 0);
            Logger.info(LogModule.backup, "scan type = " + txt);
            // A missing key gives 0, which continues like any value other than 2; a scan_type of
            // exactly 2 only gets logged.
            boolean mismatch = txt != 2;
            if (mismatch) {
                dismissScanProgress(loadingView);
                int count = 0;
                try {
                    count = PhotoBackupManager.getInstance()
                            .getCountByCategory(1, 1);
                } catch (ServiceNotBoundException e) {
                    PhotoBackupManager.getInstance().handleTaskError(e);
                }
                if (count == 0) {
                    showNoReadPermissionDialog(context, 1);
                } else {
                    count = 0;
                    try {
                        count = PhotoBackupManager.getInstance()
                                .getBackupCount(1);
                    } catch (ServiceNotBoundException e) {
                        PhotoBackupManager.getInstance().handleTaskError(e);
                    }
                    if (count == 0) {
                        BackupToast.makeTextFromResource(context,
                                CmBackupSdkResourceIds.photostrim_tag_safebox_backup_contacts_no_contacts_toast,
                                Toast.LENGTH_SHORT).show2();
                    } else {
                        if (LocalScanHelper.canOperate(context)) {
                            // The cast assumes the caller passed an Activity as context; any other
                            // Context type throws ClassCastException here.
                            Activity activity = (Activity) context;
                            BackupSdk.activityCallback.onConflictAction(activity, 2);
                        }
                    }

                }
            }
        } else {
            Logger.info(LogModule.backup, "scan local fail bundle = " + bundle);
        }

    }

    private static void showScanProgress(LoadingView loadingView, int msg) {
        if (null != loadingView) {
            loadingView
                    .showMessageRes(1, msg);
        }
    }

    private static void dismissScanProgress(LoadingView loadingView) {
        if (null != loadingView) {
            loadingView.hide();
        }
    }
}
