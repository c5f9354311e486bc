package com.ralrorio.core.perf;

import net.minecraft.class_7;

/** Cached path node types. */
public final class PathTypes {
    public record Entry(class_7 type, int epoch) {
    }
}
