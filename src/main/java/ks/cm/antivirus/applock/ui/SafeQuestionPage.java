/*
 * Shared by the set and verify controllers: confirm, plus resume and pause hooks.
 */
package ks.cm.antivirus.applock.ui;

interface SafeQuestionPage {
    public void confirm();

    public void onResume();

    public void onPause();
}
