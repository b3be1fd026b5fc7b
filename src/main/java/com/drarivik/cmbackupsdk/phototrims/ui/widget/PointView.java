package com.drarivik.cmbackupsdk.phototrims.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarivik.cmbackupsdk.DrawableIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：显示一组指示点
 * 
 */
public class PointView extends LinearLayout {

	private int focusedIndex = 0;
	private List<ImageView> pointViews = null;
	
	public PointView(final Context context) {
		super(context);
	}

	public PointView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPointCount(Context context, int pointCount) {
		removeAllViews();
		
		// Zero or one page shows no dots.
		if (pointCount > 1) {
			if (pointViews == null) {
				pointViews = new ArrayList<ImageView>();
			} else {
				pointViews.clear();
			}
			
			// 15 is padding in pixels on each side; the first dot starts as the focused one.
			ImageView imageView = createPoint(context, 15, true);
			pointViews.add(imageView);
			focusedIndex = 0;
			addView(imageView);
			
			for (int i = 1; i < pointCount; i++) {
				imageView = createPoint(context, 15, false);
				pointViews.add(imageView);

				addView(imageView);
			}
		}
	}
	
	private ImageView createPoint(final Context context, int padding, boolean selected) {
		final ImageView imageView = new ImageView(context);
		
		// The selector shows the focused dot through the selected state.
		imageView.setImageResource(DrawableIds.user_gallery_indicator_selector);
		imageView.setPadding(padding, 0, padding, 0);
		imageView.setSelected(selected);
		return imageView;
	}
	
	public void setFocusedPoint(int index) {
		// Out-of-range indexes are ignored.
		if (index < 0 || pointViews == null || index >= pointViews.size())
			return;

		// A stale focus index, left over from an earlier count, resets every dot; otherwise only
		// the old and new dots are toggled.
		if (focusedIndex < 0 || focusedIndex >= pointViews.size()) {
			for (int i = 0; i < pointViews.size(); i++) {
			    if (i!=index) {
			        pointViews.get(i).setSelected(false);
			    } else {
			        pointViews.get(i).setSelected(true);
			    }
			}
		} else {
    		pointViews.get(focusedIndex).setSelected(false);
    		pointViews.get(index).setSelected(true);
		}
		focusedIndex = index;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
