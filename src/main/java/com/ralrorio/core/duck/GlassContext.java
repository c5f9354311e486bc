/*
 * Exposes a class_11246 GUI state and an optional scissor region that may be null.
 */
package com.ralrorio.core.duck;

import net.minecraft.class_11246;
import net.minecraft.class_8030;

import org.jetbrains.annotations.Nullable;

public interface GlassContext {
    class_11246 crescent$guiState();

    @Nullable
    class_8030 crescent$scissor();
}
