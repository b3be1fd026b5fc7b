package com.drarivik.cyrero.ui.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Collects a dialog's title, message, buttons and key handling in a DialogParams and builds an
 * AlertDialog2 from them. A button closes the dialog after its listener runs, unless its dismiss
 * flag in the params was cleared.
 */
public class DialogBuilder {
    private final DialogParams params;

    public DialogBuilder(Context context) {
        params = new DialogParams(context);
    }

    public DialogBuilder setTitle(int titleId) {
        return setTitle(params.context.getText(titleId));
    }

    public DialogBuilder setTitle(CharSequence title) {
        params.title = title;
        return this;
    }

    public DialogBuilder setMessage(int messageId) {
        return setMessage(params.context.getText(messageId));
    }

    public DialogBuilder setMessage(CharSequence message) {
        params.message = message;
        return this;
    }

    public DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(params.context.getText(textId), listener);
    }

    public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        params.positiveText = text;
        params.positiveListener = listener;
        return this;
    }

    public DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(params.context.getText(textId), listener);
    }

    public DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        params.negativeText = text;
        params.negativeListener = listener;
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        params.cancelable = cancelable;
        return this;
    }

    public DialogBuilder setOnKeyListener(DialogInterface.OnKeyListener listener) {
        params.keyListener = listener;
        return this;
    }

    public Dialog create() {
        AlertDialog2 dialog = new AlertDialog2(params.context);
        if (params.title != null) {
            dialog.setTitle(params.title);
        }
        if (params.message != null) {
            dialog.setMessage(params.message);
        }
        if (params.negativeText != null) {
            dialog.setNegativeButton(params.negativeText,
                    closing(params.negativeListener, params.negativeDismiss), 0);
        }
        if (params.positiveText != null) {
            dialog.setPositiveButton(params.positiveText,
                    closing(params.positiveListener, params.positiveDismiss),
                    params.positiveWarning ? 2 : 1);
        }
        dialog.setCancelable(params.cancelable);
        dialog.setOnCancelListener(params.cancelListener);
        dialog.setOnKeyListener(params.keyListener);
        return dialog;
    }

    public Dialog build() {
        return create();
    }

    private static DialogInterface.OnClickListener closing(final DialogInterface.OnClickListener listener,
            final boolean dismiss) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
                if (dismiss) {
                    dialog.dismiss();
                }
            }
        };
    }
}
