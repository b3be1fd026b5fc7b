package ks.cm.antivirus.applock.applockconfig;

/**
 * This interface delivers a single yes/no result. The reporter uses it to store the fingerprint
 * flag.
 */
public interface BooleanCallback {
    public void onResult(boolean result);
}
