/*
 * Three injections on method_3347 cooperate through a thread-local. The head hook stores the
 * class_3610 argument, the argument modifier on each method_23072 call reads it to pick a colour,
 * and the return hook removes it. Because the slot is per thread, calls running on different
 * threads each see their own fluid.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.module.modules.VisualsModule;

import net.minecraft.class_1920;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3486;
import net.minecraft.class_3610;
import net.minecraft.class_4588;
import net.minecraft.class_775;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

/**
 * Tints fluid vertices.
 * <p>
 * The fluid state is captured per thread when {@code method_3347} starts and
 * cleared when it returns, so the red/green/blue {@link Args} (indices 4-6)
 * of its {@code method_23072} calls can be replaced based on the fluid.
 */
@Mixin(class_775.class)
public abstract class AmbienceFluidRendererMixin {

    /**
     * Holds a value only between the head and the return of method_3347 on the current thread, and
     * is null outside that window.
     */
    @Unique
    private static final ThreadLocal<class_3610> crescent$fluidState = new ThreadLocal<>();

    @Inject(method = "method_3347", at = @At("HEAD"))
    private void crescent$captureFluidState(class_1920 world, class_2338 pos, class_4588 vertices, class_2680 state, class_3610 fluid, CallbackInfo info) {
        crescent$fluidState.set(fluid);
    }

    @Inject(method = "method_3347", at = @At("RETURN"))
    private void crescent$clearFluidState(class_1920 world, class_2338 pos, class_4588 vertices, class_2680 state, class_3610 fluid, CallbackInfo info) {
        // remove drops the entry entirely, so a later read on this thread gets null until the next
        // head injection stores a fluid.
        crescent$fluidState.remove();
    }

    @ModifyArgs(
            method = "method_3347",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_775;method_23072(Lnet/minecraft/class_4588;FFFFFFFFI)V")
    )
    private void crescent$overrideFluidVertexColor(Args args) {
        class_3610 fluid = crescent$fluidState.get();
        // With no captured fluid there is nothing to match against, so the vertex keeps its
        // original colour.
        if (fluid == null) {
            return;
        }
        VisualsModule visuals = VisualsModule.getInstance();
        if (visuals == null || !visuals.isEnabled()) {
            return;
        }
        int color;
        // Each fluid tag has its own toggle and colour.
        if (visuals.isWaterTintEnabled() && fluid.method_15767(class_3486.field_15517)) {
            // field_15517 is tested first, so a fluid matching both tags with both toggles on
            // takes the water tint colour.
            color = visuals.getWaterTintColor();
        } else if (visuals.isLavaTintEnabled() && fluid.method_15767(class_3486.field_15518)) {
            color = visuals.getLavaTintColor();
        } else {
            return;
        }
        // Arguments 4 to 6 receive floats in the range 0 to 1, so 0x3366FF gives 0.2, 0.4 and 1.0;
        // all other arguments are passed through as given.
        args.set(4, ((color >> 16) & 0xFF) / 255.0f);
        args.set(5, ((color >> 8) & 0xFF) / 255.0f);
        args.set(6, (color & 0xFF) / 255.0f);
    }
}
