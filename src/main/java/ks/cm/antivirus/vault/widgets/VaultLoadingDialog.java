/*
 * Shows a touch-blocking loading overlay inside a given parent, in one of two layouts chosen at
 * construction: a full layout with a circular VaultProgressbar, or a partial layout that inflates
 * a VaultLoadingLayout from a stub and forwards message, max, progress and animation calls to it.
 * Progress can be held below its true fraction by progressScale until minDuration has passed.
 * finishLoading then either lets the loading layout report the end or, in the full layout, plays
 * the bar to full before calling the OnLoadingEndListener. dismiss removes the overlay and
 * releases the loading layout.
 */
package ks.cm.antivirus.vault.widgets;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.cmsecurity.cloudspace.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import ks.cm.antivirus.common.ui.IconFontTextView;

public class VaultLoadingDialog extends VaultDialogBase {
	
	private Context context;
	
	private View rootView = null;

	/**
	 * In the full layout 0 shows the progress ring, 1 the grey unlock icon and 2 the blue lock
	 * icon; in the partial layout 1 only switches the loading layout to mode 1.
	 */
	private int state = 0;
	private int progress = 0;
	/**
	 * Starts at 1; setMax(-1) stores 100 and blanks the max text.
	 */
	private int max = 1;
	
	/** Creation time of the dialog */
	private long startTime = 0;
	
	/** Minimum duration (in milliseconds) of the dialog showing progress */
	private long minDuration =0;
	
	/** Duration (in milliseconds) of the final progress bar animation */
	private long animDuration = 2000;
	
	/** Scale applied to the shown progress while the final animation is pending */
	private float progressScale = 1;
	
	/** Whether the final progress animation is still pending */
	private boolean animationPending = false;
	
	/** Is a full layout or partial layout */
	private boolean fullLayout = false;
	
	private ObjectAnimator progressAnimator;
	
	private VaultLoadingLayout loadingLayout;
	private OnLoadingEndListener loadingEndListener;
	
	private View progressLayout;
	private VaultProgressbar progressBar;
	private TextView progressText;
	private TextView maxText;
	private TextView cancelButton;
	private TextView messageText;
	
	private IconFontTextView lockIcon;
	private TextView bottomProgressText;
	
	/**
	 * The overlay is inflated and added to parent right away, so it shows as soon as it is
	 * constructed.
	 */
	public VaultLoadingDialog(Context context, ViewGroup parent, boolean flageFullLayout) {
		this.context = context;
		inflateView(parent, flageFullLayout);
	}
	
	private void inflateView( ViewGroup parent, boolean fullDialog ) {
		rootView = LayoutInflater.from(context).inflate(R.layout.intl_dialog_vault_loading, parent, false);
		if(rootView == null)
			return;
		// Consuming every touch keeps taps from reaching the views under the overlay.
		rootView.setOnTouchListener(new  View.OnTouchListener()  {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
			
		});
		
		this.fullLayout = fullDialog;
		
		if(fullLayout) {
			rootView.findViewById(R.id.layout_hole_bg).setVisibility(View.VISIBLE);
			progressLayout = rootView.findViewById(R.id.dialog_progress_layout);
			progressBar = (VaultProgressbar) rootView.findViewById(R.id.dialog_loading_layout);
			progressText = (TextView) rootView.findViewById(R.id.dilaog_progress_text);
			maxText = (TextView) rootView.findViewById(R.id.dilaog_max_text);
			messageText = (TextView) rootView.findViewById(R.id.dialog_message);
			lockIcon = (IconFontTextView) rootView.findViewById(R.id.dialog_lock_icon);
			bottomProgressText = (TextView)rootView.findViewById(R.id.dilaog_bottom_progress_text);
		} else {
			// A loop started while the loading layout is in mode 2 plays in reverse; setState(1)
			// switches it to mode 1.
			ViewStub stub = (ViewStub)rootView.findViewById(R.id.stub_vault_loading_layout);
			stub.inflate();
			loadingLayout = (VaultLoadingLayout)rootView.findViewById(R.id.vault_loading_layout);
			loadingLayout.setMode(2);
		}

		cancelButton = (TextView) rootView.findViewById(R.id.dialog_cancel);
		
		parent.addView(rootView);
		
		// minDuration is measured from here, not from setAnimationParams.
		startTime = System.currentTimeMillis();
	}
	
	public void setState( int newState ) {
		// Values outside 0 to 2 and repeats of the current state are ignored, so the lock icon's
		// move-in animation plays once per entry into state 2.
		if(newState < 0 || newState > 2) 
			return;
		if(this.state == newState)
			return;
		this.state = newState;
		switch(this.state) {
			case 1 :
				if(fullLayout) {
					lockIcon.setVisibility(View.VISIBLE);
					bottomProgressText.setVisibility(View.VISIBLE);
					progressLayout.setVisibility(View.GONE);

					lockIcon.setText(R.string.iconfont_unlock);
					lockIcon.setTextColor(0xFFD5D5D5);

				} else {
					if(loadingLayout != null) {
						loadingLayout.setMode(1);
					}	
				}
				break;
			case 2 :
				if(fullLayout){
					lockIcon.setVisibility(View.VISIBLE);
					bottomProgressText.setVisibility(View.VISIBLE);
					progressLayout.setVisibility(View.GONE);
	
					lockIcon.setText(R.string.iconfont_lock);
					lockIcon.setTextColor(0xFF0EA9F2);
					lockIcon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.intl_vault_move_in_icon));
				}
				// Both layouts hide the cancel button in state 2, and no state shows it again.
				setCancelVisible(false);
				break;
			default:
				if(fullLayout){
					lockIcon.setVisibility(View.GONE);
					bottomProgressText.setVisibility(View.GONE);
					progressLayout.setVisibility(View.VISIBLE);
				}
				break;
		}
	}
	
	/**
	 * max -1 blanks the max text and makes setProgress compute fractions against 100.
	 */
	public void setMax(int max) {
		if(rootView == null) return;
		if(max==-1){
		    this.max = 100;
		    if(fullLayout){
		        if(maxText != null)
		            maxText.setText("");
		    }
		}else{
		    this.max = max;
		    if(fullLayout){
	            if(maxText != null)
	                maxText.setText(max+"");
	        }
		}

		if (loadingLayout != null) {
			loadingLayout.setMax(max);
		}
	}
	
	public void setProgress(int progress) {
		if(rootView == null) return;
		this.progress = progress;
		// Once minDuration has passed since creation the scale is dropped, so this and later
		// updates show the raw fraction and finishLoading reports the end without an animation.
		if (animationPending
				&& Math.abs(System.currentTimeMillis() - startTime) > minDuration) {
			animationPending = false;
		}
		if(fullLayout && progressText != null) {
			// Progress beyond max, or a max of 0 or less, empties the bar and the centre text; for
			// example 3 of 10 draws 0.3 of the ring.
			if (max>0&&progress<=max) {
				updateProgressBar(1.0f * this.progress / max);
				// State 0 shows the number in the centre; states 1 and 2 show the formatted
				// progress under the icon.
				if ( state == 0 ) {
					progressText.setText(progress+"");
				} else {			    
					bottomProgressText.setText(Html.fromHtml(context.getString(R.string.intl_vault_progress, progress, max)));
				}
			} else {
				updateProgressBar(0.0f);
				progressText.setText("");
			}
		}

		if (loadingLayout != null) {
			loadingLayout.setProgress(progress);
		}
	}
	
	/**
	 * While the final animation is pending the bar is scaled: with progressScale 0.9, 45 of 50
	 * draws 0.9 × 0.9 = 0.81 of the ring.
	 */
	private void updateProgressBar(float value) {
		if(fullLayout) {
			if (progressBar != null) {
				progressBar.setValue(this.animationPending ? progressScale
						* value : value);
			}
		}
	}
	
	public void setCancelListener( View.OnClickListener listener ) {
		if(cancelButton != null)
			cancelButton.setOnClickListener(listener);
	}
	
	public void setMessage(Spanned message) {
		if(rootView == null) return;
		if(messageText != null)
			messageText.setText(message);
		if (loadingLayout != null) {
			loadingLayout.setMessage(message);
		}
	}
	public void setMessage(String message) {
		if(rootView == null) return;
		if(messageText != null)
			messageText.setText(message);
		if (loadingLayout != null) {
			loadingLayout.setMessage(message);
		}
	}
	
	
	/**
	 * With a null parent the view stays attached, but the loading layout is still stopped and both
	 * listeners are dropped.
	 */
	public void dismiss(ViewGroup parent) {
		if(rootView != null && parent != null) {
			parent.removeView(rootView);
			rootView = null;
		}
		//stop the loading animation
		releaseLoadingLayout();
	}
	
	public boolean isShowing() {
		return rootView != null;
	}
	
	/**
	 * Holding progress back needs a later finishLoading or playProgressAnimation to fill the bar.
	 */
	public void setAnimationParams( long minDuration, long animDuration, float progressScale) {
		this.animationPending = true;		
		this.progressScale = progressScale;
		this.minDuration = minDuration;
		this.animDuration = animDuration;
	}
	
	/**
	 * Math.abs counts a backward clock jump as elapsed time too.
	 */
	public boolean hasElapsed() {
		return Math.abs(System.currentTimeMillis() - startTime) > minDuration;
	}
	
	/**
	 * Does nothing, and never calls l, when no animation is pending.
	 */
	public void playProgressAnimation(Animator.AnimatorListener l) {
		if (animationPending) {
			// Clearing the flag first makes updateProgressBar pass animated values unscaled, so
			// the bar is drawn from progressScale up to a full ring over animDuration.
			animationPending = false;
			progressAnimator = ObjectAnimator.ofFloat(this, "ProgressAnimation",
					new float[] { progressScale, 1.0f });
			progressAnimator.setDuration(animDuration);
			progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					updateProgressBar((Float) animation.getAnimatedValue());
				}
			});
			progressAnimator.addListener(l);
			progressAnimator.start();
		}
	}
	
	/**
	 * INVISIBLE keeps the button's space in the layout.
	 */
	public void setCancelVisible(boolean visible){
		cancelButton.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
	}
	
	/**
	 * Detaching the layout's listener keeps a late end check from calling back after dismissal,
	 * and clearing the dialog's own listener makes a later finishLoading report nothing.
	 */
	private void releaseLoadingLayout(){
		if(loadingLayout != null){
			loadingLayout.stopAnimation();
			loadingLayout.setOnLoadingEndListener(null);
		}
		loadingLayout = null;
		loadingEndListener = null;
	}
		
	/**
	 * The full layout, which has no loading layout, keeps the listener itself.
	 */
	public void setOnLoadingEndListener( OnLoadingEndListener l ) {
		loadingEndListener = l;
		if (loadingLayout != null) {
			loadingLayout.setOnLoadingEndListener(l);
		}
	}
	
	/**
	 * Only the partial layout animates; the full layout ignores this.
	 */
	public void startLoadingAnimation(boolean hasLockIcon) {
		if (loadingLayout != null) {
			loadingLayout.startAnimation(hasLockIcon);
		}
	}
	
	/**
	 * The loading layout is only set ready; it reports the end at its next check. The full layout
	 * reports it once its final progress animation has played, or at once when none is pending.
	 */
	public void finishLoading() {
		if (loadingLayout != null) {
			loadingLayout.markReady();
		} else if (animationPending) {
			playProgressAnimation(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					if (loadingEndListener != null) {
						loadingEndListener.onLoadingEnd();
					}
				}
			});
		} else if (loadingEndListener != null) {
			loadingEndListener.onLoadingEnd();
		}
	}
}
