/*
 * Hosts both the pattern and passcode unlock screens in one layout, inflating each from a ViewStub
 * and showing one of them at a time. init stores the launching intent, inflates the pattern layout
 * and then the passcode layout, and gives both the same callback object, which forwards their
 * events to the HostViewListener. A CheckMode chooses the visible screen and whether the
 * forgot-password label is resized or swapped for an icon with a timed hint bubble. onResume,
 * onPause and onStop use the inflated children, so they must follow init; onPause also cancels the
 * hint.
 */
package ks.cm.antivirus.applock.password;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cleanmaster.security.util.ViewUtils;
import com.cmsecurity.cloudspace.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.view.ViewHelper;

import java.util.Locale;

import ks.cm.antivirus.applock.applockconfig.AppLockPrefs;
import ks.cm.antivirus.applock.applockconfig.AppLockUtils;

public class AppLockCheckPasswordHostLayout extends RelativeLayout {
    HostViewListener listener;
    private AppLockCheckPatternLayout patternLayout;
    private AppLockCheckPasscodeLayout passcodeLayout;
    private Intent intent;
    private final boolean enabled = false;
    /**
     * One adapter is shared by both child layouts. Each method reads the listener field at call
     * time and forwards only when it is non-null, so events that arrive before init sets the
     * listener are dropped.
     */
    private CheckPasscodeListener patternCallback = new CheckPasscodeListener() {

        @Override
        public void onPasswordCorrect() {
            if (listener != null)
                listener.onPasswordCorrect();

        }

        @Override
        public void onBackClicked() {
            if (listener != null)
                listener.onBackClicked();
        }

        @Override
        public void onSwitchMethod() {
            if (listener != null)
                listener.onSwitchMethod();

        }

        @Override
        public void onForgotPasswordOnline() {
            if (listener != null)
                listener.onForgotPasswordOnline();
        }


        @Override
        public void onForgotPasswordFallback() {
            if (listener != null)
                listener.onForgotPasswordFallback();
        }

        @Override
        public void onNetworkUnavailable() {
            if (listener != null)
                listener.onNetworkUnavailable();
        }

        @Override
        public void onSecondaryAction() {
            if (listener != null)
                listener.onSecondaryAction();
        }
    };
    private View fingerprintHintText;
    private View fingerprintHintArrow;

    public AppLockCheckPasswordHostLayout(Context context) {
        super(context);
    }

    public AppLockCheckPasswordHostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppLockCheckPasswordHostLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Order matters here. The intent must be stored before the children read it, and both layouts
     * must be inflated before adjustForgotButton and updateVisibility use them. Call this only
     * once: after inflate a ViewStub leaves the hierarchy, so a second lookup by the stub id finds
     * nothing.
     */
    public void init(Intent intent, CheckMode mode, HostViewListener listener) {
        this.intent = intent;
        verifyIntent();
        this.listener = listener;
        initPatternLayout();
        initPasscodeLayout();
        adjustForgotButton(mode);
        updateVisibility(mode);

        fingerprintHintText = findViewById(R.id.check_fingerprint_hint_text);
        fingerprintHintArrow = findViewById(R.id.check_fingerprint_hint_arrow);
    }

    private void initPatternLayout() {
        // The stub is replaced by the inflated layout, so the child is found afterwards by its own
        // root id, not by the stub id.
        ViewStub patternLayoutInflater = (ViewStub) findViewById(R.id.check_password_pattern_layout);
        patternLayoutInflater.setLayoutResource(R.layout.intl_activity_layout_check_pattern);
        patternLayoutInflater.inflate();
        patternLayout = (AppLockCheckPatternLayout) findViewById(R.id.antitheft_main_root_layout);
        patternLayout.initWithIntent(intent);
        patternLayout.setListener(patternCallback);
    }

    private void initPasscodeLayout() {
        ViewStub passcodeLayoutInflater = (ViewStub) findViewById(R.id.check_password_passcode_layout);
        passcodeLayoutInflater.setLayoutResource(R.layout.intl_activity_layout_applock_password_check);
        passcodeLayoutInflater.inflate();
        passcodeLayout = (AppLockCheckPasscodeLayout) findViewById(R.id.applock_password_setting);
        // The passcode child receives the same launch intent as the pattern child before its
        // listener is attached.
        passcodeLayout.show(intent);
        passcodeLayout.setListener(patternCallback);
    }

    /**
     * PASSCODE and PATTERN force their own layout. NONE, which onResume always passes, leaves the
     * choice to the pattern-enabled preference. In every case one layout is set visible and the
     * other hidden.
     */
    private void updateVisibility(CheckMode mode) {
        if (CheckMode.NONE != mode) {
            if (CheckMode.PASSCODE == mode) {
                passcodeLayout.setVisibility(true);
                patternLayout.setVisibility(false);
            } else if (CheckMode.PATTERN == mode) {
                passcodeLayout.setVisibility(false);
                patternLayout.setVisibility(true);
            }
        } else {
            if (AppLockPrefs.getInstance().isPatternEnabled()) {
                passcodeLayout.setVisibility(true);
                patternLayout.setVisibility(false);
            } else {
                passcodeLayout.setVisibility(false);
                patternLayout.setVisibility(true);
            }
        }
    }

    private void verifyIntent() {

        if (intent == null) {

        }
    }

    /**
     * Because NONE is passed here, the layout is chosen again from preferences on every resume, so
     * the mode given to init only holds until the first resume. The pattern scan is then restarted
     * and the passcode view refreshed.
     */
    public void onResume() {
        updateVisibility(CheckMode.NONE);
        patternLayout.startScan();
        passcodeLayout.refreshView();
    }

    /**
     * Stops pending pattern-clear messages and the forgot hint, so neither can fire while the
     * screen is paused.
     */
    public void onPause() {
        patternLayout.onPause();
        cancelHintAnimation();
    }

    public void onStop() {
        patternLayout.onStop();
    }

    /**
     * With NONE there is no target layout, so the forgot control is left as the layout file
     * defines it.
     */
    private void adjustForgotButton(CheckMode mode) {
        View targetLayout = null;
        if (CheckMode.PASSCODE == mode) {
            targetLayout = passcodeLayout;
        } else if (CheckMode.PATTERN == mode) {
            targetLayout = patternLayout;
        } else {
            return;
        }
        TextView forgotTextView = (TextView) targetLayout.findViewById(R.id.main_title_btn_right);
        boolean showImageButton = false;
        // English labels are only set to 13dip. Other languages are measured to check whether the
        // label fits.
        Locale currentLocale = getResources().getConfiguration().locale;
        if (currentLocale != null
            && Locale.ENGLISH.getLanguage().equals(currentLocale.getLanguage())) {
            forgotTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        } else {
            // The label is measured at its current pixel text size, with a fresh Paint that holds
            // no typeface settings.
            Paint p = new Paint();
            p.setTextSize(forgotTextView.getTextSize());
            Rect bounds = new Rect();
            p.getTextBounds(forgotTextView.getText().toString(), 0, forgotTextView.getText().length(),
                bounds);
            int textLength = bounds.right - bounds.left;
            // The limit is two fifths of the screen's smaller side less 20dp of padding. Example:
            // a min size of 1080 and 10dp taken as 30px give 1080*2/5 - 60 = 372, so a 400px label
            // is hidden and the icon is shown.
            if (textLength > AppLockUtils.getScreenMinSize() * 2 / 5 -
                2 * ViewUtils.dpToPx(getContext(), 10)) {
                showImageButton = true;
            }
            // The label and the icon always get opposite visibilities, so only one forgot control
            // shows.
            forgotTextView.setVisibility(showImageButton ? View.GONE : View.VISIBLE);
            targetLayout.findViewById(R.id.forgot_pw_icon).setVisibility(showImageButton ?
                View.VISIBLE : View.GONE);

            if (showImageButton) {
                showForgotHint(targetLayout);
            }
        }
    }

    private View forgotPwHint;
    AnimatorSet hintAnimator;

    /**
     * A stored counter limits the hint: it runs only while the count is at most 1, and each run
     * adds one, so starting from 0 it appears at most twice.
     */
    private void showForgotHint(View targetView) {
        int shownTimes = AppLockPrefs.getInstance().getShowForgotPasswordTimes();
        if (shownTimes <= 1) {
            forgotPwHint = targetView.findViewById(R.id.forgot_pw_hint);
            scheduleHint();
            AppLockPrefs.getInstance().setShowForgotPasswordTimes(shownTimes + 1);
        }
    }


    private boolean hintShown = false;

    private void scheduleHint() {
        // The runnable is posted on this view. cancelHintAnimation removes it if the screen pauses
        // before the 500ms pass.
        postDelayed(hideHintRunnable, 500);
    }

    /**
     * Pops the hint in and then fades it out. It scales from 0 to 1 around a pivot at three
     * quarters of its width over 200ms, holds for 3000ms, then fades alpha to 0 over 500ms.
     * Counting the 500ms post delay, the hint is gone about 4.2s after it is scheduled.
     */
    private Runnable hideHintRunnable = new Runnable() {
        @Override
        public void run() {
            cancelHintAnimation();
            forgotPwHint.setVisibility(View.VISIBLE);
            ViewHelper.setPivotX(forgotPwHint, forgotPwHint.getWidth() * 0.75f);
            ViewHelper.setScaleX(forgotPwHint, 0.0f);
            ViewHelper.setScaleY(forgotPwHint, 0.0f);

            PropertyValuesHolder scaleXProperty = PropertyValuesHolder.ofFloat("scaleX", 0.f, 1.f);
            PropertyValuesHolder scaleYProperty = PropertyValuesHolder.ofFloat("scaleY", 0.f, 1.f);
            ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(forgotPwHint, scaleXProperty, scaleYProperty);
            scaleAnimator.setInterpolator(new DecelerateInterpolator());
            scaleAnimator.setDuration(200);

            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(forgotPwHint, "alpha", 1.f, 0.f);
            alphaAnimator.setDuration(500);
            alphaAnimator.setStartDelay(3000);

            hintAnimator = new AnimatorSet();
            hintAnimator.playSequentially(scaleAnimator, alphaAnimator);
            hintAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (forgotPwHint != null) {
                        forgotPwHint.setVisibility(View.INVISIBLE);
                    }
                }
            });
            hintAnimator.start();
        }
    };

    /**
     * Removes any pending show. If the set is running, end() jumps it to its final values and
     * calls onAnimationEnd, which hides the hint. Only after that are the listeners dropped and
     * the set released.
     */
    final void cancelHintAnimation() {
        removeCallbacks(hideHintRunnable);
        if (hintAnimator != null && hintAnimator.isRunning()) {
            hintAnimator.end();
            hintAnimator.removeAllListeners();
            hintAnimator = null;
        }
    }

}
