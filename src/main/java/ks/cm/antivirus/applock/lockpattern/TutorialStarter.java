/*
 * Runnable that TutorialStarter posts into a TutorialLockScreenLayout one second after startDemo.
 * It switches the pattern to a single 750 ms animation and listens for its DemoCallback events.
 * Start shows the hand, each move places the hand over the reported point, and the end slides the
 * lock screen back to 0 over 350 ms. While the lock screen slides, onAnimationUpdate keeps the
 * hand level with it. All state lives in the layout's package-private fields.
 */
package ks.cm.antivirus.applock.lockpattern;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * Starts the tutorial demo animation of a {@link TutorialLockScreenLayout}.
 */
class TutorialStarter implements Runnable {

	/** The layout. */
	final TutorialLockScreenLayout layout;

	/**
	 * Instantiates a new tutorial starter.
	 *
	 * @param layout the layout
	 */
	TutorialStarter(TutorialLockScreenLayout layout) {
		this.layout = layout;
	}

	@Override
	public void run() {
		layout.patternView.setPattern(DisplayMode.Animate, layout.demoCells);
		layout.patternView.setAnimationRepeat(false);
		layout.patternView.setAnimationDuration(750);
		layout.patternView.setAnimationListener(new DemoCallback() {

			@Override
			public void onDemoStart() {
				// Makes the next onLayout subtract the hand's current translation from its
				// measured position.
				layout.handShown = true;

				layout.handView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onDemoEnd() {
				// Kept on the layout so stopAnimation can end it. With a single value, the
				// animation starts from the lock screen's current translationX.
				layout.handAnimator = ObjectAnimator.ofFloat(layout.lockScreenView,
						"translationX", new float[] { 0 });

				layout.handAnimator.setDuration(350);
				layout.handAnimator.setInterpolator(new DecelerateInterpolator());

				layout.handAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						TutorialStarter.this.onAnimationUpdate(animation);
					}

				});
				layout.handAnimator.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// demoRunning is cleared at both start and end, so isCompleted turns true
						// once the closing slide begins and stopDemo then does nothing.
						layout.demoRunning = false;
						onAnimationUpdate(animation);
					}

					@Override
					public void onAnimationStart(Animator animation) {
						layout.demoRunning = false;
						onAnimationUpdate(animation);
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
				layout.handAnimator.start();
				
				layout.resetPattern();
			}

			@Override
			public void onDemoMove(int row, int col) {
				layout.handView.setVisibility(View.VISIBLE);

				// Although named row and col, the arguments are used as x and y in the pattern
				// view's coordinates.
				layout.handTargetX = layout.toScreenX(row)
						- layout.handOffset[0];

				layout.animateTranslationX(layout.handView, layout.toScreenX(row)
						- layout.handOffset[0]);
				layout.animateTranslationY(layout.handView, layout.toScreenY(col)
						- layout.handOffset[1]);
			}
		});
	}

	final void onAnimationUpdate(Animator animation) {
		if (animation instanceof ValueAnimator) {
			ValueAnimator animator = (ValueAnimator) animation;
			// Example: lockScreenMovement -300. The value goes from -300 to 0, so the offset goes
			// from 0 to 300 and the hand slides right with the lock screen.
			int finger2MarginLeft = ((Float) animator.getAnimatedValue()).intValue()
					- layout.lockScreenMovement;
			
			layout.animateTranslationX(layout.handView, finger2MarginLeft + layout.handTargetX);
		}
	}

}
