/*
 * Lock-screen handler for a launch that names a recommended package, giving a title about saving
 * that app's password. In pattern mode it inflates the tutorial layout, starts its demo and the
 * icon task, and sets a formatted title. SubtitleLoader's result then replaces that title and is
 * kept in pendingSubtitle for step 1. In other modes it inflates a single-app title layout with
 * title and subtitle texts. Later calls update the title or subtitle per step, start or stop the
 * demo, and destroy drops the view references.
 */
package ks.cm.antivirus.applock.recommend;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.cmsecurity.cloudspace.R;

import java.util.Locale;

import ks.cm.antivirus.applock.applockconfig.SubtitleCallback;
import ks.cm.antivirus.applock.applockconfig.SubtitleLoader;
import ks.cm.antivirus.applock.lockpattern.TutorialLockScreenLayout;
import ks.cm.antivirus.applock.password.SetupStep;
import ks.cm.antivirus.applock.password.UnlockMode;
import ks.cm.antivirus.main.MobileDubaApplication;

public class RecommendTitleHandler implements LockScreenViewHandler {
    /**
     * Read from the intent. It stays null if the extra is missing, and then SubtitleLoader and
     * AppIconLoadTask receive null.
     */
    private String recommendedPkg;
    /**
     * Set by the loader callback and shown by updateTitle for flag 0, step 1. Before the callback
     * it is null, which shows as empty text.
     */
    CharSequence pendingSubtitle;
    private int titleColor;
    
    /**
     * Set only in pattern mode, while singleTitleView and subtitleView are set only in the other
     * mode. As a result, updateTitle acts only in pattern mode and updateSubtitle only in the
     * other mode.
     */
    TextView titleView;
    private TutorialLockScreenLayout lockScreenLayout;
    TextView singleTitleView;
    private TextView subtitleView;
    
    @Override
    public void setupLockScreen(final Context c, final Intent createThis, UnlockMode unlockMode, ViewStub stub, View cmView) {
        // createThis must be non-null here. The controller creates this handler only from an
        // intent that carries a package.
        if (createThis.hasExtra("extra_recommended_pkg_name")) {
            recommendedPkg = createThis.getStringExtra("extra_recommended_pkg_name");
        }
        
        if (unlockMode == UnlockMode.PATTERN) {
            stub.setLayoutResource(R.layout.intl_applock_lock_screen_layout);
            lockScreenLayout = (TutorialLockScreenLayout) stub.inflate();
            lockScreenLayout.startDemo();
            
            AppIconLoadTask appIconLoadTask = new AppIconLoadTask();
            appIconLoadTask.targetView = cmView;
            appIconLoadTask.recommendedPkg = recommendedPkg;
            appIconLoadTask.animateMovement = true;
            appIconLoadTask.execute(new Void[0]);
            
            String titleFormat = c.getResources().getString(R.string.intl_applock_recommended_install_app_save_pw_tutorial_title);
            String messageString = c.getResources().getString(R.string.intl_applock_recommended_install_app_save_pw_title_privacy);
            // The privacy string fills the placeholder in the title format.
            String title = String.format(titleFormat, messageString);
            
            titleView = (TextView) lockScreenLayout.findViewById(R.id.lockpattern_title);
            titleView.setText(title);
            // Set only in pattern mode, which is the only mode where updateTitle uses it.
            titleColor = MobileDubaApplication.getInstance().getResources().getColor(R.color.gen_dulanblue);
            
            if (titleView != null) {
                // A single-line request. Its accept callback rejects every transition text, unlike
                // the loader in the single-app branch.
                new SubtitleLoader()
                        .setPackageName(recommendedPkg)
                        .setTitleRes(R.string.intl_applock_recommended_install_app_save_pw_tutorial_title)
                        .setMultiLine(false)
                        .setCallback(new SubtitleCallback() {

                            @Override
                            public void onResult(CharSequence text, String key) {
                                // Stored before any view check, so updateTitle can show it later.
                                pendingSubtitle = text;
                                
                                if (titleView != null) {
                                    TextPaint textPaint = titleView.getPaint();
                                    if (textPaint != null) {
                                        Resources r = MobileDubaApplication.getInstance().getResources();
                                        DisplayMetrics dm = r.getDisplayMetrics();
                                        // The available width is the screen width minus both
                                        // horizontal margins. For example, 1080 minus 2 × 48 gives
                                        // 984 px, and a wider measured text gets at least two
                                        // lines with top-centred gravity.
                                        int width = (dm.widthPixels - 2
                                                * r.getDimensionPixelOffset(R.dimen.intl_lockpattern_subtitle_horizontal_margin));
                                        Rect textRect = new Rect();
                                        // Measures the whole text as one line using the title
                                        // view's current paint.
                                        textPaint.getTextBounds(text.toString(), 0, text.length(), textRect);
                                        if (textRect.width() > width) {
                                            titleView.setMinLines(2);
                                            titleView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                                        }
                                    }
                                    titleView.setText(text);
                                }
                                
                                if (createThis.hasExtra("intent")) {
                                    Intent i = createThis.getParcelableExtra("intent");
                                }
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public boolean accept(String transitionText) {
                                return false;
                            }

                        }).prepare()
                        .execute(new Void[] {});
            }
        } else {
            // Modes other than pattern use the single-app title layout, and no tutorial demo or
            // icon task is started.
            stub.setLayoutResource(R.layout.intl_applock_recommend_single_app_title_layout);
            View singleAppTitleLayout = stub.inflate();
            
            String titleFormat = c.getResources().getString(R.string.intl_applock_recommended_install_app_save_pw_title);
            String messageString = c.getResources().getString(R.string.intl_applock_recommended_install_app_save_pw_title_privacy);
            String title = String.format(titleFormat, messageString);
            
            singleTitleView = (TextView) singleAppTitleLayout.findViewById(R.id.title);
            singleTitleView.setText(title);
            
            subtitleView = (TextView) singleAppTitleLayout.findViewById(R.id.subtitle);
            // set first subtitle as set a password
            subtitleView.setText(R.string.intl_applock_recommended_install_app_save_pw_set_a_password);
            
            subtitleView = (TextView) singleAppTitleLayout.findViewById(R.id.subtitle);
            
            if (singleTitleView != null) {
                // No setMultiLine call is made here, so the loader's default applies.
                new SubtitleLoader()
                            .setPackageName(recommendedPkg)
                            .setTitleRes(R.string.intl_applock_recommended_install_app_save_pw_title)
                            .setCallback(new SubtitleCallback() {

                                @Override
                                public void onResult(CharSequence text, String key) {
                                    if (singleTitleView != null) {
                                        singleTitleView.setText(text);
                                    }
                                    
                                    if (createThis.hasExtra("intent")) {
                                        Intent i = createThis.getParcelableExtra("intent");
                                    }
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public boolean accept(String transitionText) {
                                    // Accepts only non-empty text of at most 8 characters under an
                                    // English locale. For example, "abcdefgh" is accepted and a
                                    // 9-character text is rejected.
                                    return !TextUtils.isEmpty(transitionText) && isEnglishLocale(c) &&
                                            transitionText.length() <= 8;
                                }

                            }).prepare()
                              .execute(new Void[] {});
            }
        }
        
        // Both modes hide the default title block, so cmView must contain it.
        View titleLayout = cmView.findViewById(R.id.lockpattern_title_layout);
        titleLayout.setVisibility(View.GONE);
    }
    
    @Override
    public void updateTitle(int flags, int step, String title, int color, View cmView) {
        if (titleView != null) {
            // Same flag scheme as CreatePasswordTitleHandler, except that step 1 shows the loaded
            // pendingSubtitle instead of a fixed string.
            switch (flags) {
            case 0:
                if (step == 1) {
                    titleView.setText(pendingSubtitle);
                } else if (step == 2) {
                    titleView.setText(R.string.intl_lockpattern_create_new_password_confirm);
                }
                titleView.setTextColor(titleColor);
                break;
            case 1:
                titleView.setText(title);
                titleView.setTextColor(titleColor);
                break;
            case 2:
            case 3:
                titleView.setText(title);
                titleView.setTextColor(color);
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void updateSubtitle(SetupStep setupStep, String title, View v) {
        if (subtitleView != null) {
            // Only the Set and Confirm steps change the subtitle. The title argument is not used.
            if (setupStep == SetupStep.Confirm) {
                if (subtitleView != null) {
                    subtitleView.setText(R.string.intl_lockpattern_create_new_password_confirm);
                }
            } else if (setupStep == SetupStep.Set) {
                if (subtitleView != null) {
                    subtitleView.setText(R.string.intl_applock_recommended_install_app_save_pw_set_a_password);
                }
            }
        }
    }

    @Override
    public void onPasswordTypeChanged(UnlockMode unlockMode) {
    }

    @Override
    public void showLayout() {
        showLayoutView();
    }

    @Override
    public void hideLayout() {
        hideLayoutView();
    }

    @Override
    public void destroy() {
        // With the views nulled, any loader callbacks arriving later skip their setText calls.
        // lockScreenLayout is kept, so show and hide still reach the demo.
        titleView = null;
        titleView = null;
        singleTitleView = null;
        subtitleView = null;
        
        onRelease();
    }

    private boolean isEnglishLocale(Context c) {
        // Compares only the language, so every English locale counts, whatever its country.
        Locale current = c.getResources().getConfiguration().locale;
        if (current != null) {
            return Locale.ENGLISH.getLanguage().equals(current.getLanguage());
        }
        return false;
    }
    
    public void onRelease() {
    }
    
    public void hideLayoutView() {
        // Stops the tutorial demo. It does nothing in modes other than pattern, where no layout
        // was inflated.
        if (lockScreenLayout != null) {
            lockScreenLayout.stopDemo();
        }
    }

    private void showLayoutView() {
        // Restarts the demo. Unlike CreatePasswordTitleHandler, it does not consult
        // SplashRecommendMapper.
        if (lockScreenLayout != null) {
            lockScreenLayout.startDemo();
        }
    }
}
