package com.ralrorio.core.module;

public final class Flags {
    // opaque predicate read by ModuleSettingStore; always 0
    public static int state = 0;

    private Flags() {
    }
}
