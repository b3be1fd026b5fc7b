package ks.cm.antivirus.applock.lockpattern;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.cmsecurity.cloudspace.R;
import ks.cm.antivirus.applock.applockconfig.AppLockUtils;

/**
 * Lock pattern view for the AppLock tutorial.
 * 
 * @see LockPatternView
 */
public class TutorialLockPatternView extends LockPatternView {
	// Whether the smaller screen side is at most 480px
	private boolean compactScreen = false;

	// The size of the unselected point, draw circle size
	private int circleWidth;
	private int circleHeight;

	/**
	 * Instantiates a new tutorial pattern view.
	 *
	 * @param context the context
	 */
	public TutorialLockPatternView(Context context) {
		super(context);
		compactScreen = AppLockUtils.getScreenMinSize() <= 480;
	}
	
	/**
	 * Instantiates a new tutorial pattern view.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public TutorialLockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		compactScreen = AppLockUtils.getScreenMinSize() <= 480;
	}

	@Override
	protected void initResources() {
		super.initResources();
		
		// set tutorial lock pattern view resources
		
		patternPathColor = R.color.gen_dulanblue;
		btnPressedDrawable = R.drawable.intl_tutorial_lockpattern_btn_code_lock_default_holo_light;
		pointAreaGreenDrawable = R.drawable.intl_tutorial_lockpattern_indicator_code_lock_backgorund_holo;
		
		// compactScreen is the smaller screen side equal or smaller than 480px
		compactScreen = AppLockUtils.getScreenMinSize() <= 480;
		indicatorBackgroundDrawable = compactScreen ? 
				R.drawable.intl_tutorial_lockpattern_indicator_code_lock_backgorund_holo_default : indicatorBackgroundDrawable;

		cacheCircleSize();
	}
	
	// Get the customized dimensions of the circle, on a compact screen use the cached circle size
	@Override
	protected int getCustomCircleWidth() {
		return compactScreen ? circleWidth : super.getCustomCircleWidth();
	}

	@Override
	protected int getCustomCircleHeight() {
		return compactScreen ? circleHeight : super.getCustomCircleHeight();
	}

	private void cacheCircleSize() {
		if (compactScreen) {
			Bitmap circleBitmap = loadBitmap(indicatorBackgroundDrawable);
			if (circleBitmap != null) {
				circleWidth = circleBitmap.getWidth();
				circleHeight = circleBitmap.getHeight();
			}
		}
	}
	
}
