/*
 * Package-private holder for one pager page: the image view, the failure indicator view and the
 * attacher wrapped around the image.
 */
package ks.cm.antivirus.vault.model;

import android.widget.ImageView;

class PageViewHolder {
	ImageView imageView;
	ImageView failedImageView;
	com.drarivik.cyrero.ui.widget.photoview.PhotoViewAttacher photoViewAttacher;
}
