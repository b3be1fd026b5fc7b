/*
 * Stand-in for Facebook's Android SDK FacebookAuthorizationException (com.facebook): sign-in
 * failed.
 */
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
