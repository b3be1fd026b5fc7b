/*
 * The contract for the lock-screen variants that RecommendLockScreenController delegates to.
 * setupLockScreen builds the views from the stub first, then the update, show/hide and mode-change
 * callbacks adjust what it built, and destroy ends its use.
 */
package ks.cm.antivirus.applock.recommend;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewStub;

import ks.cm.antivirus.applock.password.SetupStep;
import ks.cm.antivirus.applock.password.UnlockMode;

public interface LockScreenViewHandler {
    /**
     * A ViewStub can be inflated only once, so this runs once per stub.
     */
    void setupLockScreen(Context context, Intent intent, UnlockMode unlockMode, ViewStub stub, View view);
    
    /**
     * In both implementations, flags 0 chooses text by step (1 or 2), and the other flags carry
     * caller-supplied text.
     */
    void updateTitle(int flags, int step, String title, int color, View view);
    
    void updateSubtitle(SetupStep setupStep, String title, View v);
    
    void hideLayout();
    
    void showLayout();
    
    void onPasswordTypeChanged(UnlockMode unlockMode);
    
    void destroy();
}
