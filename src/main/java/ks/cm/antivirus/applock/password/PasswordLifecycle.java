package ks.cm.antivirus.applock.password;

/**
 * Calls from the password views to the hosting screen: onStart asks for the safety-question step,
 * onStop says the password is saved, setStealth passes a completed (true) or abandoned (false)
 * entry, and onDestroy ends the flow.
 */
public interface PasswordLifecycle {
    void onStart();

    void onStop();

    void setStealth(boolean set);

    void onDestroy();
}
