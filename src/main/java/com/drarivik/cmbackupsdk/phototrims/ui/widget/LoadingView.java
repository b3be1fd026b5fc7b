package com.drarivik.cmbackupsdk.phototrims.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;

/**
 * 照片压缩页面用到的loadingView
 * 
 *
 */
public class LoadingView extends FrameLayout {
	
	private ImageView circleView;
	private ImageView iconView;

	public LoadingView(Context context) {
		super(context);
		initView();
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	private void initView() {
		inflate(getContext(), LayoutResourceIds.photostrim_tag_photo_trim_loading_view, this);
		
		circleView = (ImageView)findViewById(ViewIds.photo_trim_loading_circle);
		iconView = (ImageView)findViewById(ViewIds.photo_trim_loading_icon);
		
		// Starts spinning as soon as the view is built.
		startSpin();
	}
	
	private void startSpin() {
		// Runs from 359 to 0, so it turns counter-clockwise about its own centre, one turn per 800
		// ms, forever.
		RotateAnimation anim = new RotateAnimation(359, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(800);
		anim.setRepeatMode(RotateAnimation.RESTART);
		anim.setRepeatCount(RotateAnimation.INFINITE);
		anim.setInterpolator(new LinearInterpolator());
		
		circleView.startAnimation(anim);
	}
	
	private void stopSpin() {
		circleView.clearAnimation();
	}
	
	
	@Override
	public void setVisibility(int visibility) {
		if (visibility == View.VISIBLE) {
			startSpin();
		} else {
			stopSpin();
		}
		super.setVisibility(visibility);
	}

	public ImageView getIconView()
	{
		return iconView;
	}
}
