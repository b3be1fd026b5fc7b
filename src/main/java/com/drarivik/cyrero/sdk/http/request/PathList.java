/*
 * Named list of path strings. It starts as an empty list, which getPaths returns live.
 */
package com.drarivik.cyrero.sdk.http.request;

import java.util.ArrayList;
import java.util.List;

public class PathList extends NamedItem {

    private List<String> paths = new ArrayList<String>();

    public List<String> getPaths() {
        return this.paths;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

}
