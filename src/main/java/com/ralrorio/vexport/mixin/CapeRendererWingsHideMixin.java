/*
 * Wraps the whole render method of a cape renderer that is named by string and not remapped. It
 * decides on each call, from the render state, whether the original runs at all. States that do
 * not implement WingRenderStateAccess always fall through to the original.
 */
package com.ralrorio.vexport.mixin;

import com.ralrorio.clickgui.wings.WingRenderStateAccess;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.class_10055;
import net.minecraft.class_11659;
import net.minecraft.class_4587;
import net.minecraft.class_572;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Makes the cape renderer skip the cape while the render state has wings equipped.
 */
@Mixin(targets = "com/ralrorio/core/cosmetics/renderer/cape/CapeRenderer", remap = false)
public abstract class CapeRendererWingsHideMixin {

    /**
     * Wings on: drop the cape this frame.
     */
    @WrapMethod(method = "render", remap = false)
    private static boolean crescentVex$hideCapeUnderWings(final class_4587 poseStack,
                                                          final class_11659 commandQueue,
                                                          final int light,
                                                          final class_10055 state,
                                                          final class_572<?> model,
                                                          final Operation<Boolean> original) {
        // Any Throwable from the wing lookup is swallowed, so a failure there falls back to
        // drawing the cape instead of breaking the frame.
        try {
            if (state instanceof WingRenderStateAccess) {
                final String w = ((WingRenderStateAccess) state).crescent$wing();
                // A null or empty wing id means no wings are equipped, so the cape is still drawn.
                if (w != null && !w.isEmpty()) {
                    // Returns true without calling the original, so the cape is never submitted
                    // for this state.
                    return true;
                }
            }
        } catch (final Throwable ignored) {
        }
        return original.call(poseStack, commandQueue, light, state, model);
    }
}
