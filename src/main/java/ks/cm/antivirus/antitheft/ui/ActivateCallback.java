/*
 * Callback given to an ActivateDialog's click listener; onActivate runs once the activate button
 * has closed the dialog.
 */
package ks.cm.antivirus.antitheft.ui;

public class ActivateCallback {
    final ActivateDialog owner;

    public ActivateCallback(ActivateDialog activateDialog) {
        this.owner = activateDialog;
    }

    public void onActivate() {
        
    }
}
