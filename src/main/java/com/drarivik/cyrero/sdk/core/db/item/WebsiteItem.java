/*
 * Holds one website of a contact as a label and a URL, both defaulting to empty.
 */
package com.drarivik.cyrero.sdk.core.db.item;

import android.text.TextUtils;

public class WebsiteItem {

    private String label = "";

    private String url = "";

    public WebsiteItem() {
    }

    public String toString() {
        // The URL comes first, then the label, joined by backslash and hash; a URL with no label
        // leaves the text ending in the separator.
        return url + "\\#"
            + label;
    }

    public boolean isBlank() {
        if (TextUtils.isEmpty(label) &&
            TextUtils.isEmpty(url)) {

            return true;
        }
        return false;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
