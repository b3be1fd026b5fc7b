/*
 * Plain name and size pair with public fields. The defaults are an empty name and size 0.
 */
package com.drarivik.cyrero.sdk.http.request;

public class ItemInfo {

    public String name = "";
    public int size = 0;
}
