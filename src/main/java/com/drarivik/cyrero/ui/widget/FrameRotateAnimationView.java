/*
 * Draws a single bitmap rotated about its own center, 45 degrees further on each onDraw, in place
 * of the ImageView's normal image, since super.onDraw is never called. startRotation starts a
 * java.util.Timer that sends a message to AnimationHandler every 150 ms, and stopRotation cancels
 * it; the angle itself moves only when a draw happens. Detaching stops the timer and remembers
 * whether it was running so reattaching can restart it.
 */
package com.drarivik.cyrero.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.drarivik.cmbackupsdk.DrawableIds;
import com.drarivik.cmbackupsdk.StyleableIds;

import java.util.Timer;
import java.util.TimerTask;

public class FrameRotateAnimationView extends ImageView {
	AnimationHandler handler = new AnimationHandler(this);
	boolean isAnimating = false;
	int currentAngle = 0;
	int angleStep = 45;
	Bitmap bitmap = null;
	Matrix rotateMatrix = new Matrix();
	Timer timer = null;
	TimerTask timerTask = null;
	int unusedCounter = 0;
	boolean resumeOnAttach = false;

	/**
	 * Drawable decoded for the frame: the rotate_src attribute when built with attributes,
	 * otherwise loading_icon_cycle.
	 */
	int rotateSrcResId;

	public FrameRotateAnimationView(Context context) {
		super(context);
		rotateSrcResId = DrawableIds.loading_icon_cycle;
	}

	public FrameRotateAnimationView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FrameRotateAnimationView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		final TypedArray typedArray = context.obtainStyledAttributes(attrs,
				StyleableIds.FrameRotateAnimationView, defStyle, 0);
		rotateSrcResId = typedArray.getResourceId(
				StyleableIds.FrameRotateAnimationView_rotate_src,
				DrawableIds.loading_icon_cycle);
		typedArray.recycle();
	}

	public void startRotation() {
		// The guard keeps repeated calls from stacking timers; a cancelled Timer cannot be
		// rescheduled, so each start creates a new one.
		if (isAnimating) {
			return;
		}
		isAnimating = true;
		timer = new Timer(); // 创建Timer
		timerTask = new TimerTask() { // 创建TimerTask
			@Override
			public void run() {
				if (handler != null) {
					// message code handled by AnimationHandler
					handler.sendEmptyMessage(-889537735);
				}
			}
		};

		timer.schedule(timerTask, 150, 150);
	}

	public void stopRotation() {

		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}

		isAnimating = false;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (resumeOnAttach) {
			resumeOnAttach = false;
			startRotation();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Captured before stopRotation clears isAnimating, so onAttachedToWindow knows whether to
		// restart.
		resumeOnAttach = isAnimating;
		stopRotation();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getResources(),
					rotateSrcResId);
		}

		// The angle runs 45, 90, and so on up to 360; the next step would give 405, which is past
		// 360, so it restarts at 45, giving eight distinct frames.
		currentAngle += angleStep;
		if (currentAngle > 360) {
			currentAngle = angleStep;
		}
		rotateMatrix.setRotate(currentAngle, bitmap.getWidth() / 2,
				bitmap.getHeight() / 2);
		canvas.drawBitmap(bitmap, rotateMatrix, null);

		canvas.restore();
	}
}
