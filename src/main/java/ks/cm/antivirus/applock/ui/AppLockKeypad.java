/*
 * A PIN keypad controller. It binds ten digit keys and a delete key inside a container view and
 * maps each key to a digit, optionally shuffled. Entered digits go into a PinDisplay and are
 * compared with the password, and the result is reported to a KeypadListener. The handler carries
 * the delayed steps: clearing after an error, unlocking after a match, and a scripted replay that
 * moves a floating view onto each key of KeyTap.text and clicks it. The click handlers and these
 * delayed messages share pendingClear and inputEnabled, which must stay consistent between them.
 */
package ks.cm.antivirus.applock.ui;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmsecurity.cloudspace.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.Random;

import ks.cm.antivirus.applock.applockconfig.AppLockPrefs;
import ks.cm.antivirus.applock.widget.AppLockColorFilterImageView;
import ks.cm.antivirus.common.utils.FontUtils;
import ks.cm.antivirus.main.MobileDubaApplication;

public class AppLockKeypad {
	View container;
	KeypadMode mode;
	PinDisplay display;
	KeypadListener listener = null;
	/**
	 * May be null; then no input ever equals it and no length-based mismatch fires, so digits pile
	 * up until the ten-digit limit triggers onFull.
	 */
	String password;

	/**
	 * True while error dots are shown and a clear is still owed; the next digit or delete performs
	 * that clear at once instead of waiting.
	 */
	boolean pendingClear = false;
	/**
	 * Cleared on a correct PIN, so taps during the 100 ms before MSG_CLEAR_AND_UNLOCK are ignored;
	 * restored by either clear message.
	 */
	boolean inputEnabled = true;
	private boolean holdDisplay = false;

	private int pinLength = 4;
	/**
	 * Slot i holds the digit that key view applock_keypad_i enters, so with digits = [3, 0, ...]
	 * tapping applock_keypad_0 enters "3".
	 */
	ArrayList<Integer> digits = new ArrayList<Integer>();

	ObjectAnimator pressAnimator, fadeAnimator;
	/**
	 * Reused buffer for getLocationOnScreen, allocated on the first animated press.
	 */
	private int[] location;

	private final int MSG_CLEAR_DISPLAY = 1;
	private final int MSG_CLEAR_AND_UNLOCK = 2;
	private final int MSG_PRESS_BUTTON = 3;
	private final int MSG_PRESS_VIEW = 4;

	/**
	 * A no-argument Handler runs its messages on the looper of the thread that built this keypad.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_CLEAR_DISPLAY:
					display.clear();
					pendingClear = false;
					inputEnabled = true;
					break;
				case MSG_CLEAR_AND_UNLOCK:
					display.clear();
					pendingClear = false;
					inputEnabled = true;
					if (listener != null) {
						listener.onUnlocked();
					}
					break;
				case MSG_PRESS_BUTTON:
					KeyTap tap = (KeyTap)msg.obj;
					int num = -1;
					if (!TextUtils.isEmpty(tap.text)) {
						// Turns the character at tap.index into its digit value, e.g. '7' - '0' =
						// 7; empty text leaves -1 and no key is pressed.
						num = tap.text.charAt(tap.index) - '0';
					}
					if (num != -1) {
						animatePress(num, tap);
					}
					break;
				case MSG_PRESS_VIEW:
					tap = (KeyTap)msg.obj;
					// Releases the pressed look and runs the real click path, so a replayed digit
					// passes the same checks as a user tap.
					View displayView = container.findViewById(tap.viewId);
					if (displayView != null) {
						displayView.setPressed(false);
						clickListener.onClick(displayView);
					}
					if (tap.view != null) {
						ViewHelper.setAlpha(tap.view, 0);
					}
					// Advances only while both the text and the password have another character,
					// so the replay stops at the shorter of the two; with "1234" and password
					// "1234" it presses four keys.
					if (!TextUtils.isEmpty(tap.text)
							&& tap.index < tap.text.length() - 1 && tap.index < password.length() - 1) {
						tap.index ++;
						fadeOutKey(tap);
					}
					break;

			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Draws a ripple on ACTION_DOWN outside Backup mode; returning false leaves the event
	 * unconsumed so the click still fires.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (mode != KeypadMode.Backup && event.getAction() == MotionEvent.ACTION_DOWN) {
				showRipple((RelativeLayout)v);
			}
			return false;
		}
	};
	/**
	 * Maps the key view id to its slot, then digits.get(slot) to the digit actually entered; the
	 * delete layout goes to onDeletePressed.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        	int num = -1;
			switch(v.getId()) {
				case R.id.applock_keypad_delete_layout:
					onDeletePressed();
					break;
               	case R.id.applock_keypad_0:  
               		num = 0;
               		break;  
               	case R.id.applock_keypad_1:  
               		num = 1;
               		break;  
               	case R.id.applock_keypad_2:  
               		num = 2;
               		break;  
               	case R.id.applock_keypad_3:  
               		num = 3;
               		break;
               	case R.id.applock_keypad_4:  
               		num = 4;
               		break;  
               	case R.id.applock_keypad_5:  
               		num = 5;
               		break;  
               	case R.id.applock_keypad_6:  
               		num = 6;
               		break;  
               	case R.id.applock_keypad_7:  
               		num = 7;
               		break;  
               	case R.id.applock_keypad_8:  
               		num = 8;
               		break;  
               	case R.id.applock_keypad_9:  
               		num = 9;
               		break;  
               	default:
               		break;
			}
			if (num != -1) {
				onDigitEntered(String.valueOf(digits.get(num)));
			}
        }        
    };
	private View displayView;

	public AppLockKeypad(View container, KeypadMode mode) {
		// Uses the display inside the container and makes its host view visible after binding.
		this(container, container.findViewById(R.id.applock_keypad_display), mode);
		container.findViewById(R.id.applock_keypad_display_host).setVisibility(View.VISIBLE);
	}

	public AppLockKeypad(View container, View displayView, KeypadMode mode) {
		this.container = container;
		this.displayView = displayView;
		this.mode = mode;
		// Must run after container and mode are set, because the bind methods read both.
		initKeypad();

		// Only Setting mode gets a ripple colour here; other modes show an empty ripple image
		// unless setRippleColor is called.
		if (mode == KeypadMode.Setting) {
			setRippleColor(0x338CBFFF);
		}
	}
	/**
	 * Resets only the dots and input; pendingClear, inputEnabled and any queued clear message keep
	 * their state.
	 */
	public void clearDisplay()
	{
		display.clear();
	}

	public String getInput() {
		return display.getInput();
	}

	public void setListener(KeypadListener listener) {
		this.listener = listener;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	/**
	 * digits must be filled before the keys are bound. Shuffling applies only outside Backup and
	 * when the random keypad preference is on.
	 */
	private void initKeypad() {
		if (mode != KeypadMode.Backup && AppLockPrefs.getInstance().isRandomKeypadEnabled()) {
			shuffleDigits(true);
		} else {
			shuffleDigits(false);
		}

		bindDigit(R.id.applock_keypad_0, digits.get(0));
		bindDigit(R.id.applock_keypad_1, digits.get(1));
		bindDigit(R.id.applock_keypad_2, digits.get(2));
		bindDigit(R.id.applock_keypad_3, digits.get(3));
		bindDigit(R.id.applock_keypad_4, digits.get(4));
		bindDigit(R.id.applock_keypad_5, digits.get(5));
		bindDigit(R.id.applock_keypad_6, digits.get(6));
		bindDigit(R.id.applock_keypad_7, digits.get(7));
		bindDigit(R.id.applock_keypad_8, digits.get(8));
		bindDigit(R.id.applock_keypad_9, digits.get(9));
		bindDeleteButton(R.id.applock_keypad_delete, R.id.applock_keypad_delete_layout);

		display = new PinDisplay(this, displayView, mode);
	}
	/**
	 * With enable set, draws until an unused digit comes up, so the result is always a permutation
	 * of 0 to 9; otherwise slot i holds i.
	 */
	private void shuffleDigits(boolean enable) {
		digits.clear();
		if (enable) {
			Random hasard = new Random();
			int num;
			for (int i = 0 ; i < 10 ; i++) {
				do num = hasard.nextInt(10);
				while (digits.contains(num));
				digits.add(num);
			}
		} else {
			for (int i = 0 ; i < 10 ; i++) {
				digits.add(i);
			}
		}
	}

	/**
	 * Backup mode uses an image button whose digit label is the next sibling in the same parent;
	 * other modes use layout keys.
	 */
	private void bindDigit(int viewId, int num) {
		if (mode != KeypadMode.Backup) {
			bindDigitButton(viewId, num);
			return;
		}
		AppLockColorFilterImageView numButton = (AppLockColorFilterImageView) container.findViewById(viewId);
		if (numButton != null) {
			numButton.setClickable(true);
			numButton.setOnClickListener(clickListener);
			ViewGroup parent = (ViewGroup) numButton.getParent();
			TextView textView = (TextView) parent.getChildAt(parent.indexOfChild(numButton)+1);
			textView.setTextColor(getTextColor());
			numButton.setImageResource(getButtonBackground());
			textView.setVisibility(View.VISIBLE);
			textView.setText(String.valueOf(num));
			textView.setBackgroundDrawable(null);
			numButton.resetFilters();
		}
	}

	/**
	 * The key layout's child 0 shows the digit and child 1 shows its phone letters.
	 */
	private void bindDigitButton(int viewId, int num) {
		RelativeLayout container = (RelativeLayout) this.container.findViewById(viewId);
		container.setClickable(true);
		container.setOnClickListener(clickListener);
		container.setOnTouchListener(touchListener);

		TextView config = null;
		config = (TextView) container.getChildAt(0);
		config.setText(String.valueOf(num));
		Typeface typeface = FontUtils.loadTypeface(MobileDubaApplication.getInstance(), "AppLock45Light-Regular.ttf");
        config.setTypeface(typeface);
		config.setTextColor(getTextColor());

		config = (TextView) container.getChildAt(1);
		config.setText(getLetters(num));
		config.setTextColor(getTextColor());
	}

	private String getLetters(int num)
	{
		// 0, 1 and any value outside 2 to 9 return a single space.
		String cmloc_return = " ";
		switch(num)
		{
		case 1:	cmloc_return =" ";	break;
		case 2: cmloc_return ="A B C";	break;
		case 3: cmloc_return ="D E F";	break;
		case 4: cmloc_return ="G H I";	break;
		case 5: cmloc_return ="J K L";	break;
		case 6: cmloc_return ="M N O";	break;
		case 7: cmloc_return ="P Q R S";	break;
		case 8: cmloc_return ="T U V";	break;
		case 9: cmloc_return ="W X Y Z";	break;
		case 0: cmloc_return =" ";	break;
		}
		return cmloc_return;
	}

	/**
	 * Outside Backup, wires the delete layout and tints its label; in Backup, binds only when the
	 * icon view exists and adds long-press clearing.
	 */
	private void bindDeleteButton(int viewId, int containerId) {
		if (mode != KeypadMode.Backup) {
			RelativeLayout container = (RelativeLayout) this.container.findViewById(containerId);
			container.setClickable(true);
			container.setOnClickListener(clickListener);
			container.setOnTouchListener(touchListener);

			TextView textView = (TextView)this.container.findViewById(R.id.applock_keypad_delete_number);
			textView.setTextColor(getDeleteTextColor());
			return;
		}
		AppLockColorFilterImageView deleteButton = (AppLockColorFilterImageView) container.findViewById(viewId);
		if (deleteButton != null) {
			container.findViewById(containerId).setClickable(true);
			container.findViewById(containerId).setOnClickListener(clickListener);
			container.findViewById(containerId).setOnLongClickListener(longClickListener);
			deleteButton.setVisibility(View.VISIBLE);
			deleteButton.setImageResource(getDeleteIcon());
			deleteButton.resetFilters();
		}
	}

	/**
	 * Example with password "1234": "123" reports onInputChanged, "1234" succeeds, and "1235" is a
	 * mismatch at length four.
	 */
	private void onDigitEntered(String digit) {
		// check if input is enabled
		if (!inputEnabled) {
			return;
		}
		// Cancels the queued clear so it cannot wipe the new digit a second later.
		if (pendingClear) {
			handler.removeMessages(MSG_CLEAR_DISPLAY);
			display.clear();
			pendingClear = false;
		}

		// Ten matches the ten dots and the cap in PinDisplay.append; input only reaches it when
		// the password is null or longer than ten.
		if (display.getInput().length() >= 10) {
			display.showErrorDots();
			handler.sendEmptyMessageDelayed(MSG_CLEAR_DISPLAY, 1000);
			if (listener != null) {
				listener.onFull();
			}
			pendingClear = true;
		} else {
			display.append(digit);
			// Equality is tested before length, so an exact match always wins over a mismatch.
			if (display.getInput().equals(password)) {
				display.showSuccessDots();
				handler.sendEmptyMessageDelayed(MSG_CLEAR_AND_UNLOCK, 100);
				inputEnabled = false;
			} else if (password != null && password.length() <= display.getInput().length()) {
				display.showErrorDots();
				if (!holdDisplay) {
					handler.sendEmptyMessageDelayed(MSG_CLEAR_DISPLAY, 1000);
				}
				pendingClear = true;
				if (listener != null) {
					listener.onMismatch();
				}
			} else if (listener != null) {
				listener.onInputChanged(display.getInput());
			}
		}
	}

	/**
	 * While an error is shown, delete clears the whole input and sends no onInputChanged;
	 * otherwise it removes one digit.
	 */
	final void onDeletePressed() {
		if (!inputEnabled) {
			return;
		}
		if (pendingClear) {
			handler.removeMessages(MSG_CLEAR_DISPLAY);
			display.clear();
			pendingClear = false;
		}
		else {
			display.deleteLast();
			if (listener != null) {
				listener.onInputChanged(display.getInput());
			}
		}
	}
	
    /**
     * Only Backup has a button image; other modes get resource id 0.
     */
    private int getButtonBackground() {
    	int resId = 0;
    	
    	switch (mode) {
    	case Backup:
    		resId = R.drawable.cmbackup_applock_lockscreen_keypad_button;
    		break;
    	default:
    		break;
    	}
    	
    	return resId;
    }
    
    /**
     * White for Backup and LockScreen, grey otherwise.
     */
    private int getTextColor() {
    	int color = 0;
    	
    	switch (mode) {
    	case Backup :
    		color = 0xFFFFFFFF;
    		break;
    	case Setting:
    		color = 0xFF999999;
    		break;
    	case LockScreen:
    		color = 0xFFFFFFFF;
    		break;
    	default:
    		color = 0xFF999999;
    		break;
    	}
    	
    	return color;
    }

	/**
	 * The same colours as the digits at alpha 0xB3, about 70 percent.
	 */
	private int getDeleteTextColor() {
		int color = 0;

		switch (mode) {
			case Backup :
				color = 0xB3FFFFFF;
				break;
			case Setting:
				color = 0xB3999999;
				break;
			case LockScreen:
				color = 0xB3FFFFFF;
				break;
			default:
				color = 0xB3999999;
				break;
		}

		return color;
	}

	private int getDeleteIcon() {
    	int resId = 0;
 
    	switch (mode) {
    	case Backup :
    		resId = R.drawable.cmbackup_applock_lockscreen_keypad_delete;
    		break;
    	default:
    		break;
    	}
    	
    	return resId;
    }

	private void animatePress(int num, final KeyTap tap) {
		// Key 0 is the fallback for any number outside 1 to 9.
		tap.viewId = R.id.applock_keypad_0;
		switch(num) {
			case 1: tap.viewId = R.id.applock_keypad_1;
				break;
			case 2: tap.viewId = R.id.applock_keypad_2;
				break;
			case 3: tap.viewId = R.id.applock_keypad_3;
				break;
			case 4: tap.viewId = R.id.applock_keypad_4;
				break;
			case 5: tap.viewId = R.id.applock_keypad_5;
				break;
			case 6: tap.viewId = R.id.applock_keypad_6;
				break;
			case 7: tap.viewId = R.id.applock_keypad_7;
				break;
			case 8: tap.viewId = R.id.applock_keypad_8;
				break;
			case 9: tap.viewId = R.id.applock_keypad_9;
				break;
		}

		final View view = container.findViewById(tap.viewId);
		if (view != null) {
			// Animation.
			if (tap.view != null) {
				if (location == null) {
					location = new int[2];
				}
				if (tap.index == 0) {
					ViewHelper.setAlpha(tap.view, 1);
				}
				view.getLocationOnScreen(location);
				int h = view.getHeight() / 2;
				// Translations are relative to the floating view's origin. Example: for a 200x160
				// key at (100, 500) and origin (0, 0), x = 200 and y = 660, the key's bottom
				// centre. The view then rises to y - h = 580, the key's centre, over 150 ms.
				int x = location[0] - tap.originX + view.getWidth() / 2;
				int y = location[1] - tap.originY + view.getHeight() / 2 + h;
				ViewHelper.setTranslationX(tap.view, x);
				ViewHelper.setTranslationY(tap.view, y);
				ViewHelper.setAlpha(tap.view, 1);
				pressAnimator = ObjectAnimator.ofFloat(tap.view, "translationY", y - h);
				pressAnimator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						pressViewDelayed(view, tap);
						// Drops the listener and field after the end so the next press builds a
						// fresh animator.
						pressAnimator.removeAllListeners();
						pressAnimator = null;
					}
				});
				pressAnimator.setDuration(150);
				pressAnimator.start();
			} else { // No floating view: press the key directly.
				pressViewDelayed(view, tap);
			}
		}
	}

	/**
	 * Keeps the key visibly pressed for 200 ms before MSG_PRESS_VIEW performs the click.
	 */
	private void pressViewDelayed(View view, KeyTap tap) {
		view.setPressed(true);
		handler.sendMessageDelayed(handler.obtainMessage(MSG_PRESS_VIEW, tap), 200);
	}

	/**
	 * Fades the floating view from 1 to 0 over 200 ms, then posts MSG_PRESS_BUTTON for the next
	 * character.
	 */
	private void fadeOutKey(final KeyTap tap) {
		fadeAnimator = ObjectAnimator.ofFloat(tap.view, "alpha", 1, 0);
		fadeAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				handler.sendMessageDelayed(handler.obtainMessage(MSG_PRESS_BUTTON, tap), 0);

				fadeAnimator.removeAllListeners();
				fadeAnimator = null;
			}
		});
		fadeAnimator.setDuration(200);
		fadeAnimator.start();
	}

	private Drawable rippleDrawable;
	public void setRippleColor(int color) {
		GradientDrawable d = new GradientDrawable();
		d.setShape(GradientDrawable.OVAL);
		// Keeps the RGB of color and forces alpha 0x33, so 0xFFFF0000 becomes 0x33FF0000.
		d.setColor(0x33000000 | (color & 0xFFFFFF));
		// The 400x400 oval is scaled down to the key by CENTER_INSIDE.
		d.setSize(400, 400);
		rippleDrawable = d;
	}

	private void showRipple(final RelativeLayout button) {
		// Each touch adds a new view that fades from its current alpha to 0 in 250 ms and is
		// removed when the fade ends.
		final ImageView rippleView = new ImageView(container.getContext());
		rippleView.setImageDrawable(rippleDrawable);
		rippleView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		button.addView(rippleView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		ObjectAnimator animator;
		animator = ObjectAnimator.ofFloat(rippleView, "alpha", 0);
		animator.setDuration(250);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				button.removeView(rippleView);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		animator.start();
	}

	/**
	 * Bound only in Backup mode; a long press on delete clears everything, and returning false
	 * leaves it unconsumed.
	 */
	private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
			switch(v.getId()) {
               	case R.id.applock_keypad_delete_layout:  
	       			clearDisplay();
	       			break;
	            default:
	           		break;
			}
        	return false;
		}
	};
}
