package ks.cm.antivirus.applock.ui;

import android.text.Spanned;

/**
 * Gives every AppDialog setter a do-nothing body that returns this. Subclasses override only the
 * setters they support and can still chain calls. show, isShowing and dismiss stay abstract.
 */
public abstract class NoOpAppDialog implements AppDialog {
    @Override
    public AppDialog setTitle(String title) {
        return this;
    }

    @Override
    public AppDialog setContent(Spanned content) {
        return this;
    }

    @Override
    public AppDialog setOkVisible(boolean show) {
        return this;
    }

    @Override
    public AppDialog setOkBackground(int resId) {
        return this;
    }

    @Override
    public AppDialog setOkTextColor(int color) {
        return this;
    }

    @Override
    public AppDialog setCancelVisible(boolean show) {
        return this;
    }
}
