/*
 * Stand-in for Facebook's Android SDK GraphResponse (com.facebook): the answer to a GraphRequest.
 */
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {
    private final JSONObject mJsonObject;
    private final String mError;

    GraphResponse(JSONObject jsonObject, String error) {
        mJsonObject = jsonObject;
        mError = error;
    }

    public JSONObject getJSONObject() {
        return mJsonObject;
    }

    /** What went wrong, or null when the request got its answer. */
    public String getError() {
        return mError;
    }
}
