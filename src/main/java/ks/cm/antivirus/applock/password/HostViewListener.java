package ks.cm.antivirus.applock.password;

/**
 * Events that AppLockCheckPasswordHostLayout forwards from its check views to the activity.
 */
public interface HostViewListener {
    void onPasswordCorrect();

    void onBackClicked();

    void onSwitchMethod();

    void onForgotPasswordOnline();

    void onForgotPasswordFallback();

    void onNetworkUnavailable();

    void onSecondaryAction();
}
