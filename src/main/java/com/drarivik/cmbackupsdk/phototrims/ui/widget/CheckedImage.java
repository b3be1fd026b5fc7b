/*
 * An ImageView that implements Checkable by keeping a boolean and adding android's state_checked
 * to its drawable state. setChecked stores the flag and calls refreshDrawableState. That makes the
 * framework call onCreateDrawableState again, so a state-list drawable or selector shows the
 * checked or unchecked look.
 */
package com.drarivik.cmbackupsdk.phototrims.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

/**
 * 勾选图片项
 */
public class CheckedImage extends ImageView implements Checkable{
	
	private boolean checked = false;
	
	/**
	 * The single extra state merged in while checked.
	 */
	private static final int[] CHECKED_STATE_SET = {
		android.R.attr.state_checked
	};
	
	public CheckedImage(Context context) {
		super(context);
	}

	public CheckedImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CheckedImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		refreshDrawableState();
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

	/**
	 * 状态变化后通过drawableState更新界面，实现勾选的状态变化
	 */
	@Override
	public int[] onCreateDrawableState(final int extraSpace) {
		// One extra slot is reserved because mergeDrawableStates needs room for the single entry
		// in CHECKED_STATE_SET.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}
}
