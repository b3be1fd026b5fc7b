/*
 * Holds a status code and message. The code is -1 until setCode is called.
 */
package com.drarivik.cyrero.sdk.http.request;

public class StatusInfo {

    private int code = -1;

    private String message = null;

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
