/*
 * LockPatternView that sets minCellCount to 3 after the base constructor runs.
 */
package ks.cm.antivirus.applock.lockpattern;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Password-specific LockPatternView
 */
public class PasswordLockPatternView extends LockPatternView {
    
    public PasswordLockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        minCellCount = 3;
    }
}
