/*
 * Asks the user to confirm a restore. The title and message are picked by a mode code and filled
 * with an item count. The constructor does all the work: it inflates the layout, finds the two
 * text views, wires cancel and confirm to this object, fills the text, and wraps the view in a
 * centered ShowDialog that outside touches don't close. Clicks go to the listener from
 * setListener; nothing here dismisses the dialog.
 */
package ks.cm.antivirus.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.main.ShowDialog;

public class RestoreConfirmDialog extends BaseDialog implements View.OnClickListener {

    private RestoreConfirmListener listener = null;

    private TextView titleView = null;

    private TextView contentView = null;

    /**
     * Chooses which title and content strings bindMessage uses; only 1, 2, 3 and 12 have strings,
     * and any other value leaves both blank.
     */
    private int mode = 0;

    /**
     * Formatted into the chosen content string.
     */
    private int count = 0;

    public RestoreConfirmDialog(Context context, int mode, int count) {
        super(context);
        this.mode = mode;
        this.count = count;
        buildDialog();
        setupNothing();
    }

    private void setupNothing() {
    }

    /**
     * Called from the constructor, so an override runs before any subclass field initializers.
     * Returns the dialog it stores, or null when inflation gives null, in which case dialog stays
     * null.
     */
    protected ShowDialog buildDialog() {
        final Context context = getContext();
        View rootView = LayoutInflater.from(context).inflate(R.layout.intl_dialog_restore_confirm, null);
        if (rootView != null) {
            titleView = (TextView) rootView.findViewById(R.id.tv_title);
            contentView = (TextView) rootView.findViewById(R.id.tv_content);

            rootView.findViewById(R.id.btn_cancel).setOnClickListener(this);
            rootView.findViewById(R.id.btn_confirm).setOnClickListener(this);

            // Must come after the two findViewById calls, because bindMessage writes to both views
            // without a null check.
            bindMessage();

            dialog = new ShowDialog(context, R.style.dialog, rootView, true);
            dialog.setPosition(Gravity.CENTER, 0, 0);
            dialog.setCanceledOnTouchOutside( false );
            return dialog;
        }
        return null;
    }

    private void bindMessage() {
        // Empty defaults keep setText valid for modes with no case: mode 5 leaves both views
        // blank.
        String title = "", content = "";
        switch(mode) {
            case 1:
                title = getContext().getString(R.string.inti_pro_anti_theft_dialog_restore_confirm_title_contacts);
                content = getContext().getString(R.string.inti_pro_anti_theft_dialog_restore_confirm_content_contacts, this.count);
                break;
            case 2:
                title = getContext().getString(R.string.inti_pro_anti_theft_dialog_restore_confirm_title_sms);
                content = getContext().getString(R.string.inti_pro_anti_theft_dialog_restore_confirm_content_sms, this.count);
                break;
            case 3:
                title = getContext().getString(R.string.inti_pro_anti_theft_dialog_restore_confirm_title_calllogs);
                content = getContext().getString(R.string.inti_pro_anti_theft_dialog_restore_confirm_content_calllogs, this.count);
                break;
            case 12:
                title = getContext().getString(R.string.inti_pro_anti_theft_dialog_restore_confirm_title_photos);
                content = getContext().getString(R.string.inti_pro_anti_theft_dialog_restore_confirm_content_photos, this.count);
                break;
        }
        titleView.setText(title);
        contentView.setText(content);
    }

    public void setListener(RestoreConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                if (this.listener != null) {
                    this.listener.onCancelClicked();
                }
                break;
            case R.id.btn_confirm:
                if (this.listener != null) {
                    this.listener.onConfirmClicked();
                }
                break;
        }

        switch(mode) {
            default:
                break;
        }
    }

}
