package ks.cm.antivirus.applock.applockconfig;

/**
 * Receives the title that a {@link SubtitleLoader} builds.
 */
public interface SubtitleCallback {
    /** The built text, and the package it was built for. */
    void onResult(CharSequence text, String key);

    /** The loader was cancelled or the package has no label. */
    void onCancel();

    /** Whether the app's label may be put into the title; otherwise the privacy phrase is. */
    boolean accept(String transitionText);
}
