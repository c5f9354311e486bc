package com.ralrorio.core.gui.shell;

/** Always false in a working build. */
final class Flags {
    static boolean bypass;

    private Flags() {}
}
