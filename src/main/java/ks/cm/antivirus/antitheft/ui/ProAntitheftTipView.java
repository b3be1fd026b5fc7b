/*
 * Result card that inflates its layout into itself, shows account text and an icon picked by
 * account type, and animates a state icon and label. showResult hides the icon and label so
 * startEntryAnimation can reveal them 400 ms later. On screens of at least 480x800 it first scales
 * the icon in and then fades and slides the label; smaller screens run only the label step. The
 * optional TwoStateCallback gets onStart when animating begins and onStop one second after the
 * label animation set ends.
 */
package ks.cm.antivirus.antitheft.ui;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cleanmaster.security.util.ViewUtils;
import com.cmsecurity.cloudspace.R;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;
import com.nineoldandroids.view.ViewHelper;

import ks.cm.antivirus.common.ui.TypefacedTextView;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.view.AnimatorAdapter;

public class ProAntitheftTipView extends RelativeLayout {
    private View contentView;
    private TextView accountInfoView;
    private ImageView accountTypeIcon;
    ImageView stateIcon;
    TypefacedTextView stateText;
    /**
     * Optional; each call on it is null-checked.
     */
    TwoStateCallback animationListener;
    
    private int accountType;
    private String accountInfo;

    private View topView;
    
    public ProAntitheftTipView(Context context) {
        super(context);
        initDefaults();
    }

    public ProAntitheftTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    public ProAntitheftTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDefaults();
    }

    private void initDefaults() {
        // Defaults are assigned before initViews so the first refresh has values to show.
        accountInfo = "test@mail.example";
        // 默认为邮箱账号
        accountType = 6;
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout as children and returns this view, so
        // lookups below search this view's tree.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.proantitheft_tip_view_layout, this);
        contentView.setVisibility(VISIBLE);
        topView = contentView.findViewById(R.id.pro_antitheft_result_top);

        stateIcon = (ImageView) contentView.findViewById(R.id.iv_current_state);
        stateText = (TypefacedTextView) contentView.findViewById(R.id.tv_current_state);

        accountInfoView = (TextView) contentView.findViewById(R.id.pro_antitheft_result_account_info);
        accountTypeIcon = (ImageView) contentView.findViewById(R.id.pro_antitheft_result_account_type_icon);

        refreshAccountInfo();
        refreshAccountTypeIcon();
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
        refreshAccountTypeIcon();
    }

    public void setAccountInfo(String accountInfo) {
        this.accountInfo = accountInfo;
        refreshAccountInfo();
    }

    private void refreshAccountInfo() {
        if (accountInfoView != null) {
            accountInfoView.setText(accountInfo);
        }
    }

    private void refreshAccountTypeIcon() {
        if (accountTypeIcon != null) {
            // 1 shows google_plus, 2 facebook, 6 mail; any other value logs an error and keeps the
            // previous icon.
            if (accountType == 1) {
                accountTypeIcon.setImageResource(R.drawable.google_plus);
            } else if (accountType == 2) {
                accountTypeIcon.setImageResource(R.drawable.facebook);
            } else if (accountType == 6) {
                accountTypeIcon.setImageResource(R.drawable.mail);
            } else {
                Logger.error(LogModule.alone, "Invalid account type");
            }
        }
    }

    public void showResult(boolean isModeChange, int mode) {
        updateStateIcon(isModeChange, mode);
        // Icon and label stay invisible until startEntryAnimation runs, so showResult should be
        // called first.
        ViewHelper.setAlpha(stateIcon, 0f);
        ViewHelper.setAlpha(stateText, 0f);
        stateText.setShadowLayer(0f, 0, 0, 0);

    }

    private void updateStateIcon(boolean isModeChange, int mode) {
        // The safe icon is set only when isModeChange is false; otherwise the current drawable
        // stays.
        if (!isModeChange) {
            stateIcon.setImageResource(R.drawable.intl_scanresult_state_safe);
        }
    }

    /**
     * Ready and auto backup on gives Active; ready without backup gives Data_Inactive; not ready
     * gives Inactive with an empty stored GCM email, else Data_Inactive.
     */
    private AntitheftMode getCurrentMode() {
        // 已登录反盗全能账号
        return GlobalPref.getInstance().isAntiThiefReady() ? CmbSdkPrefs.getInstance().isAutoBackupSwitch() ? AntitheftMode.Active : AntitheftMode.Data_Inactive
                // 未登录：未使用此功能为Inactive，已使用为Data_Inactive
                : TextUtils.isEmpty(GlobalPref.getInstance().getAntiThiefGcmEmail()) ? AntitheftMode.Inactive
                         : AntitheftMode.Data_Inactive;
    }

    /**
     * 开启入场动画
     */
    public void startEntryAnimation() {
        // The Handler binds to the calling thread's looper, so the block runs on that thread after
        // 400 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final AnimatorAdapter entryListener = new AnimatorAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (animationListener != null) {
                                    animationListener.onStop();
                                }
                            }
                        }, 1000);
                    }
                };
                int widthPixels = ViewUtils.getScreenWidth(getContext());
                int heightPixels = ViewUtils.getScreenHeight(getContext());
                // Only screens at least 480 px wide and 800 px tall get the icon step.
                if (widthPixels >= 480 && heightPixels >= 800) {
                    AnimatorAdapter exitListener = new AnimatorAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animateIn(entryListener);

                        }
                    };
                    if (animationListener != null) {
                        animationListener.onStart();
                    }
                    // The label step is chained from exitListener, so it starts only when the icon
                    // scaling ends.
                    animateOut(exitListener);
                } else {
                    if (animationListener != null) {
                        animationListener.onStart();
                    }
                    animateIn(entryListener);
                }
            }
        }, 400);

    }

    final void animateIn(AnimatorAdapter listener) {
        final int offset = getContext().getResources().getDimensionPixelSize(R.dimen.intl_safe_page_center_view_margin_bottom);
        // Example: with offset 40 px, value 0.5 passes 20 px to ViewHelper.setTranslationY, and value 1 passes
        // 0.
        ValueAnimator labelAnimator = ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(300L);
        labelAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                ViewHelper.setAlpha(stateText, value);
                ViewHelper.setTranslationY(stateText, offset * (1f - value));
            }
        });
        ValueAnimator finalAnimator = ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(300L);
        // finalAnimator drives no view; it starts 50 ms after the label animation and ends at 350
        // ms, and that end is what schedules onStop.
        finalAnimator.addListener(listener);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(labelAnimator);
        animatorSet.play(finalAnimator).after(50L);
        animatorSet.start();

    }

    final void animateOut(AnimatorAdapter listener) {
        // The icon is made opaque and grown from scale 0; OvershootInterpolator pushes it slightly
        // past full size before settling at 1.
        ViewHelper.setAlpha(stateIcon, 1f);
        ValueAnimator schieldValueAnimator = ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(350L);
        //图标动画有撞出效果
        schieldValueAnimator.setInterpolator(new OvershootInterpolator());
        schieldValueAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (Float) animation.getAnimatedValue();

                ViewHelper.setScaleX(stateIcon, val);
                ViewHelper.setScaleY(stateIcon, val);
            }
        });
        schieldValueAnimator.addListener(listener);
        schieldValueAnimator.start();
    }

    public void setOnAnimationListener(TwoStateCallback listener) {
        // Holds one listener; setting another replaces the previous one.
        this.animationListener = listener;
    }
}
