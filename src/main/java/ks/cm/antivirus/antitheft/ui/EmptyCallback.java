/*
 * No-op SimpleCallback bound to the result cards by createResultCallback.
 */
package ks.cm.antivirus.antitheft.ui;

class EmptyCallback implements SimpleCallback {
    final AntiTheftResultFragment mFragment;

    EmptyCallback(AntiTheftResultFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onRun() {

    }
}
