package ks.cm.antivirus.applock.password;

/**
 * Events of the pattern and passcode check views (AppLockCheckPatternLayout,
 * AppLockCheckPasscodeLayout), reported to their host layout.
 */
public interface CheckPasscodeListener {
    /** The pattern or passcode entered matches the stored one. */
    void onPasswordCorrect();

    /** The title bar's back control was pressed. */
    void onBackClicked();

    /** The user asked to unlock with the other method. */
    void onSwitchMethod();

    /** Forgot password, with network and a cloud account signed in. */
    void onForgotPasswordOnline();

    /** Forgot password, recovered without the cloud account (safety question or web sign-in). */
    void onForgotPasswordFallback();

    /** Forgot password while there is no network. */
    void onNetworkUnavailable();

    /** The reset control of the default-password hint was pressed. */
    void onSecondaryAction();
}
