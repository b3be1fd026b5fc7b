/*
 * Base result of a server call: an error code and an optional message. A code of 0 means success.
 * The code starts at -1, so a result whose reply never set it reads as a failure.
 */
package com.drarivik.user.core.b.model;

public class ApiResult {

    // {"error":0}
    private int errorCode = -1;

    private String message = null;

    /**
     *@param errorCode 0表示操作正确, 不为0则表示错误
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
