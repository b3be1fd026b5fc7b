package com.drarivik.cleanmaster.ui.dialog;

/**
 * Receives the reports of the cleaning dialogs: a table name and its content, and whether the
 * report counts for billing.
 */
public interface TokenErrorDialogHelper {
    void report(boolean forBilling, String tableName, String content);
}
