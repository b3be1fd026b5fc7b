/*
 * Manages a single shared overlay window: it adds one view straight to the WindowManager as a
 * dimmed, centered, full-width phone-type window and later removes it. showView and hideView only
 * post work to the main looper, so adding and removing happen later and in call order. The shown
 * flag and the dismiss listener are read and set directly. While a view is shown, further showView
 * calls are ignored until hideView runs.
 */
package ks.cm.antivirus.applock.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.cleanmaster.security.util.Singleton;

import ks.cm.antivirus.main.MobileDubaApplication;

public class DialogWindowManager {
	private static Singleton<DialogWindowManager> sInstance = new Singleton<DialogWindowManager>() {
		@Override
		protected DialogWindowManager create() {
			return new DialogWindowManager();
		}
	};

	public static DialogWindowManager getInstance() {
		return sInstance.get();
	}

	WindowManager windowManager;
	LayoutParams layoutParams;
	View view;
	OnDismissListener dismissListener;
	boolean shown = false;

	private Handler handler;
	
	DialogWindowManager() {
		shown = false;
		windowManager = (WindowManager) MobileDubaApplication.getInstance()
				.getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new LayoutParams();

		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.type = LayoutParams.TYPE_PHONE;
		layoutParams.width = LayoutParams.MATCH_PARENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.flags = LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| LayoutParams.FLAG_DIM_BEHIND;
		// With FLAG_DIM_BEHIND, 0.7 darkens the content behind by 70%.
		layoutParams.dimAmount = 0.7f;

		layoutParams.windowAnimations = android.R.style.Animation_Dialog;
		handler = new Handler(Looper.getMainLooper());
	}

	public synchronized void showView(final View view) {
		// Synchronization guards only the posting; the real add happens on the main thread, so
		// isShown stays false until this runnable has run.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!shown && windowManager != null && layoutParams != null) {
					try {
						// A view left behind when an earlier addView threw is removed first, and
						// its listener is dropped.
						if (DialogWindowManager.this.view != null) {
							windowManager.removeView(DialogWindowManager.this.view);
							DialogWindowManager.this.view = null;
							dismissListener = null;
						}
						DialogWindowManager.this.view = view;
						windowManager.addView(DialogWindowManager.this.view, layoutParams);
						shown = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public synchronized void hideView(final DialogInterface dialog) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (shown && view != null && windowManager != null) {
					if (null != dismissListener) {
						// The listener runs before removal and is cleared after a successful
						// removal, so it must be set again for each show.
						dismissListener.onDismiss(dialog);
					}
					try {
						windowManager.removeView(view);
						shown = false;
						view = null;
						dismissListener = null;
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		});
	}

	public boolean isShown() {
		return shown;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		// Set immediately rather than posted, so it applies to whichever view is current or shown
		// next.
		dismissListener = listener;
	}
}
