package com.drarivik.cyrero.sdk.core.db.item;

import android.text.TextUtils;

/**
 * One instant-messaging entry of a contact: the handle (source), its type (target), the protocol
 * (parent) and the custom protocol name (suffix).
 */
public class PathKey {

    private String source = "";

    private String target = "";

    private String parent = "";

    private String suffix = "";

    public PathKey() {
    }

    /**
     * The four fields in declaration order, each pair separated by "\#", the form ContactsDb and
     * ContactReader split.
     */
    public String toString() {
        return source + "\\#" + target + "\\#" + parent + "\\#" + suffix;
    }

    /**
     * Empty when the handle is null or empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(source);
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}
