package com.drarivik.cyrero.sdk.core.db.item;

import android.text.TextUtils;

/**
 * One phone number of a contact: the number (name), its type (owner) and its custom label (extra).
 */
public class TripleKey {

    private String name = "";

    private String owner = "";

    private String extra = "";

    public TripleKey() {
    }

    /**
     * The order is number, type, label joined by "&", the form ContactsDb and ContactReader split.
     */
    public String toString() {
        return name + "&" + owner + "&" + extra;
    }

    /**
     * Empty when the number is null or empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(name);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
