/*
 * Plain string key and value pair with public fields. Both default to empty strings.
 */
package com.drarivik.cyrero.sdk.http.request;

public class KeyValuePair {

    public String key = "";
    public String value = "";
}
