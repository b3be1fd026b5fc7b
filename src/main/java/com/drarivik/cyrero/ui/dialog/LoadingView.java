/*
 * Builds a full-window status overlay from a layout, adds it over the activity's content at
 * construction, and keeps it hidden until a show call. Each show method first sets the state,
 * which chooses among a spinning icon, a static ok or error icon and a progress bar. It then makes
 * the overlay visible and starts the spin for the loading and uploading states. hide makes the
 * overlay invisible, stops the spin and clears the loading and dismissable flags that isLoading
 * and isVisibleAndBlocking report.
 */
package com.drarivik.cyrero.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.cmbackupsdk.DrawableIds;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cyrero.ui.widget.CMProgressBar;
import com.drarivik.cyrero.ui.widget.FrameRotateAnimationView;

public class LoadingView {
    Activity activity = null;    
    View rootView = null;
    FrameRotateAnimationView rotateIcon = null;
    ImageView iconView = null;
    CMProgressBar progressBar = null;
    TextView titleView = null;
    TextView subtitleView = null;
    /**
     * True from a show call until the next hide.
     */
    boolean loading = false;
    /**
     * Holds one of the LOADING_STATE_ constants; show reads it to decide whether to start the
     * rotation.
     */
    int state = LOADING_STATE_LOADING;
    
    static final int LOADING_STATE_LOADING = 1;
    static final int LOADING_STATE_UPLOADING = 2;
    static final int LOADING_STATE_COMPLETE = 3;
    static final int LOADING_STATE_WARNING = 4;
    private Context context;
    
    /**
     * When true, the overlay's touch listener consumes every touch, so views underneath receive
     * none.
     */
    boolean touchBlocking = true;
    boolean dismissable = true;

    public LoadingView(Activity activity) {
    	this(activity, true, true);
    }
    
    public LoadingView(Activity activity, boolean touchBlocking, boolean dismissable) {
    	this.activity = activity;
        this.context = activity;
        this.touchBlocking = touchBlocking;
        this.dismissable = dismissable;
        // Inflated with no parent, so the layout root's own params are not applied; the params
        // built below set its size instead.
        this.rootView = LayoutInflater.from(this.activity).inflate(LayoutResourceIds.photostrim_tag_activity_loading, null);

        // MATCH_PARENT in both directions so the overlay covers the whole content area.
        RelativeLayout.LayoutParams t = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        t.topMargin = 0;
        rotateIcon = (FrameRotateAnimationView) rootView.findViewById(ViewIds.img_icon1);
        iconView = (ImageView) rootView.findViewById(ViewIds.img_icon2);
        titleView = (TextView) rootView.findViewById(ViewIds.tv_under_title);
        subtitleView = (TextView) rootView.findViewById(ViewIds.tv_under_title2);
        progressBar = (CMProgressBar) rootView.findViewById(ViewIds.Loading_progress_bar);
        progressBar.setProgressLayoutBg(DrawableIds.loading_progress_bg);
        progressBar.setSecondaryProgressBg(DrawableIds.loading_progress_fg);

        // Hidden before it is attached, so nothing appears until a show call. This also clears
        // dismissable, overriding the constructor argument until setDismissable is called.
        hide();
        this.activity.addContentView(rootView, t);
        rootView.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return LoadingView.this.touchBlocking;
			}});
    }

    private void show() {
        loading = true;
        rootView.setVisibility(View.VISIBLE);
        // Only the two states that display the rotating icon start its animation.
        if (LOADING_STATE_LOADING == state || LOADING_STATE_UPLOADING == state) {
            rotateIcon.startRotation();
        }
    }

	public void showMessage(int state, String str) {
		// The state is applied before show so that the rotation check sees the new value.
		setState(state);
		titleView.setText(str);
		// Hides any subtitle left over from an earlier showTitleAndSubtitle.
		subtitleView.setVisibility(View.GONE);
		show();
	}

	public void showMessageRes(int state, int res) {
		showMessage(state, context.getString(res));
	}

	public void showTitleAndSubtitle(int state, CharSequence title, CharSequence subtitle) {
		setState(state);
        titleView.setText(title);
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(View.VISIBLE);
        show();
	}

    private void setState(int state) {
        this.state = state;
        // An unknown value matches no case, so visibilities stay as they were, but the value is
        // still stored.
        switch (state) {
        case LOADING_STATE_LOADING:
            rotateIcon.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            break;
        case LOADING_STATE_UPLOADING:
            rotateIcon.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.GONE);
            // Each switch into the uploading state restarts the bar at zero.
            progressBar.setProgress(0.0f);
            progressBar.setVisibility(View.VISIBLE);
            break;
        case LOADING_STATE_COMPLETE:
            rotateIcon.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(DrawableIds.loading_icon_ok);
            progressBar.setVisibility(View.GONE);
            break;
        case LOADING_STATE_WARNING:
            rotateIcon.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(DrawableIds.loading_icon_error);
            progressBar.setVisibility(View.GONE);
            break;
        }
    }

    public void hide() {
    	dismissable = false;
        loading = false;
        rootView.setVisibility(View.INVISIBLE);
        rotateIcon.stopRotation();
    }
    
    public boolean isLoading() {
        return loading;
    }
    
    public boolean isVisibleAndBlocking() {
        // True only while the overlay is shown and setDismissable(true) has been called since the
        // last hide, because hide clears dismissable.
        return loading && dismissable;
    }
    
    public void setDismissable(boolean dismissable) {
		this.dismissable = dismissable;
	}
    
    public void setTitleGravity(int gravity) {
        titleView.setGravity(gravity);
    }
}
