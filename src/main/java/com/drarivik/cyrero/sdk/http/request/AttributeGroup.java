/*
 * Named group of attributes with a title. The name comes from NamedItem, and the string-keyed
 * attribute map starts empty.
 */
package com.drarivik.cyrero.sdk.http.request;

import java.util.HashMap;
import java.util.Map;

public class AttributeGroup<T> extends NamedItem {

    private String title = null;

    private Map<String, Attribute<T>> attributes = new HashMap<String, Attribute<T>>();

    public void setTitle(String title) {
        this.title = title;

    }

    public String getTitle() {
        return this.title;
    }
}
