/*
 * Keeps the entered PIN as a string and mirrors its length with up to ten dot images, found by id
 * in the display view. Dot i is visible once the input holds at least i+1 characters.
 * AppLockKeypad appends and deletes digits and switches every dot to the success or error image.
 * Clearing hides all dots and restores the mode's mask image.
 */
package ks.cm.antivirus.applock.ui;

import android.view.View;
import android.widget.ImageView;

import com.cmsecurity.cloudspace.R;

import java.util.ArrayList;

class PinDisplay {

	final AppLockKeypad owner;
	private KeypadMode mode;
	private String input;
	/**
	 * Only ids found in the view are added, in order from display_1 to display_10.
	 */
	private ArrayList<ImageView> dots;
	private View container;

	public PinDisplay(AppLockKeypad owner, View container, KeypadMode mode) {
		this.owner = owner;
		dots = new ArrayList<ImageView>();
		input = "";
		this.container = container;
		this.mode = mode;
		initDots();
	}

	public synchronized void append(String digit) {
		// Digits beyond ten are ignored; each accepted digit reveals the next dot.
		if (input.length() < 10) {
			input = input.concat(digit);
			showDot();
		}
	}

	public synchronized void deleteLast() {
		if (input.length() != 0) {
			input = input.substring(0,input.length()-1);
			// After shortening, the new length is the index of the removed character's dot; "123"
			// becomes "12" and hides the third dot.
			dots.get(input.length()).setVisibility(ImageView.GONE);
		}
	}

	public String getInput() {
		return input;
	}

	/**
	 * Resets images and colour filters after hiding, so error or success images never carry into
	 * the next entry.
	 */
	public void clear() {
		input = "";
		for (ImageView v : dots) {
			v.setVisibility(ImageView.GONE);
		}
		for (ImageView v : dots) {
			v.setImageResource(getMaskDrawable());
			v.clearColorFilter();
		}
	}

	/**
	 * Changes the image of every dot, hidden ones included, without changing visibility.
	 */
	public void showErrorDots() {
		for (ImageView v : dots) {
			v.setImageResource(getErrorDrawable());
			v.clearColorFilter();
		}
	}

	public void showSuccessDots() {
		for (ImageView v : dots) {
			v.setImageResource(getOkDrawable());
		}
	}

	private void initDots() {
		addDot(R.id.applock_keypad_display_1);
		addDot(R.id.applock_keypad_display_2);

		addDot(R.id.applock_keypad_display_3);
		addDot(R.id.applock_keypad_display_4);
		addDot(R.id.applock_keypad_display_5);
		addDot(R.id.applock_keypad_display_6);
		addDot(R.id.applock_keypad_display_7);
		addDot(R.id.applock_keypad_display_8);
		addDot(R.id.applock_keypad_display_9);
		addDot(R.id.applock_keypad_display_10);
	}

	private void addDot(int dotId) {
		ImageView image;
		image = (ImageView) container.findViewById(dotId);
		if (image != null) {
			image.setImageResource(getMaskDrawable());
			image.setVisibility(ImageView.GONE);
			dots.add(image);
		}
	}

	private int getMaskDrawable() {
		int resId = 0;
		// Backup and LockScreen share the lock screen mask; every other mode uses the settings
		// mask.
		switch (mode) {
		case Backup:
			resId = R.drawable.intl_applock_keypad_mask;
			break;
		case LockScreen:
			resId = R.drawable.intl_applock_keypad_mask;
			break;
		default:
			resId = R.drawable.intl_applock_setting_keypad_mask;
			break;
		}

		return resId;
	}

	private int getErrorDrawable() {
		int resId = 0;
		// Only LockScreen uses the lock screen error image; Backup falls back to the settings one.
		switch (mode) {
		case LockScreen:
			resId = R.drawable.intl_applock_keypad_mask_error;
			break;
		default:
			resId = R.drawable.intl_applock_setting_keypad_mask_error;
			break;
		}

		return resId;
	}

	private int getOkDrawable() {
		int resId = 0;
		switch (mode) {
		case Backup:
			resId = R.drawable.intl_applock_keypad_mask_ok;
			break;
		case LockScreen:
			resId = R.drawable.intl_applock_keypad_mask_ok;
			break;
		default:
			resId = R.drawable.intl_applock_setting_keypad_mask_ok;
			break;
		}

		return resId;
	}
	/**
	 * Reveals the dot for the last character, at index length minus one.
	 */
	private void showDot() {
		if (input.length() > 0 && input.length() <= 10) {
			dots.get(input.length()-1).setVisibility(ImageView.VISIBLE);
		}
	}

}
