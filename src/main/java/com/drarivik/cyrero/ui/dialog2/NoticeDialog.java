package com.drarivik.cyrero.ui.dialog2;

import android.content.Context;
import android.view.View;

/**
 * A notice with a title, a message and one button; the button's listener decides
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

    /** style: 0 plain, 1 highlighted, 2 warning. */
    public void setButton(int textId, View.OnClickListener listener, int style) {
        dialog.setPositiveButton(textId, listener, style);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
