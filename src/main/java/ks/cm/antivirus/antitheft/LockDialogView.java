package ks.cm.antivirus.antitheft;

import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cmsecurity.cloudspace.R;

/**
 * The dialog panel inside the lock screen window (R.id.lock_dialog): a title, a text and an OK
 * and a Cancel button.
 */
public class LockDialogView {
    private final Context context;
    private final View panel;
    private final TextView title;
    private final TextView content;
    private final Button okButton;
    private final Button cancelButton;

    public LockDialogView(Context context, View root) {
        this.context = context;
        panel = root.findViewById(R.id.lock_dialog);
        title = (TextView) root.findViewById(R.id.lock_dialog_title);
        content = (TextView) root.findViewById(R.id.lock_dialog_content);
        okButton = (Button) root.findViewById(R.id.dialog_ok_btn);
        cancelButton = (Button) root.findViewById(R.id.dialog_cancel_btn);
    }

    public void show() {
        panel.setVisibility(View.VISIBLE);
    }

    public void hide() {
        panel.setVisibility(View.GONE);
    }

    public void setTitleRes(int resId) {
        title.setText(resId);
    }

    public void setTitleVisible(boolean visible) {
        title.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setContentRes(int resId) {
        content.setText(resId);
    }

    public void setContentText(CharSequence text) {
        content.setText(text);
    }

    public void setContentSpanned(Spanned text) {
        content.setText(text);
    }

    public void setOkText(int resId) {
        okButton.setText(resId);
    }

    public void setOkBackground(int resId) {
        okButton.setBackgroundResource(resId);
    }

    public void setButtonsVisible(boolean ok, boolean cancel) {
        okButton.setVisibility(ok ? View.VISIBLE : View.GONE);
        cancelButton.setVisibility(cancel ? View.VISIBLE : View.GONE);
    }

    /** true gives a button the highlighted (primary) look, false the plain one. */
    public void setButtonStyles(boolean okHighlighted, boolean cancelHighlighted) {
        okButton.setTextColor(context.getResources().getColor(okHighlighted ? android.R.color.white : R.color.intl_black_585858));
        cancelButton.setTextColor(context.getResources().getColor(cancelHighlighted ? android.R.color.white : R.color.intl_black_585858));
    }

    public void setOkClickListener(View.OnClickListener l) {
        okButton.setOnClickListener(l);
    }

    public void setCancelClickListener(View.OnClickListener l) {
        cancelButton.setOnClickListener(l);
    }
}
