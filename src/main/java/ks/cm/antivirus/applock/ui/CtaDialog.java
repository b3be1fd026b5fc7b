/*
 * Builds a confirm/cancel dialog from an inflated layout, wires its two buttons to a
 * DialogCallback, and hosts it in an AlertDialog made by DialogFactory. The constructor binds the
 * views before it creates the window, so the button listeners exist from the start. show() then
 * installs the cancel, dismiss and back-key handlers and widens the window to the screen. The ok
 * button reports onConfirm, the cancel button and other cancels report onCancel, and a back key
 * release reports onBack. dismiss() drops the dialog, view, context and callback, so after it
 * show() does nothing.
 */
package ks.cm.antivirus.applock.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cmsecurity.cloudspace.R;

public class CtaDialog extends NoOpAppDialog {

    private Context context;

    private View ctaView;
    private AlertDialog dialog;

    private TextView titleText;
    private TextView contentText;

    private Button okButton;
    private Button cancelButton;

    /**
     * Package-private and cleared by clearReferences, so callbacks after dismiss() are skipped by
     * the null checks.
     */
    DialogCallback callback;

    public CtaDialog(Context context, DialogCallback callback) {
        // Inflated with the application context through DialogFactory, not the context passed in.
        ctaView = DialogFactory.inflateLayout(R.layout.intl_dialog_general_cta_green);

        this.callback = callback;
        this.context = context;

        // Views are wired before the AlertDialog is created; the dialog only receives the finished
        // view.
        bindViews(ctaView);

        // A null context is replaced by the application instance inside createAlertDialog.
        dialog = DialogFactory.createAlertDialog(this.context, ctaView);
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    private void bindViews(View v) {
        if (v != null) {
            okButton = (Button) v.findViewById(R.id.btn_ok);
            cancelButton = (Button) v.findViewById(R.id.btn_cancel);
            titleText = (TextView) v.findViewById(R.id.title);
            contentText = (TextView) v.findViewById(R.id.content);

            // The callback runs before dismiss(), because dismiss() nulls the callback field.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onConfirm();
                    }
                    dismiss();
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getDialog() != null) {
                        // Removes the dismiss listener set by show(), so this path reports only
                        // onCancel.
                        getDialog().setOnDismissListener(null);
                    }
                    if (callback != null) {
                        callback.onCancel();
                    }
                    dismiss();
                }
            });
        }
    }

    private void clearReferences() {
        dialog = null;
        ctaView = null;
        context = null;
        callback = null;
    }

    /**
     * Only an Activity context can report finishing; any other context, or null, counts as not
     * finishing.
     */
    private boolean isActivityFinishing() {
        return context != null && context instanceof Activity ? ((Activity) context).isFinishing()
                : false;
    }

    @Override
    public AppDialog show() {
        // Skips when dismiss() has already cleared the dialog or when the host Activity is
        // finishing.
        if (getDialog() != null && !isActivityFinishing()) {
            // Covers cancels that come through neither the buttons nor the back key.
            getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            });

            getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // do nothing
                }
            });

            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean ret = false;
                        // Only the key release is handled, so the press is not consumed. The
                        // cancel listener is removed first so that this path reports onBack alone.
                        // dialog.dismiss() here is the window's own dismiss, not this.dismiss(),
                        // so references stay set and onBack can still run.
                        if(keyCode ==  KeyEvent.KEYCODE_BACK  && event.getAction() == KeyEvent.ACTION_UP){
                            if (getDialog() != null) {
                                getDialog().setOnCancelListener(null);
                            }
                            dialog.dismiss();
                            if (callback != null) {
                                callback.onBack();
                            }
                            ret = true;

                        }
                        return ret;

                }
            });


            // fitWidth runs after show() and replaces the window width with the display width.
            getDialog().show();
            DialogFactory.fitWidth(getDialog());
        }
        return this;
    }

    @Override
    public boolean isShowing() {
        return getDialog() == null ? false : getDialog().isShowing();
    }

    @Override
    public AppDialog dismiss() {
        // The dialog is null after a previous dismiss(), so repeated calls do nothing.
        if (getDialog() != null) {
            getDialog().dismiss();
            clearReferences();
        }

        return this;
    }

    @Override
    public AppDialog setTitle(String title) {
        // titleText is null only when the layout lacks the view; clearReferences leaves it set.
        if (titleText != null) {
            titleText.setText(title);
        }
        return this;
    }

    @Override
    public AppDialog setContent(Spanned content) {
        if (contentText != null) {
            contentText.setText(content);
        }
        return this;
    }

    @Override
    public AppDialog setOkVisible(boolean show) {
        if (okButton != null) {
            // GONE removes the button from the layout instead of only hiding it.
            okButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    @Override
    public AppDialog setOkBackground(int resId) {
        if (okButton != null) {
            okButton.setBackgroundResource(resId);
        }
        return this;
    }

    @Override
    public AppDialog setOkTextColor(int color) {
        if (okButton != null) {
            okButton.setTextColor(color);
        }
        return this;
    }

    @Override
    public AppDialog setCancelVisible(boolean show) {
        if (cancelButton != null) {
            cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        return this;
    }
}
