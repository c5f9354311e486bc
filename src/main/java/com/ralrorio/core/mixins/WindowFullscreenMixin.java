/*
 * Routes the window's monitor changes through FullscreenManager, which turns exclusive fullscreen into a
 * borderless window the size of the monitor and puts the decoration back when leaving it. CompatPlugin
 * leaves this mixin out when a mod that owns the window is loaded.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.util.FullscreenManager;

import net.minecraft.class_1041;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_1041.class)
public abstract class WindowFullscreenMixin
{
    @Redirect(method = "method_4479", at = @At(value = "INVOKE",
            target = "Lorg/lwjgl/glfw/GLFW;glfwSetWindowMonitor(JJIIIII)V", remap = false))
    private void crescent$setWindowMonitor(long window, long monitor, int x, int y, int width, int height,
                                           int refreshRate)
    {
        if (monitor != 0L)
        {
            FullscreenManager.setWindowMonitor(window, monitor, x, y, width, height, refreshRate);
        }
        else
        {
            FullscreenManager.updateWindowMonitor(window, monitor, x, y, width, height, refreshRate);
        }
    }
}
