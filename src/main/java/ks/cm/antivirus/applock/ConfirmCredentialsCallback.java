package ks.cm.antivirus.applock;

/**
 * Result of a {@link ConfirmCredentialsTask}: 1 confirmed, -1 not confirmed, -3 the account cannot
 * be confirmed on this device, -5 no network.
 */
public interface ConfirmCredentialsCallback {
    void onResult(int resultCode);
}
