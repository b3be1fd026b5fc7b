package com.drarivik.cleanmaster.ui.dialog;

/**
 * The vault message dialogs hand their reports to the listener the host sets; without one a
 * report is dropped.
 */
public class VaultMessageDialog {
    private static volatile TokenErrorDialogHelper sListener;

    public static void setListener(TokenErrorDialogHelper listener) {
        sListener = listener;
    }

    public static void report(boolean forBilling, String tableName, String content) {
        TokenErrorDialogHelper l = sListener;
        if (l != null) {
            l.report(forBilling, tableName, content);
        }
    }
}
