/*
 * Shows up to eight NetworkImageView slots in two rows, filled from a list of Picture items.
 * setPictures assigns pictures to slots in list order, following the position_1 to position_8
 * lookups in _init, and hides the second row for four or fewer pictures. The last slot becomes one
 * combined image of every picture from the eighth onward. The three setters pass the same option
 * to all eight slots.
 */
package com.drarivik.cyrero.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cyrero.category.PictureNames;
import com.drarivik.cyrero.sdk.core.db.item.Picture;
import com.drarivik.cyrero.ui.widget.networkimageview.ImageCache;
import com.drarivik.cyrero.ui.widget.networkimageview.MultiPictureLoader;
import com.drarivik.cyrero.ui.widget.networkimageview.NetworkImageView;
import com.drarivik.cyrero.ui.widget.networkimageview.PictureImageRequest;

import java.util.ArrayList;
import java.util.List;

public class PictureCombineView extends LinearLayout {

	private View firstLayout;
	private View secondLayout;
	private List<NetworkImageView> imageViews;

	public PictureCombineView(Context context) {
		super(context);
		_init(context);
	}

	public PictureCombineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_init(context);
	}

	private void _init(Context context) {
		LayoutInflater.from(context).inflate(
				LayoutResourceIds.photostrim_tag_picture_combine, this);
		firstLayout = findViewById(ViewIds.first_layout);
		secondLayout = findViewById(ViewIds.second_layout);
		imageViews = new ArrayList<>(8);
		imageViews.add((NetworkImageView) findViewById(ViewIds.position_1));
		imageViews.add((NetworkImageView) findViewById(ViewIds.position_2));
		imageViews.add((NetworkImageView) findViewById(ViewIds.position_3));
		imageViews.add((NetworkImageView) findViewById(ViewIds.position_4));
		imageViews.add((NetworkImageView) findViewById(ViewIds.position_5));
		imageViews.add((NetworkImageView) findViewById(ViewIds.position_6));
		imageViews.add((NetworkImageView) findViewById(ViewIds.position_7));
		imageViews.add((NetworkImageView) findViewById(ViewIds.position_8));
	}

	public void setDefaultDrawable(int drawableResId) {
		for (NetworkImageView imageView : imageViews) {
			imageView.setDefaultDrawable(drawableResId);
		}
	}

	public void setImageCache(ImageCache imageCache) {
		for (NetworkImageView imageView : imageViews) {
			imageView.setImageCache(imageCache);
		}
	}

	public void setImageFadeIn(boolean fadeIn) {
		for (NetworkImageView imageView : imageViews) {
			imageView.setImageFadeIn(fadeIn);
		}
	}

	/**
	 * Both rows get the height, including the second row while it is GONE, so it already has that
	 * size when setPictures shows it.
	 */
	public void setLevelLayoutHeight(int height) {
		ViewGroup.LayoutParams params = firstLayout.getLayoutParams();
		params.height = height;
		firstLayout.setLayoutParams(params);
		params = secondLayout.getLayoutParams();
		params.height = height;
		secondLayout.setLayoutParams(params);
	}

	public void setPictures(List<Picture> pictures) {
		int size = pictures.size();
		int layoutChildrenSize = imageViews.size();
		// The second row is shown only when pictures exceed half the slots, so five or more of
		// eight. An empty list hides it and leaves every slot INVISIBLE.
		int visibity = size > (layoutChildrenSize / 2) ? VISIBLE : GONE;
		secondLayout.setVisibility(visibity);
		for (int i = 0; i < layoutChildrenSize; i++) {
			if (i < size) {
				imageViews.get(i).setVisibility(View.VISIBLE);
				Picture picture = pictures.get(i);
				// With ten pictures, slots 0 to 6 load one each, and slot 7 loads indices 7 to 9
				// through a MultiPictureLoader, cached under their three display names joined.
				// With exactly eight pictures, slot 7 still takes this path with a one-item list.
				if (i == layoutChildrenSize - 1) {// 最后一张是合成图片
					List<Picture> picturesToShow = pictures
							.subList(layoutChildrenSize - 1, size);
					MultiPictureLoader multiPictureLoader = new MultiPictureLoader(
							picturesToShow);
					String combinedKey = getCombinedKey(picturesToShow);
					// For the combined slot, fade-in follows only the deleted flag of the picture
					// at index 7.
					boolean fadeIn = !picture.isDeletedFlag();
					imageViews.get(i).loadImage(combinedKey,
							fadeIn, multiPictureLoader);
				} else {
					PictureImageRequest pictureImageRequest = new PictureImageRequest(
							picture);
					String pictureKey = getPictureKey(picture);
					boolean fadeIn = !picture.isDeletedFlag();
					imageViews.get(i).loadImage(pictureKey,
							fadeIn, pictureImageRequest);
				}
			} else {
				// INVISIBLE rather than GONE keeps empty slots taking space, so the filled ones
				// hold their positions in the row.
				imageViews.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}

	private String getPictureKey(Picture picture) {
		return PictureNames.getDisplayName(picture);
	}

	/**
	 * Names are joined without a separator, so the key depends on both the pictures and their
	 * order.
	 */
	private String getCombinedKey(List<Picture> pictures) {
		StringBuilder sb = new StringBuilder();
		for (Picture picture : pictures) {
			sb.append(getPictureKey(picture));
		}
		return sb.toString();
	}
}
