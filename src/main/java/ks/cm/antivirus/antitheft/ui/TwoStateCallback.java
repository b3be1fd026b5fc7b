/*
 * Callback pair that is notified on start and on stop.
 */
package ks.cm.antivirus.antitheft.ui;

public interface TwoStateCallback
{
    void onStart();
    void onStop();
}
