/*
 * Runs on the UI handler once BackupCheckRunnable finds that recovery is needed, and opens the
 * recovery prompt.
 */
package ks.cm.antivirus.vault.ui;

class BackupCheckPostRunnable implements Runnable {
    final BackupCheckRunnable outer;
    BackupCheckPostRunnable(BackupCheckRunnable outer) {
        this.outer = outer;
    }
    @Override
    public void run() {
        this.outer.outer.showRecoveryPrompt();
    }
}
