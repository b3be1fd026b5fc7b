/*
 * Three result callbacks, each of which passes a js string and a data string.
 */
package com.drarivik.user.callback;

public interface UserCallback {

    public void onSuccess(String js, String data);

    public void onFailure(String js, String data);

    public void onCancel(String js, String data);

}
