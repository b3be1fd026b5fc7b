/*
 * Stand-in for Facebook's Android SDK GraphResponse (com.facebook): the answer to a GraphRequest.
 */
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {
    private final JSONObject mJsonObject;

    GraphResponse(JSONObject jsonObject) {
        mJsonObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return mJsonObject;
    }
}
