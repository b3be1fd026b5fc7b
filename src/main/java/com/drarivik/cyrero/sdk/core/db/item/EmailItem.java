/*
 * Holds one email entry of a contact as three strings defaulting to empty, with a joined text form
 * and a blank test.
 */
package com.drarivik.cyrero.sdk.core.db.item;

import android.text.TextUtils;

public class EmailItem {

    private String label = "";

    private String address = "";

    private String type = "";

    public EmailItem() {
    }

    public String toString() {
        return address + "\\#" +
                       label + "\\#" +
                       type;
    }

    public boolean isBlank() {
        if (TextUtils.isEmpty(label) &&
            TextUtils.isEmpty(address) &&
            TextUtils.isEmpty(type)) {

            return true;
        }

        return false;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
