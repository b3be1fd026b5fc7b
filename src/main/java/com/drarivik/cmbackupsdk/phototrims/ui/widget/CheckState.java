/*
 * Three selection states, each carrying an int code set through setValue: 1, 2 and 3 in
 * declaration order.
 */
package com.drarivik.cmbackupsdk.phototrims.ui.widget;

public enum CheckState {
    ALL_CHECK(1), NOT_ALL_CHECK(2), NOT_CHECK(3);
    private int value;

    CheckState(int model) {
        this.setValue(model);
    }

    public void setValue(int value) {
        this.value = value;
    }

}
