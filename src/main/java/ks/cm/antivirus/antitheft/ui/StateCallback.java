/*
 * Callback that reports whether it is enabled and receives state changes as an int.
 */
package ks.cm.antivirus.antitheft.ui;

public interface StateCallback
{
    boolean isEnabled();
    void onStateChanged( int viewStateOpen );
}
