package ks.cm.antivirus.applock.password;

/**
 * Callbacks for showing, hiding, resetting and unlock mode changes of a password view.
 */
public interface PasswordStateListener {

    public void onShow();

    public void onHide();

    public void onReset();

    public void onDisplay(boolean displayNow);

    public void onModeSelected(UnlockMode mode);

    public void onModeCleared(UnlockMode mode);

}
