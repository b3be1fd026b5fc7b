/*
 * Stand-in for the heads-up notification library's dismiss listener (com.headsup.dismiss, an
 * outside library under the names the code gives it): told when a heads-up notice goes away.
 */
package com.headsup.dismiss;

public interface DialogButtonHandler {
    void onDismiss(ListViewInitializer action);
}
