package ks.cm.antivirus.applock.applockconfig;

/**
 * This interface delivers a single yes/no result. The reporter uses it to store the
 * report-success flag.
 */
public interface BooleanCallback {
    public void onResult(boolean result);
}
