/*
 * Picks at most one LockScreenViewHandler from the launch intent's extras and forwards each
 * lock-screen event to it. prepare must run before the other calls. Until it picks a handler, or
 * if it picks none, every forwarding method does nothing.
 */
package ks.cm.antivirus.applock.recommend;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.applock.applockconfig.SplashRecommendMapper;
import ks.cm.antivirus.applock.password.SetupStep;
import ks.cm.antivirus.applock.password.UnlockMode;

public class RecommendLockScreenController {

    private LockScreenViewHandler delegate;

    /**
     * Only launch_mode 3 selects a handler. A non-empty recommended package gives
     * RecommendTitleHandler; without one, a recommend launch gives CreatePasswordTitleHandler, but
     * only when shouldShowRecommend is false. For example, mode 3 with no package, a recommend
     * flag and shouldShowRecommend true selects nothing. A non-matching call keeps any earlier
     * delegate.
     */
    public void prepare(Intent intent, UnlockMode unlockMode) {
        int intent_mode = -1;
        boolean isFromRecommend = false;
        String recommendedPkg = null;

        if (intent != null) {
            intent_mode = intent.getIntExtra("launch_mode", -1);
            isFromRecommend = intent.getBooleanExtra("extra_is_from_recommend", false);
            recommendedPkg = intent.getStringExtra("extra_recommended_pkg_name");
        }

        if (intent_mode == 3) {
            if (!TextUtils.isEmpty(recommendedPkg)) {
                delegate = new RecommendTitleHandler();
            } else {
                if (isFromRecommend && !SplashRecommendMapper.shouldShowRecommend()) {
                    delegate = new CreatePasswordTitleHandler(intent, unlockMode);
                }
            }
        }
    }

    public void showLockScreen(Context context, Intent intent, UnlockMode passwordType, View container) {
        if (container != null) {
            // The handler inflates its layout into this stub, so setup is skipped when the
            // container has no such stub.
            ViewStub stub = (ViewStub) container.findViewById(R.id.custom_lockpattern_title_layout);
            if (stub != null) {
                if (delegate != null) {
                    delegate.setupLockScreen(context, intent, passwordType, stub, container);
                }
            }
        }
    }
    
    public void updateTitle(int flags, int step, String title, int color, View container) {
        if (delegate != null) {
            delegate.updateTitle(flags, step, title, color, container);
        }
    }
    
    public void updateSubtitle(SetupStep setupStep, String title, View container) {
        if (delegate != null) {
            delegate.updateSubtitle(setupStep, title, container);
        }
    }

    public void showLayout() {
        if (delegate != null) {
            delegate.showLayout();
        }
    }

    public void hideLayout() {
        if (delegate != null) {
            delegate.hideLayout();
        }
    }

    public void onPasswordTypeChanged(UnlockMode passwordType) {
        if (delegate != null) {
            delegate.onPasswordTypeChanged(passwordType);
        }
    }

    public void destroy() {
        if (delegate != null) {
            delegate.destroy();
        }
    }
}
