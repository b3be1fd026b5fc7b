/*
 * Asks whether to restore contacts now or later. The constructor inflates the layout, fills in the
 * contact count and a default device name, wires both buttons to this object, and wraps the view
 * in a centered ShowDialog that outside touches don't close. A click goes first to the listener
 * from setListener, then to the onActionDone hook. Nothing here dismisses the dialog, so the
 * caller must. If the context is null or inflation gives null, dialog stays null, and BaseDialog's
 * show and dismiss do nothing.
 */
package ks.cm.antivirus.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.main.ShowDialog;

public class ContactsRestoreDialog extends BaseDialog implements View.OnClickListener {

    private ContactsRestoreListener listener;

    /**
     * Shown in the message; fixed once the constructor has built the view.
     */
    private int contactCount = 0;

    public ContactsRestoreDialog(Context context, int count) {
        super(context);
        this.contactCount = count;
        buildDialog();
        onCreateHook();
    }

    private void onCreateHook() {
    }

    private void buildDialog() {
        final Context context = getContext();
        if (context != null) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.intl_dialog_contacts_active_restore, null);
            if (rootView != null) {
                TextView textView = (TextView) rootView.findViewById(R.id.tv_contacts_count);
                // The count fills the format argument of the info string, so a count of 42 puts 42
                // into that sentence.
                textView.setText(getContext().getString(R.string.inti_pro_anti_theft_dialog_active_restore_contacts_info, contactCount));

                textView = (TextView) rootView.findViewById(R.id.tv_device_name);
                textView.setText(getDeviceName());

                rootView.findViewById(R.id.btn_later).setOnClickListener(this);
                rootView.findViewById(R.id.btn_restore).setOnClickListener(this);

                dialog = new ShowDialog(context, R.style.dialog, rootView, true);
                dialog.setPosition(Gravity.CENTER, 0, 0);
                dialog.setCanceledOnTouchOutside( false );
            }
        }
    }

    /**
     * Static and read from the application instance, so it needs no dialog; it only ever returns
     * the default phone name string.
     */
    public static String getDeviceName() {
        return MobileDubaApplication.getInstance().getString(R.string.intl_pro_anti_phone_name_default);
    }

    public void setListener(ContactsRestoreListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_later:
                if (listener != null) {
                    listener.onLaterClicked();
                }
                break;
            case R.id.btn_restore:
                if (listener != null) {
                    listener.onRestoreClicked();
                }
                break;
        }

        // Runs for every click, with or without a listener, after any listener call.
        onActionDone(v.getId());
    }

    private void onActionDone(int viewId) {
    }
}
