package com.ralrorio.core.perf;

/** Set once the client has started; until then rendering meshes start small. */
public final class PerfFlags {
    public static volatile boolean ready;

    private PerfFlags() {
    }
}
