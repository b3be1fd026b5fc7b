/*
 * Declares callbacks named for showing, hiding, resetting, enabling and unlock-mode selection or
 * change.
 */
package ks.cm.antivirus.applock.password;

public interface PasswordStateListener {

    public void onShow();

    public void onHide();

    public void onReset();

    public void onEnabledChanged(boolean enabled);

    public void onModeSelected(UnlockMode mode);

    public void onModeChanged(UnlockMode mode);

}
