/*
 * Five-dot horizontal progress indicator that sweeps a size and brightness pulse across the dots.
 * startNormal or startReverse resets per-dot offsets and posts animRunnable on the first dot.
 * Every 70 ms each dot's offset advances, and offsets 0 to 9 map to alpha and scale values peaking
 * at offset 5. Once all dots pass 10 the cycle restarts. Clearing running, by detaching or
 * stopping, makes the next tick reset all dots to their rest look.
 */
package ks.cm.antivirus.antitheft.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cmsecurity.cloudspace.R;
import com.nineoldandroids.view.ViewHelper;

/**
 * 圆点变化进度条
 * 
 * 共5个中间大两边小的圆点，做从左向右以及从右向左的循环变化
 * 
 */
public class PointProgress extends LinearLayout {

	static final int NORMAL = 1;

	static final int REVERSE = 2;

	/**
	 * Milliseconds between animation frames.
	 */
	static final int DELAY_TIME = 70;

	/**
	 * limit的作用，是为了让大小点经过第一个/第5个点之后，中间留点距离
	 */
	static final int LIMIT = 5;

	ImageView[] pointViews;
	/**
	 * Frame counter per dot: negative means still waiting, 0 to 9 is the pulse, 10 or more means
	 * finished for this cycle.
	 */
	int[] pointOffsets;

	private int mode = NORMAL;
	boolean running = false;

	public PointProgress(Context context) {
		super(context);
		initPoints(context);
	}

	public PointProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPoints(context);
	}

	private void initPoints(Context context) {
		this.setOrientation(HORIZONTAL);
		pointViews = new ImageView[5];
		pointOffsets = new int[5];
		// 初始化5个点(初始化时必须全部暗灰)
		for (int i = 0; i < 5; i++) {
			pointViews[i] = createPointView(context);
			addView(pointViews[i]);
			// 初始化偏移值
			pointOffsets[i] = 0;
		}
	}

	/**
	 * 创建新的点
	 */
	private ImageView createPointView(Context context) {
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(R.drawable.point_progress_round_normal);
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		int size = getResources().getDimensionPixelSize(
				R.dimen.point_progress_point_size);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));

		// 这个0.6与动画中计算出的最小值保持一致
		ViewHelper.setAlpha(imageView, 0.6F);

		return imageView;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Only clears the flag; the pending runnable sees it on its next tick and resets the dots.
		if (pointViews[0] != null) {
			running = false;
		}
	}

	public void startNormal() {
		mode = NORMAL;
		stopAnimation();
		startAnimation();
	}

	public void startReverse() {
		mode = REVERSE;
		stopAnimation();
		startAnimation();
	}

	final void startAnimation() {
		running = true;
		for (int i = 0; i < 5; i++) {
			if (mode == NORMAL) {
				// NORMAL gives offsets 0,-2,-4,-6,-8, so dot 0 pulses first and the pulse moves
				// right two frames per dot. REVERSE gives -8,-6,-4,-2,0 and moves left. A cycle
				// lasts until the last dot reaches 10, which takes 18 ticks.
				pointOffsets[i] = (0 - i) * 2;
			} else {
				pointOffsets[i] = (i - 5 + 1) * 2;
			}
		}
		// Frames are posted and removed through the same child view, so stopAnimation's
		// removeCallbacks cancels what was queued here.
		pointViews[0].post(animRunnable);

	}

	public void stopAnimation() {
		pointViews[0].removeCallbacks(animRunnable);
		for (int i = 0; i < 5; i++) {
			pointViews[i].setImageResource(R.drawable.point_progress_round_normal);
			ViewHelper.setScaleX(pointViews[i], 1f);
			ViewHelper.setScaleY(pointViews[i], 1f);
			ViewHelper.setAlpha(pointViews[i], 0.6f);
		}
		running = false;
	}

	Runnable animRunnable = new Runnable() {
		public void run() {
			// 循环结束标志
			if (!running) {
				stopAnimation();
				return;
			}
			boolean infinity = true; // boolean value to determine whether
										// animation is finished
			for (int i = 0; i < 5; i++) {
				animatePoint(i);
				// Checked after the increment; a cycle ends only when every dot has reached 10.
				if (pointOffsets[i] < LIMIT * 2) {
					infinity = false;
				}
			}
			if (infinity) {
				startAnimation();
			} else {
				pointViews[0].postDelayed(this, DELAY_TIME);
			}
		}
	};

	private void animatePoint(int position) {
		int offset = pointOffsets[position];
		ImageView view = pointViews[position];
		// Offsets outside 0 to 9 use offset 0's values (alpha 0.6, scale 1.0), matching the rest
		// state set in createPointView.
		if (offset >= 0 && offset < LIMIT * 2) {
			ViewHelper.setAlpha(view, scaleForOffset(offset));
			ViewHelper.setScaleX(view, alphaForOffset(offset));
			ViewHelper.setScaleY(view, alphaForOffset(offset));
			pointOffsets[position]++;
		} else {
			ViewHelper.setAlpha(view, scaleForOffset(0));
			ViewHelper.setScaleX(view, alphaForOffset(0));
			ViewHelper.setScaleY(view, alphaForOffset(0));
			pointOffsets[position]++;
		}
	}

	private float scaleForOffset(int offset) {
		// Used as alpha: offset 5 gives 1.0, offsets 0 and 10 give 0.6.
		return 1f - 0.08f * Math.abs(LIMIT - offset);
	}

	private float alphaForOffset(int offset) {
		// Used as scale: offset 5 gives 1.5, offset 0 gives 1.0.
		return 1f + 0.5f - 0.1f * Math.abs(LIMIT - offset);
	}

}
