package ks.cm.antivirus.applock.password;

/**
 * Lifecycle calls forwarded from the hosting screen; onShow says whether a new intent arrived.
 */
public interface PasswordLifecycle {
    void onResume();

    void onPause();

    void onStop();

    void onShow(boolean isNewIntent);
}
