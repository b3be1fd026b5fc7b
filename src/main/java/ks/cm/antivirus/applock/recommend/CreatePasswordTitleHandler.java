/*
 * Lock-screen handler for the create-password flow reached from a recommendation without a
 * recommended package. In pattern mode it inflates the tutorial lock-screen layout into the stub,
 * starts its demo, and starts AppIconLoadTask on the container; otherwise it restyles the existing
 * title views. Later calls, forwarded by RecommendLockScreenController, set the title text and
 * colour per step and start or stop the demo when the layout is shown, hidden or the unlock mode
 * changes. It also owns the image loader options that AppIconLoadTask uses.
 */
package ks.cm.antivirus.applock.recommend;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.applock.applockconfig.SplashRecommendMapper;
import ks.cm.antivirus.applock.lockpattern.TutorialLockScreenLayout;
import ks.cm.antivirus.applock.password.SetupStep;
import ks.cm.antivirus.applock.password.UnlockMode;
import ks.cm.antivirus.main.MobileDubaApplication;

public class CreatePasswordTitleHandler implements LockScreenViewHandler {
    /**
     * Read from the launch intent. It stays null when the intent or extra is missing and is passed
     * to the icon task as its recommended package.
     */
    private String firstLockedApp;
    private TutorialLockScreenLayout lockScreenLayout;
    /**
     * The mode at construction. It is compared with later modes in setupLockScreen and
     * onPasswordTypeChanged.
     */
    private UnlockMode passwordType;
    private int titleColor;

    /**
     * Package-private so AppIconLoadTask can share it.
     */
    static DisplayImageOptions displayOptions;
    private static final boolean isOldSdk;

    static {
        // True on API 10 and lower. It only affects considerExifParams.
        isOldSdk = Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1;
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading((Drawable) null)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .considerExifParams(isOldSdk)
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
                .build();
    }

    public CreatePasswordTitleHandler(Intent intent, UnlockMode unlockMode) {
        if (intent != null) {
            firstLockedApp = intent.getStringExtra("extra_first_locked_app");
        }
        passwordType = unlockMode;
        titleColor = MobileDubaApplication.getInstance().getResources().getColor(R.color.gen_dulanblue);
    }

    @Override
    public void setupLockScreen(Context context, Intent intent, UnlockMode unlockMode, ViewStub stub, View view) {
        if (unlockMode == UnlockMode.PATTERN) {
            stub.setLayoutResource(R.layout.intl_applock_lock_screen_layout);
            lockScreenLayout = (TutorialLockScreenLayout) stub.inflate();
            // The demo depends on the mode given at construction, which can differ from the mode
            // passed here.
            if (passwordType != UnlockMode.PASSCODE) {
                lockScreenLayout.startDemo();
            }

            AppIconLoadTask appIconLoadTask = new AppIconLoadTask();
            appIconLoadTask.targetView = view;
            appIconLoadTask.recommendedPkg = firstLockedApp;
            appIconLoadTask.animateMovement = true;
            appIconLoadTask.execute(new Void[0]);

            // The tutorial layout carries its own title, so the default title block is hidden.
            view.findViewById(R.id.lockpattern_title_layout).setVisibility(View.GONE);
        } else {
            // Any mode other than pattern keeps the default title. The tip is centred, the
            // create-password text and size are set, and the subtitle is hidden.
            TextView tipTextView = (TextView) view.findViewById(R.id.lockpattern_switch_method);
            tipTextView.setGravity(Gravity.CENTER);

            TextView titleTextView = (TextView) view.findViewById(R.id.lockpattern_title);
            titleTextView.setText(R.string.intl_lockpattern_create_password);
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.intl_lockpattern_title_text_size));
            TextView subtitleTextView = (TextView) view.findViewById(R.id.lockpattern_subtitle);
            subtitleTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateTitle(int flags, int step, String title, int color, View container) {
        TextView titleTextView = (TextView) container.findViewById(R.id.lockpattern_title);
        if (titleTextView != null) {
            // Flag 0 picks text by step with the fixed colour, flag 1 uses the caller's text with
            // the fixed colour, and flags 2 and 3 use the caller's text and colour. Other flags
            // are ignored. For example, flag 0 with step 2 shows the confirm string, and a step
            // other than 1 or 2 keeps the text but still resets the colour.
            switch (flags) {
            case 0:
                if (step == 1) {
                    titleTextView.setText(R.string.intl_lockpattern_create_password);
                } else if (step == 2) {
                    titleTextView.setText(R.string.intl_lockpattern_create_new_password_confirm);
                }
                titleTextView.setTextColor(titleColor);
                break;
            case 1:
                titleTextView.setText(title);
                titleTextView.setTextColor(titleColor);
                break;
            case 2:
            case 3:
                titleTextView.setText(title);
                titleTextView.setTextColor(color);
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void updateSubtitle(SetupStep setupStep, String title, View v) {
        // Only the Confirm step acts. The title argument is ignored in favour of the fixed confirm
        // string.
        if (setupStep == SetupStep.Confirm) {
            TextView titleTextView = (TextView) v.findViewById(R.id.lockpattern_title);
            if (titleTextView != null) {
                titleTextView.setText(R.string.intl_lockpattern_create_new_password_confirm);
            }
            TextView subtitle = (TextView) v.findViewById(R.id.lockpattern_subtitle);
            if (subtitle != null) {
                subtitle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPasswordTypeChanged(UnlockMode unlockMode) {
        // Switching to passcode stops the demo.
        if (unlockMode == UnlockMode.PASSCODE) {
            hideTitle();
        }
        // The demo restarts only when the handler began in passcode mode, the user now switches to
        // pattern, the tutorial layout exists and the tutorial is not completed.
        if (passwordType == UnlockMode.PASSCODE && unlockMode == UnlockMode.PATTERN
                && lockScreenLayout != null && !lockScreenLayout.isCompleted()) {
            showLayoutIfNeeded();
        }
    }

    @Override
    public void showLayout() {
        showLayoutIfNeeded();
    }

    @Override
    public void hideLayout() {
        hideTitle();
    }

    @Override
    public void destroy() {
        onRelease();
    }

    public void onRelease() {
    }

    public void hideTitle() {
        if (lockScreenLayout != null) {
            lockScreenLayout.stopDemo();
        }
    }

    private void showLayoutIfNeeded() {
        // The demo starts only when SplashRecommendMapper reports that no recommendation should be
        // shown.
        if (!SplashRecommendMapper.shouldShowRecommend()
                && lockScreenLayout != null) {
            lockScreenLayout.startDemo();
        }
    }
}
