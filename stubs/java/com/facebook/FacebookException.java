/*
 * Stand-in for Facebook's Android SDK FacebookException (com.facebook).
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
