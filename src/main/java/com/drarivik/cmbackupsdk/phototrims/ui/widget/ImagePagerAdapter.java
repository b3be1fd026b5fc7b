/*
 * Builds each page in code as a vertical LinearLayout, with an image above an optional two-line
 * description. Images come from resource ids when imageResIds is set, otherwise from the bitmap
 * list. Descriptions are read at the same position, so both lists must line up.
 */
package com.drarivik.cmbackupsdk.phototrims.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;

class ImagePagerAdapter extends PagerAdapter {

	private Context context;
	private ArrayList<Bitmap> images;
	private ArrayList<Integer> imageResIds;
	private ArrayList<Spanned> descriptions;

	public ImagePagerAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Throws if both lists are given with different lengths; either one may be null. Dropping
	 * imageResIds makes getCount and instantiateItem fall back to the bitmaps, and
	 * notifyDataSetChanged makes the pager rebuild its pages.
	 */
	public void setData(ArrayList<Bitmap> images, ArrayList<Spanned> descriptions) {
		if (images != null && descriptions != null && images.size() != descriptions.size()) {
			throw new IllegalArgumentException("images and descriptions data is invalid.");
		}
		this.descriptions = descriptions;
		this.images = images;
		if (imageResIds != null) {
			imageResIds.clear();
			imageResIds = null;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Resource ids take precedence over bitmaps. With neither set, the pager shows zero pages.
		return imageResIds != null ? imageResIds.size() : (images != null ? images.size() : 0);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ScaleType.FIT_CENTER);
		// Converts 20dp to pixels for the current density, for example 40px at density 2.0. It is
		// used only as top padding.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
				context.getResources().getDisplayMetrics());
		imageView.setPadding(0, padding, 0, 0);
		if (imageResIds != null) {
			imageView.setImageResource(imageResIds.get(position));
		} else if (images != null) {
			imageView.setImageBitmap(images.get(position));
		}
		// A height of 0 with weights 5 and 2 splits the page height 5:2 between image and text.
		// With no description, the image takes the whole height.
		LayoutParams imageViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		imageViewLayoutParams.weight = 5;
		layout.addView(imageView, imageViewLayoutParams);

		if (descriptions != null) {
			TextView descriptionView = new TextView(context);
			descriptionView.setMaxLines(2);
			int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
					context.getResources().getDisplayMetrics());
			descriptionView.setLineSpacing(spacing, 1f);
			descriptionView.setTextSize(17f);
			descriptionView.setTextColor(Color.rgb(0x39, 0x57, 0x99));
			descriptionView.setText(descriptions.get(position));
			descriptionView.setGravity(Gravity.CENTER);
			LayoutParams textViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
			textViewLayoutParams.weight = 2;
			layout.addView(descriptionView, textViewLayoutParams);
		}

		// The layout itself is the key object returned to the pager. That is why isViewFromObject
		// compares by identity and destroyItem casts the key back to a View.
		container.addView(layout);
		return layout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
