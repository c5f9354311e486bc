package com.ralrorio.core.module.modules;

// Opaque predicate of the obfuscated code: never set, so always false.
public final class ModuleFlags {
    public static boolean debugFlag;
}
