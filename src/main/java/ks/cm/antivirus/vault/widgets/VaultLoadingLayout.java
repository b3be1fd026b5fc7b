/*
 * Plays a looping animation in which photoView fades in and moves along a keyframed path into
 * vaultView while squashing and stretching, the vault swells and the lock swings, using four
 * infinitely repeating 2670 ms animators. startAnimation posts a runnable, delayed when
 * hasLockIcon is true, that reads view sizes and screen positions, builds the animators and starts
 * them, reversed in mode 2. The end reaches OnLoadingEndListener only after markReady has been
 * called and the moving animator then repeats, with the check posted to the handler.
 */
package ks.cm.antivirus.vault.widgets;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cleanmaster.security.util.ViewUtils;
import com.cmsecurity.cloudspace.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.view.ViewHelper;

import ks.cm.antivirus.scan.animation.PathPoint;

public class VaultLoadingLayout extends RelativeLayout {

	View photoView;
	View vaultView;
	View vaultLockView;
	
	private TextView progressText;
	private TextView messageText;
	
	/**
	 * Built by the posted start runnable; null before the first run and after stopAnimation
	 * cancels them.
	 */
	ObjectAnimator photoAnimator;
	ObjectAnimator movingAnimator;
	ObjectAnimator vaultAnimator;
	ObjectAnimator lockAnimator;

	private View arrowView;
	
	private int maxValue;

	/**
	 * Created on the constructing thread, which must have a Looper; notifyIfDone runs its check
	 * there.
	 */
	private Handler handler;

	private Runnable startRunnable;

	OnLoadingEndListener loadingEndListener;
	
	/**
	 * ready starts true; startAnimation clears it and markReady sets it again, while animDone is
	 * set at each repeat of the moving animator.
	 */
	boolean ready = true;
	boolean animDone = false;

	/**
	 * Nonzero modes show message and progress and hide the arrow; mode 0 also makes startAnimation
	 * stop without starting, and mode 2 plays the loop in reverse.
	 */
	int mode = 0; //0=hide message and progress
		
	public VaultLoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new Handler();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		photoView = findViewById(R.id.photo);
		vaultView = findViewById(R.id.vault);
		vaultLockView = findViewById(R.id.vault_lock);
		arrowView = findViewById(R.id.arrow_move);
		ViewHelper.setRotation(arrowView, 180f);
		progressText = (TextView)findViewById(R.id.progress_text);
		messageText = (TextView)findViewById(R.id.message);
	}

	public void startAnimation(boolean hasLockIcon) {
		
		// Stopping first keeps a restart from stacking on a running set or a pending delayed
		// start.
		stopAnimation();
		
		if (mode == 0) {
			return;
		}
		
		// From here the end cannot be reported until markReady is called and a cycle then repeats.
		ready = false;
		animDone = false;

		// The photo starts hidden at 0.75 scale, the values of the photo animator's first
		// keyframes, for the span of the posted delay.
		ViewHelper.setAlpha(photoView, 0.f);
		ViewHelper.setScaleX(photoView, 0.75f);
		ViewHelper.setScaleY(photoView, 0.75f);
		
		startRunnable = new Runnable() {

			@Override
			public void run() {
				
				// mode is read when the runnable runs, so a setMode between posting and running
				// still decides the direction.
				boolean anim_reverse = (mode == 2);
				
				final int x_shift = ViewUtils.dpToPx(getContext(), 40f);
				
				ViewHelper.setPivotY(photoView, photoView.getHeight());
				ViewHelper.setTranslationX(photoView, -x_shift);
				
				// -------------------------
				
				PropertyValuesHolder pvh_alpha = PropertyValuesHolder.ofKeyframe("alpha", new Keyframe[] { Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(0.20973782f, 1f), Keyframe.ofFloat(0.56179774f, 1f), Keyframe.ofFloat(0.7490637f, 0f), Keyframe.ofFloat(1f, 0f) });
				PropertyValuesHolder pvh_scaleX = PropertyValuesHolder.ofKeyframe("scaleX", new Keyframe[] { Keyframe.ofFloat(0f, 0.75f), Keyframe.ofFloat(0.20973782f, 1f), Keyframe.ofFloat(1f, 1f)});
				PropertyValuesHolder pvh_scaleY = PropertyValuesHolder.ofKeyframe("scaleY", new Keyframe[] { Keyframe.ofFloat(0f, 0.75f), Keyframe.ofFloat(0.20973782f, 1f), Keyframe.ofFloat(0.43707865f, 1f),  Keyframe.ofFloat(0.47453183f, 0.85f), Keyframe.ofFloat(0.52434456f, 1.6f), Keyframe.ofFloat(0.63670415f, 0.85f)});
				
				// Keyframe fractions are of the 2670 ms cycle: the photo fades in by about 560 ms,
				// stays opaque to about 1500 ms and is gone by about 2000 ms.
				photoAnimator = ObjectAnimator.ofPropertyValuesHolder(photoView, pvh_alpha, pvh_scaleX, pvh_scaleY);
				photoAnimator.setDuration(2670);
				photoAnimator.setRepeatCount(-1);
				
				// -------------------------
				
				int[] posPhoto = new int[2];
				photoView.getLocationOnScreen(posPhoto);
				
				int[] posVault = new int[2];
				vaultView.getLocationOnScreen(posVault);
				
				int cpx = posPhoto[0] + photoView.getWidth() / 2;
				int cpy = posPhoto[1] + photoView.getHeight() / 2;
				int cvx = posVault[0] + vaultView.getWidth() / 2;
				int cvy = posVault[1] + vaultView.getHeight() / 2;
								
				// The result is the photo translation that ends the path; for example photo centre
				// (100, 300), vault centre (260, 500) and an 80 px shift give (80, 200).
				cvx = cvx - cpx - x_shift;
				cvy = cvy - cpy;
				
				PathPoint p1 = PathPoint.moveTo(-x_shift, 0f);
				PathPoint p2 = PathPoint.lineTo(0f, 0f);
				
				PathPoint p3 = PathPoint.lineTo(0f, 0f);
				PathPoint p4 = PathPoint.curveTo(0.8f * cvx, 6f * cvy, 0f, 0f, cvx , cvy);
				PathPoint p5 = PathPoint.moveTo(cvx , cvy);
				
				// The photo moves from -x_shift to its layout position by about 560 ms, holds
				// there to about 1267 ms, then follows the segment ending at p4 up to about 2000
				// ms; each segment is computed from its end keyframe's point.
				Keyframe kf0 = Keyframe.ofObject(0f, p1);
				Keyframe kf1 = Keyframe.ofObject(0.20973782f, p2);
				Keyframe kf2 = Keyframe.ofObject(0.47453183f, p3);
				Keyframe kf3 = Keyframe.ofObject(0.7490637f, p4);
				Keyframe kf4 = Keyframe.ofObject(1f, p5);

				PropertyValuesHolder pvh_moving = PropertyValuesHolder.ofKeyframe("movingLoc", kf0, kf1, kf2, kf3, kf4);
				pvh_moving.setEvaluator(new MovingLocEvaluator(VaultLoadingLayout.this));

				movingAnimator = ObjectAnimator.ofPropertyValuesHolder(VaultLoadingLayout.this, pvh_moving);

				movingAnimator.setDuration(2670);
				movingAnimator.setRepeatCount(-1);
				
				// Each finished round sets animDone and asks for the end check, so the end is
				// reported when a round finishes after markReady.
				movingAnimator.addListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationRepeat(Animator animation) {

						animDone = true;
						notifyIfDone();
					}

				});
				
				// Unclipping ancestors lets the photo be drawn outside its parents while it
				// travels along the curve segment.
				clipParents(p2, p4);

				// -------------------------
						
				PropertyValuesHolder pvh_vault_x = PropertyValuesHolder.ofKeyframe("scaleX", new Keyframe[] { Keyframe.ofFloat(0f, 1f), Keyframe.ofFloat(0.7116105f, 1f), Keyframe.ofFloat(0.7367041f, 1.04f), Keyframe.ofFloat(0.7741573f, 1f), Keyframe.ofFloat(1f, 1f) });
				PropertyValuesHolder pvh_vault_y = PropertyValuesHolder.ofKeyframe("scaleY", new Keyframe[] { Keyframe.ofFloat(0f, 1f), Keyframe.ofFloat(0.7116105f, 1f), Keyframe.ofFloat(0.7367041f, 1.04f), Keyframe.ofFloat(0.7741573f, 1f), Keyframe.ofFloat(1f, 1f) });

				// The vault swells to 1.04 between about 1900 and 2067 ms of each cycle.
				vaultAnimator = ObjectAnimator.ofPropertyValuesHolder(vaultView, pvh_vault_x, pvh_vault_y);
				vaultAnimator.setDuration(2670);
				vaultAnimator.setRepeatCount(-1);
				
				// -------------------------
				
				ViewHelper.setPivotX(vaultLockView, vaultLockView.getWidth() * 0.454545f);
				ViewHelper.setPivotY(vaultLockView, vaultLockView.getHeight() * 0.4566f);
				
				// The lock swings to 70 degrees at about 2333 ms and back by about 2533 ms.
				PropertyValuesHolder pvh_lock_r = PropertyValuesHolder.ofKeyframe("rotation", new Keyframe[] { Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(0.7988764f, 0f), Keyframe.ofFloat(0.87378275f, 70f), Keyframe.ofFloat(0.94868916f, 0f), Keyframe.ofFloat(1f, 0f) });
				
				lockAnimator = ObjectAnimator.ofPropertyValuesHolder(vaultLockView, pvh_lock_r);
				lockAnimator.setDuration(2670);
				lockAnimator.setRepeatCount(-1);
				
				// -------------------------
				
				if (anim_reverse) {
					
					// reverse() on an animator that has not started plays it from its end towards
					// its start, still repeating without limit.
					photoAnimator.reverse();
					movingAnimator.reverse();
					vaultAnimator.reverse();
					lockAnimator.reverse();
					
				} else {
					
					photoAnimator.start();
					movingAnimator.start();
					vaultAnimator.start();
					lockAnimator.start();
				}
				
			}
		};
		// With the lock icon the start waits 500 ms, and stopAnimation can still cancel it before
		// it runs.
		photoView.postDelayed(startRunnable, hasLockIcon ? 500 : 0);
		
	}
	
	/**
	 * Removes any pending start, then cancels animators only when a moving animator exists and its
	 * e() check passes. All four references are then cleared, so the next start builds a fresh set.
	 */
	public void stopAnimation() {
		
		// A delayed start that has not yet run is dropped, so it cannot build animators after a
		// stop.
		if (startRunnable != null) {
			photoView.removeCallbacks(startRunnable);
			startRunnable = null;
		}
		
		if (movingAnimator != null && movingAnimator.isRunning()) {
			
			movingAnimator.removeAllListeners();
			
			photoAnimator.cancel();
			movingAnimator.cancel();
			vaultAnimator.cancel();
			lockAnimator.cancel();
			
			photoAnimator = null;
			movingAnimator = null;
			vaultAnimator = null;
			lockAnimator = null;
		}
	}

	public void setMessage(String message) {
		if (messageText != null) {
			messageText.setText(message);
		}
	}

	public void setMessage(CharSequence cs) {
		if (messageText != null) {
			messageText.setText(cs);
		}
	}
	
	/**
	 * Only stored; the progress text picks it up at the next setProgress, and it is 0 until then.
	 */
	public void setMax(int max) {
		this.maxValue = max;
	}
	
	public void setProgress(int progress) {
		progressText.setText(Html.fromHtml(getResources().getString(R.string.intl_vault_progress, progress, maxValue)));
	}
	
	public void setMode(int m) {
		// The first call with 0 does nothing because mode already starts at 0, leaving the
		// inflated visibilities.
		if (m != mode) {
			mode = m;
			// Both branches cast the photo's layout params to LinearLayout params, so the photo
			// must sit in a LinearLayout.
			if (m == 0) {
				messageText.setVisibility(View.GONE);
				progressText.setVisibility(View.GONE);
				arrowView.setVisibility(View.VISIBLE);
				((LinearLayout.LayoutParams)photoView.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL; 
			} else {
				messageText.setVisibility(View.VISIBLE);
				progressText.setVisibility(View.VISIBLE);
				arrowView.setVisibility(View.GONE);
				((LinearLayout.LayoutParams)photoView.getLayoutParams()).gravity = Gravity.BOTTOM; 
			}
		}
	}
	
	public void setOnLoadingEndListener(OnLoadingEndListener l) {
		this.loadingEndListener = l;
	}
	
	/**
	 * No check is posted here; the moving animator's next repeat does it.
	 */
	public void markReady() {
		ready = true;
	}
	
	public void notifyIfDone() {
		// Posting moves the check out of the animator callback, so stopAnimation runs after the
		// repeat callback has returned.
		handler.post(new Runnable() {
			

			@Override
			public void run() {
				if (ready && animDone && loadingEndListener != null) {
					// Stopping before the callback removes the repeat listener, so later repeats
					// cannot report again.
					stopAnimation();
					loadingEndListener.onLoadingEnd();
				}
			}
		});
	}
	
	/**
	 * Sets the translation relative to the photo's layout position, replacing the -x_shift set
	 * when the runnable started.
	 */
	public void setMovingLoc(PathPoint p) {
		ViewHelper.setTranslationX(photoView, p.x);
		ViewHelper.setTranslationY(photoView, p.y);
	}
	
	/**
	 * Sets the derivative of a quadratic Bézier over the absolute y values to zero, t = (y1 − y3)
	 * / (y1 − 2y3 + y2), then evaluates the curve there, so it returns a y distance rather than a
	 * parameter, or 0 when the denominator is 0; for start 0, control 600 and end 100, t ≈ 0.545
	 * and the result ≈ 327.
	 */
	private float computeT(PathPoint p1, PathPoint p2) {
		
		float t = 0;
		
		float y1 = Math.abs(p1.y);
		float y2 = Math.abs(p2.y);
		float y3 = Math.abs(p2.control0Y);
		
		float a = y1 - 2f * y3 + y2;
		if (a != 0) {
			t = (y1 - y3) / a;
			t = t * t * y2 + 2f * (1f - t) * t * y3 + (1f - t) * (1f - t) * y1;
		}
		
		return t;
	}
	
	/**
	 * Turns off child clipping on the photo's ancestors, walking up until
	 * the accumulated top offset reaches the vertical extent of the curve
	 * between the two points.
	 * 
	 * @param p1
	 * @param p2
	 */
	final void clipParents(PathPoint p1, PathPoint p2) {
		
		float t = computeT(p1, p2);

		ViewParent parent = photoView.getParent();
		int top = photoView.getTop();
		
		// The first ancestor is always unclipped; after that the walk goes up while the summed top
		// offsets stay below the value from computeT.
		while (parent != null && parent instanceof ViewGroup) {
			
			ViewGroup pg = (ViewGroup)parent;
			pg.setClipChildren(false);
			if (top >= t) {
				break;
			}
			//compute top of parent
			top += ((View)pg).getTop();
			
			parent = pg.getParent();
		}
	}
	
}
