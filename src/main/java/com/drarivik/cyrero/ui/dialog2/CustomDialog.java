package com.drarivik.cyrero.ui.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A dialog around a caller's content view with a negative and a positive button. Either button
 * runs its listener, if any, and then closes the dialog.
 */
public class CustomDialog {
    private final AlertDialog2 dialog;

    public CustomDialog(Context context) {
        dialog = new AlertDialog2(context);
    }

    public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        dialog.setNegativeButton(text, closing(listener), 0);
    }

    public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        dialog.setPositiveButton(text, closing(listener), 1);
    }

    public void setContentView(View view) {
        dialog.setView(view);
    }

    public void show() {
        dialog.show();
    }

    private static DialogInterface.OnClickListener closing(final DialogInterface.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    listener.onClick(d, which);
                }
                d.dismiss();
            }
        };
    }
}
