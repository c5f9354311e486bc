package com.ralrorio.core.social;

/** The switch the friend notifications read. */
final class RuntimeGuard {
    /** Always 0 in use. */
    static int state;

    private RuntimeGuard() {}
}
