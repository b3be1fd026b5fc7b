/*
 * Shows one floating tip view over other apps through the WindowManager and removes it after a
 * delay or on demand. Each show call first hides the previous view, cancelling its pending hide
 * and its timer, so only one tip exists at a time. The timed variant polls location settings on a
 * Timer thread and passes text changes to a main-looper Handler, so the view is updated only on
 * that thread. The shown flag records whether the last addView succeeded.
 */
package ks.cm.antivirus.antitheft.location.ui.tip;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cleanmaster.security.util.ViewUtils;
import com.cmsecurity.cloudspace.R;

import java.util.Timer;
import java.util.TimerTask;

import ks.cm.antivirus.antitheft.AntiTheftUtils;
import ks.cm.antivirus.main.MobileDubaApplication;

public class GpsTipWindow {
	/**
	 * Timer period, in milliseconds, between location-setting checks.
	 */
	private static final int PERIOD = 10;
	public static final int UP = 2;
	public static final int DOWN = 1;
	public static final int MIDDLE = 0;
	private static GpsTipWindow instance = new GpsTipWindow();
	/**
	 * Set only after addView succeeds, and cleared only after removeView succeeds.
	 */
	private boolean shown;
	private WindowManager windowManager = null;
	private Context context = null;
	private View tipView = null;
	TextView contentText;
	private LayoutInflater inflater;
	private Timer timer;
	/**
	 * Message 1 swaps the text to the second tip string, but only while a tip is shown.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message message) {
			switch (message.what) {
			case 1:
				if (shown && contentText != null)
					contentText
							.setText(context
									.getString(R.string.intl_antitheft_gps_switch_tip_float_text2));
				break;
			default:
				break;
			}
		}

	};
	private Runnable hideRunnable = new Runnable() {

		@Override
		public void run() {
			if (shown) {
				hide();
			}
		}
	};

	private GpsTipWindow() {
		context = MobileDubaApplication.getInstance();
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		inflater = LayoutInflater.from(context);
	}

	public static GpsTipWindow getInstance() {
		return instance;
	}

	/**
	 * If addView throws, the failure is swallowed and shown stays false, yet the hide is still
	 * scheduled after delay milliseconds. The context argument is used only for the layout
	 * parameters.
	 */
	public synchronized void show(Context context, int offset, int direction,
			long delay, CharSequence content) {
		WindowManager.LayoutParams lp = createLayoutParams(context, offset);
		View view = createTipView(direction, content);
		try {
			windowManager.addView(view, lp);
			shown = true;
		} catch (Exception e) {
		}
		handler.postDelayed(hideRunnable, delay);
	}

	public synchronized void showWithTimer(Context context, int offset,
			int direction, long delay, CharSequence content, boolean flag) {
		WindowManager.LayoutParams lp = createLayoutParams(context, offset);
		View view = createTipView(direction, content);
		try {
			windowManager.addView(view, lp);
			shown = true;
		} catch (Exception e) {
		}
		if (flag) {
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					boolean gpsEnabled = AntiTheftUtils
							.isGpsEnabled(GpsTipWindow.this.context);
					boolean wlzEnabled = AntiTheftUtils
							.isNetworkLocationEnabled(GpsTipWindow.this.context);
					// The condition reduces to network location on with GPS off. GPS off with
					// network on sends message 1, and GPS on never does. The timer keeps firing
					// every PERIOD until hide cancels it.
					if ((gpsEnabled || wlzEnabled) && gpsEnabled == false)
						handler.sendEmptyMessage(1);
				}
			}, 0L, PERIOD);
		}
		handler.postDelayed(hideRunnable, delay);
	}

	public synchronized void hide() {
		// Nothing happens when no view exists. tipView is cleared even if removeView throws, so a
		// failed removal is not retried.
		if (tipView != null) {
			if (handler != null)
				handler.removeCallbacks(hideRunnable);
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			try {
				windowManager.removeView(tipView);
				shown = false;
			} catch (Exception e) {
			}
			tipView = null;
		}
	}

	private View createTipView(int direction, CharSequence content) {
		// Hiding first removes any earlier tip and its timer before the field is reassigned. A
		// direction other than UP, DOWN or MIDDLE keeps the layout's own background.
		hide();
		tipView = inflater.inflate(
				R.layout.int_gps_switch_tip_float_layout, null);
		RelativeLayout layout = (RelativeLayout) tipView
				.findViewById(R.id.content_layout);
		contentText = (TextView) tipView.findViewById(R.id.content);
		contentText.setText(content);
		if (direction == DOWN)
			layout.setBackgroundResource(R.drawable.intl_gps_tip_float_bg_down);
		else if (direction == UP)
			layout.setBackgroundResource(R.drawable.intl_gps_tip_float_bg_up);
		else if (direction == MIDDLE)
			layout.setBackgroundResource(R.drawable.intl_gps_tip_float_bg);
		return tipView;
	}

	private WindowManager.LayoutParams createLayoutParams(Context context,
			int offset) {
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.gravity = Gravity.TOP;
		lp.format = 1;
		// The window is 60 dp high and as wide as its content, anchored to the top and pushed down
		// by offset pixels.
		lp.height = ViewUtils.dpToPx(context, 60.0F);
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.type = 2002;
		lp.flags = 262144;
		lp.y = offset;
		lp.type = 2002;
		lp.format = 1;
		// This assignment replaces the earlier flags value, so only the not-touch-modal and
		// not-focusable flags apply.
		lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		lp.packageName = context.getApplicationContext().getPackageName();
		return lp;
	}

	/**
	 * @return the shown
	 */
	public boolean isShown() {
		return shown;
	}
}
