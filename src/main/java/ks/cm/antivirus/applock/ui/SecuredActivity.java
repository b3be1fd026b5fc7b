/*
 * Base activity that asks for the lock pattern or passcode when it resumes without a valid
 * verification. A shared flag in GlobalPref marks the user as verified. onPause clears the flag
 * unless the activity asked to stay verified, and onResume launches the check screen while the
 * flag is off. Starting another screen through the WithoutCheck methods, or finishing while
 * remainVerifiedWhenBack() returns true, keeps the flag set through the next pause.
 */
package ks.cm.antivirus.applock.ui;

import android.content.Intent;
import android.view.KeyEvent;

import ks.cm.antivirus.applock.applockconfig.AppLockPrefs;
import ks.cm.antivirus.applock.lockpattern.PatternUtils;
import ks.cm.antivirus.applock.password.AppLockCheckPasswordHostActivity;
import ks.cm.antivirus.applock.password.CheckMode;
import ks.cm.antivirus.common.KsBaseFragmentActivity;
import ks.cm.antivirus.main.GlobalPref;

public abstract class SecuredActivity extends KsBaseFragmentActivity {
	private static final String TAG = "SecuredActivity";
	/**
	 * Skips clearing the shared flag only in the next onPause, which resets it.
	 */
	private boolean mRemainVerified = false;
	/**
	 * Milliseconds; a resume this soon after the previous resume skips the check.
	 */
	private static final long SKIP_VERIFY_TIME = 500;
	/**
	 * Forces the check once on a quick resume; onResume resets it after use.
	 */
	public boolean mCompulsoryVerified = false;
	private long mLastResumeTime = 0;

	public void setRemainVerify()
	{
		GlobalPref.getInstance().setCmsPatternVerified(true);
		mRemainVerified = true;
	}

	public void startActivityWithoutCheck(Intent intent) {
		GlobalPref.getInstance().setCmsPatternVerified(true);
		mRemainVerified = true;
		startActivity(intent);
	}

	public void startActivityForResultWithoutCheck(Intent intent, int requestCode) {
		GlobalPref.getInstance().setCmsPatternVerified(true);
		mRemainVerified = true;
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onPause() {
		// One-shot: the remain flag covers this pause only and is then reset.
		if ( mRemainVerified ) {
			mRemainVerified = false;
		}
		else
		{
			GlobalPref.getInstance().setCmsPatternVerified(false);
		}
		super.onPause();
	}
	@Override
	protected void onResume() {

		// Example: last resume at 1000 and now 1300 gives 300 < 500, an immediate resume, so an
		// unverified resume is checked only if mCompulsoryVerified is set. At 1600 the check runs.
		// Each branch records the resume time.
		if (!GlobalPref.getInstance().isCmsPatternVerified()&& !isResumeImm()) {
			mLastResumeTime = System.currentTimeMillis();
			verifyPattern();
		} else if (!GlobalPref.getInstance().isCmsPatternVerified() && mCompulsoryVerified) {
			mLastResumeTime = System.currentTimeMillis();
			mCompulsoryVerified = false;
			verifyPattern();
		} else {
			mLastResumeTime = System.currentTimeMillis();
		}
		super.onResume();
	}

	@Override
	public void finish() {
		// Keeping the flag set means the next screen is not asked again, because this activity's
		// onPause will not clear it.
		if ( remainVerifiedWhenBack() ) {
			GlobalPref.getInstance().setCmsPatternVerified(true);
			mRemainVerified = true;
		}

		super.finish();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			// A back key release always finishes this activity directly and skips the superclass
			// handling.
			SecuredActivity.this.finish();

			return true;
       }

		return super.onKeyUp(keyCode, event);
	}

	protected void verifyPattern() {
		if (isPasscodeSet()) {
			Intent i = new Intent(this, AppLockCheckPasswordHostActivity.class);
			i.putExtra("extra_title", getTitleText());
			i.putExtra("extra_back_to_main", true);
			// When isPatternEnabled is false, PATTERN mode is requested, otherwise PASSCODE; the
			// enum ordinal is passed as an int extra.
			if (!AppLockPrefs.getInstance().isPatternEnabled()) {
				i.putExtra("launch_from_applock", true);
				i.putExtra("extra_password_implementation",
						CheckMode.PATTERN.ordinal());
			} else {
				i.putExtra("extra_password_implementation",
						CheckMode.PASSCODE.ordinal());
				i.putExtra("launch_mode_app_lock_guard", true);
			}
			// Plain start: unlike the WithoutCheck methods, it does not set the verified flag.
			super.startActivity(i);
		}
	}
	private boolean isResumeImm() {

		return (System.currentTimeMillis() - mLastResumeTime < SKIP_VERIFY_TIME) ? true
				: false;
	}
	protected abstract boolean remainVerifiedWhenBack();
	protected abstract String getTitleText();
	protected boolean isPasscodeSet() {
		// True when a pattern exists or pattern use is enabled; otherwise verifyPattern starts
		// nothing.
		return PatternUtils.hasPattern()
				|| AppLockPrefs.getInstance().isPatternEnabled();

	}
}
