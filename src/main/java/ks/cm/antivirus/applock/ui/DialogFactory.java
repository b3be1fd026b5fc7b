/*
 * Creates the app's dialogs and holds window helpers shared by CtaDialog and NoticeDialog.
 * createAlertDialog and createDialog pick the window type from the lock mode state. They use a
 * system alert window when no mode is enabled or none is active. They use a toast window when a
 * mode is active but the feature gate is closed, and keep the default type otherwise. fitWidth
 * stretches a shown dialog to the display width, and inflateLayout inflates with the application
 * context.
 */
package ks.cm.antivirus.applock.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.applock.applockconfig.AppLockUtils;
import ks.cm.antivirus.applock.applockconfig.FeatureGate;
import ks.cm.antivirus.main.MobileDubaApplication;

public class DialogFactory {

    public static AppDialog createCtaDialog(Context context, DialogCallback callback) {
        return new CtaDialog(context, callback);
    }

    public static AppDialog createNoticeDialog(Context context) {
        return new NoticeDialog(context);
    }

    static AlertDialog createAlertDialog(Context context, View view) {
        // The builder needs a context; a null one is replaced by the application instance.
        Context ctx = context == null ? MobileDubaApplication.getInstance() : context;
        AlertDialog dialog = new AlertDialog.Builder(ctx).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Zero spacing on all four sides lets the custom view fill the dialog frame.
        dialog.setView(view, 0, 0, 0, 0);
        dialog.setInverseBackgroundForced(true);
        
        boolean modeAEnabled = AppLockUtils.isModeAEnabled();
        boolean modeBEnabled = AppLockUtils.isModeBEnabled();
        boolean modeCEnabled = AppLockUtils.isModeCEnabled();
        
        // System alert window unless a lock mode is enabled and active
        if (!(modeAEnabled || modeBEnabled || modeCEnabled) || !AppLockUtils.isAnyModeActive()) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        } else if (!FeatureGate.isFeatureAvailable()) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        }

        return dialog;
    }
    

    static Dialog createDialog(Context context, View view) {
        // Unlike createAlertDialog, this uses the context as given, with no fallback for null.
        Dialog dialog = new Dialog(context, R.style.ApplockDialog);
        dialog.setContentView(view);

        boolean modeAEnabled = AppLockUtils.isModeAEnabled();
        boolean modeBEnabled = AppLockUtils.isModeBEnabled();
        boolean modeCEnabled = AppLockUtils.isModeCEnabled();
        
        // System alert window unless a lock mode is enabled and active
        if (!(modeAEnabled || modeBEnabled || modeCEnabled) || !AppLockUtils.isAnyModeActive()) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            // The hardware acceleration flag is added only on the system alert path, and only from
            // Honeycomb on, where the flag exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } else if (!FeatureGate.isFeatureAvailable()) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        }
        return dialog;
    }
    
    /**
     * Two overloads share the same body; an AlertDialog argument picks the more specific overload
     * at compile time.
     */
    static void fitWidth(Dialog dialog) {
        try {
            WindowManager.LayoutParams attr = new WindowManager.LayoutParams();
            Display defaultDisplay = ((WindowManager) (dialog.getContext()
                    .getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay();
            // Copies the current attributes so that only the width changes. Any exception leaves
            // the width as it was.
            attr.copyFrom(dialog.getWindow().getAttributes());
            attr.width = defaultDisplay.getWidth();
            dialog.getWindow().setAttributes(attr);
        } catch (Exception e) {
            // keep the default width
        }
    }
    
    /**
     * Same steps as the Dialog overload, for callers holding an AlertDialog.
     */
    static void fitWidth(AlertDialog dialog) {
        try {
            WindowManager.LayoutParams attr = new WindowManager.LayoutParams();
            Display defaultDisplay = ((WindowManager) (dialog.getContext()
                    .getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay();
            attr.copyFrom(dialog.getWindow().getAttributes());
            attr.width = defaultDisplay.getWidth();
            dialog.getWindow().setAttributes(attr);
        } catch (Exception e) {
            // keep the default width
        }
    }
    
    static View inflateLayout(int resId) {
        // With a null parent, the root view's layout_ attributes get no LayoutParams at inflation.
        return LayoutInflater.from(MobileDubaApplication.getInstance()).inflate(resId, null);
    }

}
