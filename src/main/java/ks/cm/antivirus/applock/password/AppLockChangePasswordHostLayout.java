/*
 * Hosts both password entry layouts, a lock pattern and a passcode, inflated from view stubs, and
 * shows one at a time. setup reads the intent, creates the RecommendLockScreenController, inflates
 * and configures both children, then picks the visible one from the requested UnlockMode or, for
 * NONE, from stored settings. Child events arrive through changeFragmentListener and are forwarded
 * to the activity's PasswordLifecycle. The activity in turn calls onSafeQuestionSet,
 * hasPendingInput and the resume and pause methods.
 */
package ks.cm.antivirus.applock.password;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.applock.applockconfig.AppLockPrefs;
import ks.cm.antivirus.applock.applockconfig.AppLockReporter;
import ks.cm.antivirus.applock.recommend.RecommendLockScreenController;
import ks.cm.antivirus.applock.ui.AppLockPromotionReport;
import ks.cm.antivirus.support.BackupController;
import ks.cm.antivirus.vault.VaultServiceLocator;

public class AppLockChangePasswordHostLayout extends RelativeLayout {
    /**
     * Records which child updateLayoutVisibility last chose; with a vault password requested but
     * no vault service available, it keeps its previous value.
     */
    private boolean passcodeShown = false; 
    /**
     * Set from the mere presence of the backup-page extra, not from its value, and passed to both
     * children.
     */
    public boolean backupPageEnabled = false;
    /**
     * When true, a mode change ends the whole flow instead of switching layouts, and NONE mode
     * defaults to the passcode layout.
     */
    boolean launchedFromRecommend = false;
    AppLockChangeLockPatternLayout changeLockPatternLayout;
    AppLockChangePasswordLayout changePasswordLayout;
    private PasswordLifecycle changeListener;
    RecommendLockScreenController recommendController;
    private boolean setVaultPassword = false;
    private int changePasswordSource = 0;

    /**
     * Called once the safe question is set; if the pattern layout is visible it finishes its
     * setup, otherwise the passcode layout completes its change.
     */
    public void onSafeQuestionSet() {
        if (changeLockPatternLayout != null && changeLockPatternLayout.getVisibility() == VISIBLE) {
            changeLockPatternLayout.completeSetup();
        } else {
            changePasswordLayout.completeChange();
        }
    }

    public AppLockChangePasswordHostLayout(Context context) {
        super(context);
    }

    public AppLockChangePasswordHostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppLockChangePasswordHostLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The order matters: extras are read first because both child layouts take backupPageEnabled
     * and setVaultPassword, the controller must exist before the children use it as title
     * decorator, and visibility is decided only once both children exist.
     */
    public void setup(Intent intent, UnlockMode mode, PasswordLifecycle listener) {
        if (intent != null) {
            launchedFromRecommend = intent.getBooleanExtra(
                    AppLockChangePasswordActivity.EXTRA_LAUNCH_FROM_RECOMMEN_ACTIVITY_WHEN_PATTERN_HAS_SET, 
                    false);
            readIntentExtras(intent);
        }
        // A null listener leaves any earlier one in place, and the forwarding methods check for
        // null.
        if (listener != null) {
            changeListener = listener;
        }
        initRecommend(intent, mode);
        initPatternLayout(intent);
        initPasswordLayout(intent);
        updateLayoutVisibility(mode);
    }

    private void initRecommend(Intent intent, UnlockMode impl) {
        recommendController = new RecommendLockScreenController();
        recommendController.prepare(intent, impl);
    }

    private void initPatternLayout(Intent intent) {
        ViewStub viewStub = (ViewStub) findViewById(R.id.change_lock_pattern);
        viewStub.setLayoutResource(R.layout.intl_activity_layout_save_pattern);
        // Inflating replaces the stub in the hierarchy, so this can run only once; the pattern
        // layout is then looked up by its own root id.
        viewStub.inflate();

        changeLockPatternLayout = (AppLockChangeLockPatternLayout) findViewById(R.id.antitheft_main_root_layout);
        changeLockPatternLayout.refreshLayout(backupPageEnabled);
        changeLockPatternLayout.setVaultPassword(setVaultPassword);
        changeLockPatternLayout.setChangeFragmentListener(changeFragmentListener);
        changeLockPatternLayout.setupFromIntent(intent);
        changeLockPatternLayout.setTitleDecorator(recommendController);
        // The controller receives the pattern layout as the PATTERN screen; initPasswordLayout
        // registers the PASSCODE one the same way.
        recommendController.showLockScreen(getContext(), intent, UnlockMode.PATTERN, changeLockPatternLayout);
    }

    /**
     * Translates child-layout events into PasswordLifecycle calls: a reset starts the
     * safe-question step, onShow signals a saved password, enabled changes map to setStealth, and
     * a mode change switches the visible child.
     */
    private PasswordStateListener changeFragmentListener = new PasswordStateListener() {

        @Override
        public void onReset() {
            if (changeListener != null) {
                changeListener.onStart();
            }
        }

        @Override
        public void onModeSelected(UnlockMode mode) {
            // Choosing the pattern mode destroys the recommend controller.
            if (mode == UnlockMode.PATTERN && recommendController != null) {
                recommendController.destroy();
            }
        }
        
        @Override
        public void onModeChanged(UnlockMode changed) {
            if (!launchedFromRecommend) {
                if (recommendController != null) {
                    recommendController.onPasswordTypeChanged(changed);
                }
                // Only the child matching the new mode becomes visible; any other mode hides both
                // children.
                changeLockPatternLayout.setVisibility(changed == UnlockMode.PATTERN );
                changePasswordLayout.setVisibility(changed == UnlockMode.PASSCODE );
            } else {
                if (changeListener != null) {
                    changeListener.onDestroy();
                }
            }
        }

        @Override
        public void onShow() {
            if (changeListener != null) {
                changeListener.onStop();
            }
        }
        
        @Override
        public void onHide() {
            
        }

        @Override
        public void onEnabledChanged(boolean enabled){
            if (changeListener != null) {
                changeListener.setStealth(enabled);
            }
        }

    };

    private void initPasswordLayout(Intent intent) {
        ViewStub viewStub = (ViewStub)findViewById(R.id.change_password);
        viewStub.setLayoutResource(R.layout.intl_activity_layout_applock_password_setting);
        viewStub.inflate();
        changePasswordLayout = (AppLockChangePasswordLayout) findViewById(R.id.applock_password_setting_layout);
        // The second argument is true only when an intent carries the caller-id extra set to true.
        changePasswordLayout.setup(backupPageEnabled,
                intent != null && intent.getBooleanExtra(AppLockChangePasswordActivity.EXTRA_REQUEST_BY_CALLER_ID, false));
        changePasswordLayout.setVaultPassword(setVaultPassword);
        changePasswordLayout.setChangeFragmentListener(changeFragmentListener);
        changePasswordLayout.readIntentExtras(intent);
        changePasswordLayout.setTitleDecorator(recommendController);
        recommendController.showLockScreen(getContext(), intent, UnlockMode.PASSCODE, changePasswordLayout);
    }

    private void updateLayoutVisibility(UnlockMode impl) {
        // An explicit mode also reports which layout was shown; NONE reports nothing.
        if(UnlockMode.NONE!=impl){
            reportModeShown(impl);
            if (UnlockMode.PASSCODE == impl) {
                passcodeShown = true;
                changePasswordLayout.setVisibility(true);
                changeLockPatternLayout.setVisibility(false);
            } else if(UnlockMode.PATTERN == impl){
                passcodeShown = false;
                changePasswordLayout.setVisibility(false);
                changeLockPatternLayout.setVisibility(true);
            }
        } else {
            // no mode requested: decide which layout to show from the stored settings
            if(setVaultPassword) {
                // With a vault controller: an empty password shows passcode only when the pattern is
                // not enabled, and a non-empty one shows passcode when the vault uses passcode and
                // pattern otherwise. With no controller, passcodeShown keeps its previous value.
                BackupController controller = VaultServiceLocator.getVaultService();
                if(controller!=null) {
                    if(TextUtils.isEmpty(controller.getVaultPassword())) {
                        passcodeShown = !AppLockPrefs.getInstance().isPatternEnabled();
                    } else if(controller.isUsePasscode()) {
                        passcodeShown = true;
                    } else passcodeShown =false;
                }
            } else if(AppLockPrefs.getInstance().isPatternEnabled() || launchedFromRecommend) {
                passcodeShown = true;
            } else {
                passcodeShown = false;
            }
            if(passcodeShown) {
                changePasswordLayout.setVisibility(true);
                changeLockPatternLayout.setVisibility(false);
            } else {
                changePasswordLayout.setVisibility(false);
                changeLockPatternLayout.setVisibility(true);
            }
        }
    }
    
    private void reportModeShown(UnlockMode impl) {
        // PASSCODE reports position 7 and any other mode 8; a second record uses 43 for vault
        // passwords and 41 otherwise.
        int whichposition = (UnlockMode.PASSCODE == impl) ? 7 : 8;
        AppLockReporter.reportInfocRecord(new AppLockPromotionReport(whichposition), 1);
        int positionvault = setVaultPassword ? 43 : 41;
        AppLockReporter.reportInfocRecord(new AppLockPromotionReport(6,
                positionvault), 1);
    }
    
    protected void readIntentExtras(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.hasExtra(AppLockChangePasswordActivity.EXTRA_REQUEST_BY_BACKUP_PAGE)) {
            backupPageEnabled = true;
        }
        if (intent.hasExtra(AppLockChangePasswordActivity.EXTRA_SET_VAULT_PASSWORD)) {
            // setVaultPassword changes only when the extra is present; otherwise it keeps its
            // false default.
            setVaultPassword = intent.getBooleanExtra(AppLockChangePasswordActivity.EXTRA_SET_VAULT_PASSWORD, false);
        }
        // A missing extra yields 0.
        changePasswordSource = 
                intent.getIntExtra(AppLockChangePasswordActivity.EXTRA_CHANGE_PASSWORD_SOURCE, 0);
    }


    /**
     * Called from the activity's onResume.
     */
    public void resumeRecommend() {
        if (recommendController != null) {
           recommendController.showLayout(); 
        }
    }
    
    /**
     * Paired with resumeRecommend and called from the activity's onPause.
     */
    public void pauseRecommend() {
        if (recommendController != null) {
            recommendController.hideLayout();
        }
    }
    
    public boolean hasPendingInput() {
        // True when either child reports finished input; the activity uses this on back to save
        // instead of cancelling.
        return (changePasswordLayout != null && changePasswordLayout.isCompleted())
                || (changeLockPatternLayout != null && changeLockPatternLayout.isPatternCompleted());
    }
}
