/*
 * Hosts the AppLock tutorial demo: a disabled pattern view showing a fixed four-cell pattern, a
 * hand view, and a lock-screen view that is shifted sideways. startDemo shifts the lock screen,
 * resets state and posts a TutorialStarter after one second. That starter drives the pattern
 * animation and moves the hand through this class's package-private fields. onLayout caches the
 * screen positions of the hand and the pattern, and toScreenX/toScreenY with those offsets turn
 * pattern coordinates into hand translations. stopDemo cancels a pending start, restores the
 * static pattern, returns the lock screen to 0 and parks the hand at the pattern.
 */
package ks.cm.antivirus.applock.lockpattern;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cleanmaster.security.util.ViewUtils;
import com.cmsecurity.cloudspace.R;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

/*
 * Tutorial demo view container for the AppLock tutorial.
 *
 */
public class TutorialLockScreenLayout extends RelativeLayout {

	/**
	 * Screen position of patternView, filled in onLayout. It is null before the first layout, so
	 * toScreenX and toScreenY return their input unchanged.
	 */
	private int[] patternOffset;

	ArrayList<LockPatternView.Cell> demoCells;
	LockPatternView patternView;
	View handView;
	View lockScreenView;

	boolean demoRunning = false;
	/**
	 * Set true as soon as a demo starts; isCompleted also needs demoRunning to be false.
	 */
	private boolean demoFinished = false;
	boolean handShown = false;
	ObjectAnimator handAnimator;
	private Runnable demoStarter;

	/**
	 * Base screen position of the hand, used to turn screen targets into translations; see
	 * onLayout.
	 */
	int[] handOffset;

	private int lockScreenMarginLeft = 0;

	private int handSize = 0;

	private int fingerLeftOffset = 0;

	/**
	 * Stored negated relative to the value passed to setLockScreenMovement, and applied as the
	 * lock screen's translationX.
	 */
	int lockScreenMovement = 0;

	/**
	 * Last x translation set by onDemoMove; TutorialStarter adds it to the lock screen's progress
	 * in the closing animation.
	 */
	int handTargetX;

	/**
	 * Instantiates a new tutorial lock screen layout.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public TutorialLockScreenLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		patternView = (LockPatternView) findViewById(R.id.applock_pattern_view);

		demoCells = new ArrayList<LockPatternView.Cell>();
		// Row and column pairs: the whole top row from left to right, then down to the middle of
		// the right column.
		demoCells.add(LockPatternView.Cell.of(0, 0));
		demoCells.add(LockPatternView.Cell.of(0, 1));
		demoCells.add(LockPatternView.Cell.of(0, 2));
		demoCells.add(LockPatternView.Cell.of(1, 2));
		patternView.setPattern(DisplayMode.Correct, demoCells);

		patternView.setEnabled(false);

		handView = findViewById(R.id.hand);
		handSize = ViewUtils.dpToPx(getContext(), 94.0F);

		// Starts the hand pushed down by its own 94dp height.
		animateTranslationY(handView, handSize);

		lockScreenView = findViewById(R.id.lock_screen_view_layout);
		lockScreenMarginLeft = getResources().getDimensionPixelOffset(R.dimen.intl_lockpattern_app_screen_layout_margin_left);
		// Uses the margin read just above, so it must follow that read.
		updateLayoutWidth();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// Allocated once and reused on every layout pass.
		if (handOffset == null) {
			handOffset = new int[2];
			patternOffset = new int[2];
		}

		handView.getLocationOnScreen(handOffset);
		patternView.getLocationOnScreen(patternOffset);

		// Example: hand at (100, 800), fingerLeftOffset 20, handSize 250 gives (120, 550). If the
		// hand is shown with translation (30, 400), this becomes (90, 400).
		handOffset[0] = handOffset[0] + fingerLeftOffset;
		handOffset[1] = handOffset[1] - handSize;
		if (handShown) {
			float handOffsetX = ViewHelper.getTranslationX(handView);
			float handOffsetY = ViewHelper.getTranslationY(handView);
			handOffset[0] += -handOffsetX;
			handOffset[1] += -(handOffsetY - handSize);
		}
	}

	/**
	 * Sets the lock screen movement.
	 *
	 * @param movement the new lock screen movement
	 */
	public void setLockScreenMovement(int movement) {
		// Example: 300 becomes translationX -300, which moves the lock screen left.
		lockScreenMovement = -movement;

		animateTranslationX(lockScreenView, lockScreenMovement);
	}

	/**
	 * Sets the lock screen margin left, for older device which not support layoutParam.
	 *
	 * @param marginLeft the new lock screen margin left
	 */
	public void setLockScreenMarginLeft(int marginLeft) {
		this.lockScreenMarginLeft = marginLeft;
		updateLayoutWidth();
		// Needed because updateLayoutWidth changes layout params, which take effect only on the
		// next layout.
		requestLayout();
	}

	/**
	 * Start AppLock tutorial demo view.
	 */

	public void startDemo() {
		if (demoCells == null) {
			return;
		}

		// Ends any running demo first, then clears handShown so onLayout stops subtracting the
		// hand's translation.
		stopDemo();
		handShown = false;
		demoRunning = true;
		demoFinished = true;
		patternView.clearPattern();

		handView.setVisibility(View.INVISIBLE);

		fingerLeftOffset = getResources().getDimensionPixelOffset(R.dimen.intl_lockpattern_finger_left_offset);

		// 0 means no movement was set, so the lock screen shifts left by the content width; a
		// value from setLockScreenMovement is kept.
		lockScreenMovement = lockScreenMovement == 0 ? 
				-getResources().getDimensionPixelOffset(R.dimen.intl_lockpattern_app_content_width)
				: lockScreenMovement;
		animateTranslationX(lockScreenView, lockScreenMovement);

		// stopDemo drops the starter, so a fresh one is made after each stop.
		if (demoStarter == null) {
			demoStarter = new TutorialStarter(this);
		}

		postDelayed(demoStarter, 1000);
	}

	final void resetPattern() {
		if (patternView != null) {
			if (demoCells != null) {
				patternView.setPattern(DisplayMode.Correct, demoCells);
				patternView.setAnimation(null);
			}
		}
	}

	private void stopAnimation() {
		if (handAnimator != null) {
			// end() jumps the lock screen to the animator's target of 0 before its listeners are
			// removed. The else branch sets 0 directly, so both paths leave the lock screen
			// unshifted.
			handAnimator.end();
			handAnimator.removeAllListeners();
		} else {
			animateTranslationX(lockScreenView, 0);
		}
		handAnimator = null;
	}

	private void showHand() {
		handView.setVisibility(View.VISIBLE);
		// Needs onLayout to have run. The x target also subtracts lockScreenMovement, which is
		// usually negative, so the hand follows the shifted screen.
		if (demoCells != null && demoCells.size() > 0 && handOffset != null
				&& patternOffset != null) {
			animateTranslationX(
					handView,
					toScreenX(patternView.getPatternLeft(demoCells))
							- handOffset[0] - lockScreenMovement);
			animateTranslationY(handView,
					toScreenY(patternView.getPatternTop(demoCells))
							- handOffset[1]);
		}
	}

	/**
	 * Stop demo tutorial animation.
	 */
	public void stopDemo() {
		// Guarded so repeated calls, including the one at the start of startDemo, do nothing while
		// idle.
		if (demoRunning) {
			demoRunning = false;
			if (demoStarter != null) {
				this.removeCallbacks(demoStarter);
				demoStarter = null;
			}
			resetPattern();
			stopAnimation();
			showHand();
		}
	}

	/**
	 * Checks if is completed.
	 *
	 * @return true, if is completed
	 */
	public boolean isCompleted() {
		return demoFinished && !demoRunning;
	}

	/**
	 * Sets translationX of the view at once through a zero-duration animator.
	 * 
	 * @param v
	 *            : the view to apply translationX.
	 * @param value
	 *            : value to translate for.
	 */
	final void animateTranslationX(View v, int value) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationX",
				new float[] { value });
		animator.setDuration(0);
		animator.start();
	}
	
	/**
	 * Sets translationY of the view at once through a zero-duration animator.
	 *
	 * @param v the view to apply translationY.
	 * @param value the value
	 */
	final void animateTranslationY(View v, int value) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationY",
				new float[] { value });
		animator.setDuration(0);
		animator.start();
	}

	private void updateLayoutWidth() {
		// Only on API 10 and older. Example: margin 40 plus a screen width of 300 against a device
		// width of 320 gives 340. The cast requires lockScreenView's parent to be a FrameLayout.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			TutorialLockScreenLayout wrapper = this;
			Resources resources = wrapper.getResources();
			View device = findViewById(R.id.applock_main_layout);
			int deviceWidth = Math.max(
					lockScreenMarginLeft
							+ resources
									.getDimensionPixelOffset(R.dimen.intl_lockpattern_screen_layout_width),
					resources.getDimensionPixelOffset(R.dimen.intl_lockpattern_device_layout_width));
			device.getLayoutParams().width = deviceWidth;

			((FrameLayout.LayoutParams) lockScreenView.getLayoutParams()).gravity = Gravity.TOP
					| Gravity.LEFT;
		}
	}

	final int toScreenX(int viewX) {
		return patternOffset != null ? viewX + patternOffset[0] : viewX;
	}

	final int toScreenY(int viewY) {
		return patternOffset != null ? viewY + patternOffset[1] : viewY;
	}
}
