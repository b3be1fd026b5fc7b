/*
 * Fluent dialog contract: every method but isShowing returns the dialog, so calls chain before
 * show() and end with dismiss().
 */
package ks.cm.antivirus.applock.ui;

import android.text.Spanned;

public interface AppDialog {

    AppDialog show();

    boolean isShowing();

    AppDialog dismiss();

    AppDialog setTitle(String title);

    AppDialog setContent(Spanned content);

    AppDialog setOkVisible(boolean show);

    AppDialog setOkBackground(int resId);

    AppDialog setOkTextColor(int color);

    AppDialog setCancelVisible(boolean show);

}
