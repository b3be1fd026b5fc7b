package com.drarivik.cmbackupsdk.phototrims.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * 类说明：带指示条的控件
 */

public class PagerWithIndicator extends RelativeLayout {
	ViewPager viewPager;
	Handler handler;
	PointView pointView;
	int intervalMs = 2000;
	/**
	 * Bitmaps past the first seven are dropped.
	 */
	private int maxPages = 7;
	final Runnable autoShowRunnable = new Runnable() {
		
		@Override
		public void run() {
			// The runnable reposts itself only while these hold; once it stops, the chain resumes
			// only through scheduleNextPage.
			if (getVisibility() == View.VISIBLE 
					&& viewPager!=null 
						&& viewPager.getAdapter().getCount()>0) {
				// Wraps to the first page, e.g. with 3 pages index 2 goes to 0.
				int page = (viewPager.getCurrentItem() + 1) % viewPager.getAdapter().getCount();
				viewPager.setCurrentItem(page, true);
				handler.postDelayed(autoShowRunnable, 
						intervalMs);
			}
		}
	};

	private ImagePagerAdapter adapter;
	private ViewPager.OnPageChangeListener pageChangeListener;
	boolean autoShow = false;

	public PagerWithIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public PagerWithIndicator(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	public void setImages(final ArrayList<Bitmap> bitmaps) {
		setImagesWithTitles(bitmaps, null);
	}
	
	public void setImagesWithTitles(final ArrayList<Bitmap> bitmaps, ArrayList<String> titles) {
		ArrayList<Bitmap> bmps = bitmaps;
		// bitmaps must be non-null; titles are not trimmed to maxPages.
		if (bmps.size() > maxPages) {
			bmps = new ArrayList<Bitmap>();
			for (Bitmap map : bitmaps) {
				if (bmps.size() < maxPages) {
					bmps.add(map);
				}
			}
		}
		
		ArrayList<Spanned> spannedTitles = new ArrayList<Spanned>();
		if (titles != null) {
			for (String text : titles) {
				SpannableString txt = new SpannableString(text);
				txt.setSpan(new StyleSpan(Typeface.BOLD), 0, txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannedTitles.add(txt);
			}
		}

		this.adapter.setData(bmps, spannedTitles);
		this.pointView.setPointCount(getContext(), bmps!=null ? bmps.size() : 0);
		this.pointView.setFocusedPoint(0);
		
		if (autoShow) {
			scheduleNextPage();
		}
	}
	
	private void initViews() {
		this.handler = new Handler();
		// point view
		pointView = new PointView(getContext());
		// Fixed ids let the pager be laid out ABOVE the point row.
		pointView.setId(2);
		RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.topMargin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
				getContext().getResources().getDisplayMetrics()));
		addView(pointView, params);
		// view pager
		viewPager = new ViewPager(getContext());
		viewPager.setId(1);
		viewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (autoShow) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						// A touch pauses auto-advance, and lifting restarts the full interval so
						// the page does not jump right after a swipe. Returning false leaves the
						// touch to the pager.
						handler.removeCallbacks(autoShowRunnable);
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL || 
                    		event.getAction() == MotionEvent.ACTION_UP) {
                        scheduleNextPage();
                    }
				}
				return false;
			}
		});
		this.adapter = new ImagePagerAdapter(getContext());
		viewPager.setAdapter(adapter);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				pointView.setFocusedPoint(position);
				if (pageChangeListener != null) {
					pageChangeListener.onPageSelected(position);
				}
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				if (pageChangeListener != null) {
					pageChangeListener.onPageScrolled(position, positionOffset,
							positionOffsetPixels);
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (pageChangeListener != null) {
					pageChangeListener.onPageScrollStateChanged(state);
				}

			}
		});

		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ABOVE, 2);
		addView(viewPager, params);

	}
	
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}
	
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Resumes auto-advance when the view becomes visible again.
        if (visibility==View.VISIBLE && autoShow) {
            scheduleNextPage();
        }
    }

	public void setAutoShowNextPage(boolean autoShow) {
	    this.autoShow = autoShow;
		if (this.autoShow) {
		    scheduleNextPage();
		} else {
			handler.removeCallbacks(autoShowRunnable);
		}
	}


	final void scheduleNextPage() {
		// Removing first keeps at most one pending post, so repeated calls never speed up the
		// advance.
		handler.removeCallbacks(autoShowRunnable);
		handler.postDelayed(autoShowRunnable, intervalMs);
	}

}
