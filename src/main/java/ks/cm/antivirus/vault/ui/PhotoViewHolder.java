/*
 * Caches one photo cell's child views, its cursor column indexes, and the file path and id bound
 * to it.
 */
package ks.cm.antivirus.vault.ui;

import android.view.View;
import android.widget.ImageView;

import ks.cm.antivirus.common.ui.IconFontTextView;

class PhotoViewHolder {
    ImageView thumbnail;
    ImageView coverView;
    ImageView failedIcon;
    View switchView;
    View background;
    IconFontTextView switchText;
    int dataColumn;
    int idColumn;
    String filePath;
    long fileId;
}
