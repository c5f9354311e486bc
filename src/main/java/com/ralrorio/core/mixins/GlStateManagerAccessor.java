/*
 * Exposes GlStateManager's static readFbo and writeFbo fields for both reading and writing.
 */
package com.ralrorio.core.mixins;

import com.mojang.blaze3d.opengl.GlStateManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(GlStateManager.class)
public interface GlStateManagerAccessor {

    /**
     * The AssertionError bodies never run, because Mixin replaces each static accessor body with
     * the field access.
     */
    @Accessor("readFbo")
    static int getReadFbo() { throw new AssertionError(); }

    @Accessor("readFbo")
    static void setReadFbo(int value) { throw new AssertionError(); }

    @Accessor("writeFbo")
    static int getWriteFbo() { throw new AssertionError(); }

    @Accessor("writeFbo")
    static void setWriteFbo(int value) { throw new AssertionError(); }
}
