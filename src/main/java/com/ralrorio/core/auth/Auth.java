package com.ralrorio.core.auth;

import java.security.SecureRandom;
import java.util.Random;

/** Shared sign-in state. */
final class Auth {
    /** Source of secret bytes (keys, verifiers). */
    static final Random random = new SecureRandom();

    private Auth() {}
}
