/*
 * Lets other code call RenderSystem's pollEvents through crescent$pollEvents. The throwing body
 * runs only if the invoker was not applied.
 */
package com.ralrorio.core.mixins;

import com.mojang.blaze3d.systems.RenderSystem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(RenderSystem.class)
public interface RenderSystemInvoker {
    @Invoker("pollEvents")
    static void crescent$pollEvents() {
        throw new AssertionError();
    }
}
