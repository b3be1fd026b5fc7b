/*
 * Plain holder for one item's views (root, thumbnail, icon, badge, icon text, title, subtitle and
 * the progress container and bar) plus that item's file size; it has no behavior, so callers fill
 * and read the public fields directly.
 */
package ks.cm.antivirus.vault.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ks.cm.antivirus.common.ui.IconFontTextView;
import ks.cm.antivirus.vault.widgets.VaultProgressbar;

public class ItemViewHolder {
	public View rootView;
	public ImageView thumbnailView;
	public ImageView iconView;
	public ImageView badgeView;
	public IconFontTextView iconText;
	public TextView titleText;
	public TextView subtitleText;
	public View progressContainer;
	public VaultProgressbar progressBar;
	public long fileSize;
}
