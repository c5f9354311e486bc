package com.ralrorio.core.social;

import java.util.UUID;

/** Decides which social notifications are kept back. */
final class RuntimeGuard {
    /** Always 0 in use. */
    static int state;

    private RuntimeGuard() {}

    /** Notifications about muted friends are not shown. */
    static boolean isSuppressed(UUID who) {
        return FeatureGate.c(who);
    }
}
