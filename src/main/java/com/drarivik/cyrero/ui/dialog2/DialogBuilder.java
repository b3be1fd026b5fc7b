package com.drarivik.cyrero.ui.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.drarivik.cmbackupsdk.ViewStyleResourceIds;

/**
 * Collects a dialog's title, message, buttons and key handling in a DialogParams and builds a
 * dialog that MyAlertController lays out from them. A button closes the dialog after its listener
 * runs, unless its dismiss flag in the params was cleared.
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
        AlertDialog dialog = new AlertDialog(params.context);
        params.apply(dialog.controller);
        dialog.setCancelable(params.cancelable);
        dialog.setOnCancelListener(params.cancelListener);
        dialog.setOnKeyListener(params.keyListener);
        return dialog;
    }

    public Dialog build() {
        return create();
    }

    /** The dialog whose window MyAlertController lays out when it is created. */
    private static class AlertDialog extends Dialog {
        final MyAlertController controller;

        AlertDialog(Context context) {
            super(context, ViewStyleResourceIds.PhotosTrimDialog);
            controller = new MyAlertController(context, this, getWindow());
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            controller.setupWindow();
        }
    }
}
