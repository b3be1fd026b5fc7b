/*
 * Two-hook callback contract; implementers react to a begin and to an end.
 */
package com.drarivik.cyrero.activity;

public interface ActivityCallback {

    public void onBegin();
    public void onEnd();
}
