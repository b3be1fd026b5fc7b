/*
 * Lets ResultButtonListener hand a category to an already running flow.
 */
package ks.cm.antivirus.antitheft.result;

public interface RestoreCallback {
    public boolean isRunning();
    public void onStatusChanged(int category);
}
