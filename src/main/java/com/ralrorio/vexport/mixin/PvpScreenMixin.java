/*
 * Wraps the whole of class_4603's method_23070 so its drawing runs under a pose stack translated
 * along y by an amount read from PvpTweaks on each call. The pose change is pushed before the
 * call and popped after it, so it never outlasts the call.
 */
package com.ralrorio.vexport.mixin;

import com.ralrorio.vexport.modules.PvpTweaks;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.class_1058;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4603;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Shifts the first-person fire overlay down by {@link PvpTweaks#fireOverlayOffset}.
 */
@Mixin(class_4603.class)
public abstract class PvpScreenMixin {

    @WrapMethod(method = "method_23070")
    private static void crescentVex$lowFire(class_4587 pose, class_4597 buffers,
                                            class_1058 sprite, Operation<Void> original) {
        float offset = PvpTweaks.fireOverlayOffset;
        // Zero or negative values call straight through and avoid a needless push and pop. For
        // example, 0.3 translates the drawing by -0.3 on y.
        if (offset <= 0f) {
            original.call(pose, buffers, sprite);
            return;
        }

        pose.method_22903();
        pose.method_46416(0.0F, -offset, 0.0F);
        // The finally pops the pushed pose even if the original call throws, which keeps the
        // shared pose stack balanced for whatever renders next.
        try {
            original.call(pose, buffers, sprite);
        } finally {
            pose.method_22909();
        }
    }
}
