package com.ralrorio.core.auth;

/**
 * A sign-in step failed with a message that can be shown to the user as it is.
 */
public class AuthException extends Exception {
    public AuthException(String message) {
        super(message);
    }
}
