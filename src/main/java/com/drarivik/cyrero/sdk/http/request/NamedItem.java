/*
 * Base for items that carry a name. The name is null until set.
 */
package com.drarivik.cyrero.sdk.http.request;

public class NamedItem {

    private String name = null;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
