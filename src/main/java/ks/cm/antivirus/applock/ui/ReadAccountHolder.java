/*
 * Caches one row's label and radio icon views for ReadAccountAdapter, kept in the row's tag.
 */
package ks.cm.antivirus.applock.ui;

import android.widget.ImageView;
import android.widget.TextView;

class ReadAccountHolder {
    final ReadAccountAdapter owner;
    public TextView textView;
    public ImageView iconView;

    ReadAccountHolder(ReadAccountAdapter owner) {
        this.owner = owner;
    }
}
