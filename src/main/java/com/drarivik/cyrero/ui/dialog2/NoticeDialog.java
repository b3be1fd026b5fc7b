package com.drarivik.cyrero.ui.dialog2;

import android.content.Context;
import android.view.View;

/**
 * A notice with a title, a message and one highlighted button; the button's listener decides
 * whether it closes.
 */
public class NoticeDialog {
    private final AlertDialog2 dialog;

    public NoticeDialog(Context context) {
        dialog = new AlertDialog2(context);
    }

    public void setTitle(String title) {
        dialog.setTitle(title);
    }

    public void setMessage(String message) {
        dialog.setMessage(message);
    }

    public void setButton(int textId, View.OnClickListener listener) {
        dialog.setPositiveButton(textId, listener, 1);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
