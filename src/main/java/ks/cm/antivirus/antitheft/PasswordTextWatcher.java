package ks.cm.antivirus.antitheft;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import ks.cm.antivirus.main.GlobalPref;

/**
 * Checks the digits typed on the lock screen against the unlock password of the remote lock.
 * The right password unlocks; a wrong one costs an attempt, and when none are left the input is
 * locked out for a while.
 */
class PasswordTextWatcher implements TextWatcher {
    final ScreenLockWindow window;

    PasswordTextWatcher(ScreenLockWindow window) {
        this.window = window;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String password = GlobalPref.getInstance().getUnlockPassword();
        String typed = s.toString();
        if (TextUtils.isEmpty(password) || typed.length() < password.length()) {
            return;
        }
        if (typed.equals(password)) {
            window.unlockPending = true;
            window.dismissLock();
        } else {
            window.maxAttempts--;
            window.clearInput();
            if (window.maxAttempts <= 0) {
                window.lockInput();
            } else {
                window.updateLockTitle(2);
            }
        }
    }
}
