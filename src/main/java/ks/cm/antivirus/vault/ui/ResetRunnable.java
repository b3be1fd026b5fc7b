/*
 * Used as refreshTask: closes the progress view and restores the title buttons, then reloads the
 * photo list.
 */
package ks.cm.antivirus.vault.ui;

class ResetRunnable implements Runnable {
    final VaultMainFragment outer;
    ResetRunnable(VaultMainFragment outer) {
        this.outer = outer;
    }
    @Override
    public void run() {
        outer.resetProgressView();
        this.outer.listPresenter.refreshPhotos(false, 0);
    }
}
