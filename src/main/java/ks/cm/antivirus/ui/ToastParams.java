package ks.cm.antivirus.ui;

import android.view.Gravity;
import android.view.View;

/**
 * Where and what a BackupToastView shows: its view and its position on the screen.
 */
public class ToastParams {
    View view;
    int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    int xOffset;
    int yOffset;

    void clear() {
        view = null;
    }
}
