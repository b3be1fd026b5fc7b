/*
 * ImageView that applies a pressed or a normal color filter whenever its pressed state changes.
 */
package ks.cm.antivirus.applock.widget;

import android.content.Context;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AppLockColorFilterImageView extends ImageView {

	public AppLockColorFilterImageView(Context context) {
		super(context);
	}

	public AppLockColorFilterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AppLockColorFilterImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	private PorterDuffColorFilter pressedFilter = null;
	private PorterDuffColorFilter normalFilter = null;

	/**
	 * Clears both filters and the current color filter.
	 */
	public void resetFilters() {
		pressedFilter = null;
		normalFilter = null;
		this.clearColorFilter();
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		// With both filters null, the current color filter is left untouched; if only one is set,
		// the other state passes null to setColorFilter, which clears the filter.
		if (normalFilter == null && pressedFilter == null)
			return;
		
		if (pressed)
			setColorFilter(pressedFilter);
		else
			setColorFilter(normalFilter);
	}
}
