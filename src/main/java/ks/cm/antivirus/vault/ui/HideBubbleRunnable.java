/*
 * Hides the title bar's backup bubble, and skips the call when no title layout is attached.
 */
package ks.cm.antivirus.vault.ui;

class HideBubbleRunnable implements Runnable {
    final VaultMainFragment outer;
    HideBubbleRunnable(VaultMainFragment outer) {
        this.outer = outer;
    }
    @Override
    public void run() {
        if (outer.titleLayout != null) {
            outer.titleLayout.setVaultBackupBubble(false);
        }
    }
}
