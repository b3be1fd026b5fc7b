/*
 * Informational dialog with a single OK button. The constructor inflates the helper layout, sends
 * OK clicks to this object, and wraps the view in a centered ShowDialog that outside touches don't
 * close. Pressing OK runs the empty handleOk hook, then dismisses. If inflation gives null, dialog
 * stays null, and show and dismiss do nothing.
 */
package ks.cm.antivirus.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.main.ShowDialog;

public class RestoreHelperDialog extends BaseDialog implements View.OnClickListener {

    private int mode = 0;

    public RestoreHelperDialog(Context context, int mode) {
        super(context);
        this.mode = mode;
        buildDialog();
        prepare();
    }

    private void prepare() {
    }

    private void buildDialog() {
        final Context context = getContext();
        View rootView = LayoutInflater.from(context).inflate(R.layout.intl_dialog_restore_helper, null);
        if (rootView != null) {
            rootView.findViewById(R.id.btn_ok).setOnClickListener(this);

            dialog = new ShowDialog(context, R.style.dialog, rootView, true);
            dialog.setPosition(Gravity.CENTER, 0, 0);
            dialog.setCanceledOnTouchOutside( false );
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                handleOk();
                // Comes after the hook, so the hook runs while the dialog is still up.
                dismiss();
                break;
        }
    }

    private void handleOk() {
    }
}
