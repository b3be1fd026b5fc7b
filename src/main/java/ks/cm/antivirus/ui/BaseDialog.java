/*
 * Base for dialog wrappers: a subclass builds a ShowDialog into the protected dialog field, and
 * show and dismiss forward to it. Both do nothing while that field is null, and show also does
 * nothing when the context is a finishing Activity.
 */
package ks.cm.antivirus.ui;

import android.app.Activity;
import android.content.Context;

import ks.cm.antivirus.main.ShowDialog;

public abstract class BaseDialog {
    protected Context context = null;

    protected ShowDialog dialog = null;

    public BaseDialog(Context context) {
        this.context = context;
    }

    public void show() {
        if (dialog != null) {
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
            }
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public Context getContext() {
        return context;
    }
}
