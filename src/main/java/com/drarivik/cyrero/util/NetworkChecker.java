/*
 * Checks connectivity before an operation and, when there is none, shows a toast and reports
 * false.
 */
package com.drarivik.cyrero.util;

import android.content.Context;

import com.cleanmaster.security.util.NetworkUtil;
import com.drarivik.cleanmaster.toast.ToastUtil;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cyrero.prompt.PromptDialogFragment;

public class NetworkChecker {
    private Context context;


    public NetworkChecker(Context context, PromptDialogFragment promptDialogFragment) {
        super();
        this.context = context;
    }

    public boolean checkNetworkAvailable() {
        boolean ret = true;
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showToastRes(context, CmBackupSdkResourceIds.photostrim_tag_toast_no_network_to_operate);
            ret = false;
        }
        return ret;
    }
}
