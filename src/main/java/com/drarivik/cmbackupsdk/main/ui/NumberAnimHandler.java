/*
 * Handler bound to the creating thread's Looper that steps a NumberAnimTextView every 25 ms until
 * advance returns false. It then notifies the view's listener and, five seconds later, blanks and
 * hides the view. The animating flag follows the last advance result.
 */
package com.drarivik.cmbackupsdk.main.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class NumberAnimHandler extends Handler {
	
	 public boolean animating = false;
	final NumberAnimTextView view;
	
	NumberAnimHandler (NumberAnimTextView view) {
		this.view = view;
	}
	
    // message codes: 0 = start, 1 = animation step, 2 = hide
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            animating = view.advance();
            if (animating) {
                sendEmptyMessageDelayed(1, 25);
            } else {
            	if (view.animListener != null) {
                	view.animListener.onAnimationEnd();
                }
            }
            if (!animating) {
                sendEmptyMessageDelayed(2, 5000);
            }
            break;
        case 0:
            // A start request that arrives while steps are still pending is dropped, so only one
            // animation runs at a time.
            if (!animating) {
            	view.currentValue = 1;
                animating = false;
                sendEmptyMessage(1);
            }
            break;
        case 2:
        	view.setText("");
        	view.setVisibility(View.INVISIBLE);
            break;
        default:
            break;
        }
    }
}
