package com.ralrorio.core.module.modules;

// Opaque predicates of the obfuscated code: never set, so always false.
public final class Flags {
    public static boolean debugFlag;
    public static boolean bypassed;
}
