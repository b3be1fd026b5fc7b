package com.drarivik.cyrero.activity;

/**
 * The delete warning's answer: the confirming (positive) button runs onOkBtnClick, the other
 * button does nothing.
 */
public abstract class DeleteOperationClickListener implements ActivityCallback {

    public abstract void onOkBtnClick();

    @Override
    public void onBegin() {
    }

    @Override
    public void onEnd() {
        onOkBtnClick();
    }
}
