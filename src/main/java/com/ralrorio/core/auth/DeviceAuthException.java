package com.ralrorio.core.auth;

/**
 * The saved refresh token was refused, so the account has to be approved again through a new sign-in.
 */
public class DeviceAuthException extends AuthException {
    public DeviceAuthException(String message) {
        super(message);
    }
}
