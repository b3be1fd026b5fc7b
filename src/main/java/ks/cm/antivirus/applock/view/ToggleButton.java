/*
 * Custom on/off switch made of an inflated slot view and a knob view. setChecked records the
 * state, notifies the CheckedChangeListener, then slides the knob with a 300 ms decelerating
 * translationX animation, and the end callback of that animation swaps the slot and knob to the on
 * or off drawables. Clicks call the empty toggle(), so taps do not change the state and callers
 * must drive it through setChecked. The show and hide animators cancel each other before starting,
 * so they do not move the knob together.
 */
package ks.cm.antivirus.applock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Checkable;
import android.widget.FrameLayout;

import com.cleanmaster.security.util.ViewUtils;
import com.cmsecurity.cloudspace.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

public class ToggleButton extends FrameLayout implements Checkable {

	/**
	 * Does nothing; the state only changes through setChecked(boolean).
	 */
	public void toggle() {
	}

	View slotView;
	View buttonView;
	private CheckedChangeListener listener;
	private int slotOffRes = R.drawable.applock_usage_stats_perm_toggle_slot_off;
	private int buttonOffRes = R.drawable.applock_usage_stats_perm_toggle_btn_off;
	private int slotOnRes = R.drawable.applock_usage_stats_perm_toggle_slot_on_default;
	private int buttonOnRes = R.drawable.applock_usage_stats_perm_toggle_btn_on_default;
	/**
	 * Starts false, and updateBackgrounds paints the off drawables, so a newly built view shows
	 * off.
	 */
	private boolean checked = false;
	private Animator showAnimator;
	private Animator hideAnimator;
	private static final Interpolator interpolator = new DecelerateInterpolator();

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.toggle_button, this, true);
		slotView = findViewById(R.id.toggle_slot);
		buttonView = findViewById(R.id.toggle_btn);
		updateBackgrounds();
	}

	private void updateBackgrounds() {
		slotView.setBackgroundResource(slotOffRes);
		buttonView.setBackgroundResource(buttonOffRes);
	}

	@Override
	public boolean performClick() {
		toggle();
		// super.performClick still runs any OnClickListener even though toggle() changes nothing.
		return super.performClick();
	}

	/**
	 * Sets only the drawables, not the knob position or the checked flag; true picks the on pair.
	 */
	final void setButtonEnabled(boolean perf) {
		if (!perf) {
			findViewById(R.id.toggle_slot).setBackgroundResource(slotOffRes);
			findViewById(R.id.toggle_btn).setBackgroundResource(buttonOffRes);
		} else {
			findViewById(R.id.toggle_slot).setBackgroundResource(slotOnRes);
			findViewById(R.id.toggle_btn).setBackgroundResource(buttonOnRes);
		}
	}

	private void animateOn() {
		// A running hide animation is cancelled first; a show animation that is already running is
		// left alone rather than restarted.
		if (hideAnimator != null && hideAnimator.isRunning()) {
			hideAnimator.cancel();
		}
		if (showAnimator == null || !showAnimator.isRunning()) {
			// Moves the knob to the right edge: for example a 120 px track and a 60 px knob give a
			// translation of 60 px.
			showAnimator = ObjectAnimator.ofFloat(buttonView, "translationX", new float[] { getToggleButtonWidth() - getButtonViewWidth() });
			showAnimator.setDuration(300L);
			showAnimator.setInterpolator(interpolator);
			showAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					setButtonEnabled(true);
				}
			});
			showAnimator.start();
		}
	}

	private void animateOff() {
		if (showAnimator != null && showAnimator.isRunning()) {
			showAnimator.cancel();
		}
		if (hideAnimator == null || !hideAnimator.isRunning()) {
			// Sends the knob back to its starting position at translation 0.
			hideAnimator = ObjectAnimator.ofFloat(buttonView, "translationX", new float[] { 0.0f });
			hideAnimator.setDuration(300L);
			hideAnimator.setInterpolator(interpolator);
			hideAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					setButtonEnabled(false);
				}
			});
			hideAnimator.start();
		}
	}

	private int getToggleButtonWidth() {
		int width = getWidth();
		// Before layout getWidth() is 0, so a 40 dp default is used, matching the width forced in
		// setLayoutParams.
		if (width <= 0) {
			width = ViewUtils.dpToPx(getContext(), 40);
		}
		return width;
	}
	
	private int getButtonViewWidth() {
		int width = buttonView.getWidth();
		if (width <= 0) {
			width = ViewUtils.dpToPx(getContext(), 20);
		}
		return width;
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		if (params != null) {
			// Any width the caller asks for is replaced with 40 dp and the height with
			// wrap_content; null params never reach the superclass.
			params.width = ViewUtils.dpToPx(getContext(), 40);
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			super.setLayoutParams(params);
		}
	}

	@Override
	public void setChecked(boolean check) {
		// Setting the current value again does nothing: no listener call and no animation.
		if (checked != check) {
			checked = check;
			if (listener != null) {
				// The listener runs before the animation starts, so it sees the new isChecked()
				// while the knob has not yet moved.
				listener.onCheckedChanged(this, checked);
			}
			if (check) {
				animateOn();
			} else {
				animateOff();
			}
		}
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	public void setOnCheckedChangeListener(CheckedChangeListener onCheckedChangeListener) {
		this.listener = onCheckedChangeListener;
	}
}
