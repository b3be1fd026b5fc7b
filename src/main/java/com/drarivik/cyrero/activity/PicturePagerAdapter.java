/*
 * Pages through the activity's mPictures list while reusing three page views from mPagerView,
 * picked by position modulo 3. instantiateItem configures a view only the first time, when it has
 * no parent. Otherwise it moves the view out of the container, then re-adds it and binds the
 * picture's image. destroyItem does nothing, so views stay attached until they are reused.
 */
package com.drarivik.cyrero.activity;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.drarivik.cmbackupsdk.DrawableIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cyrero.sdk.core.db.item.Picture;
import com.drarivik.cyrero.ui.widget.networkimageview.ImageCacheManager;
import com.drarivik.cyrero.ui.widget.networkimageview.PictureImageListener;
import com.drarivik.cyrero.ui.widget.photoview.PhotoView;

/**
 * PagerAdapter: Support showing 3 items at the same time: last, current and
 * next.
 * 
 */
class PicturePagerAdapter extends PagerAdapter {

	final PreviewBaseActivity activity;
	
	PicturePagerAdapter(PreviewBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public int getCount() {
		return activity.mPictures.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final Picture picture = activity.mPictures.get(position);
		// Position 4 uses view 1, the same view as position 1. Pages three apart share one view,
		// so at most three neighbouring pages can hold distinct views.
		final View view = activity.mPagerView.get(position % 3);
		final PhotoView image = (PhotoView) view
				.findViewById(ViewIds.image);

		// A view that has a parent was already configured, so it is only detached and re-added
		// rather than set up again.
		if (view.getParent() == null) {
			image.setDefaultDrawable(DrawableIds.icon_picture_default);
			image.setImageCache(activity.mImageCache);
			image.setOnPhotoTapListener(activity);
		} else {
			container.removeView(view);
		}
		container.addView(view);

		bindPicture(picture, image);

		return view;
	}

	private void bindPicture(Picture picture, PhotoView image) {
		PictureImageListener listener = new PictureImageListener(picture);
		Bitmap bitmap = ImageCacheManager.getImageCache().getBitmap(activity.buildPictureKey(picture));
		image.setImage(activity.buildPictureKey(picture), bitmap, !picture.isDeletedFlag(), listener);
	}
}
