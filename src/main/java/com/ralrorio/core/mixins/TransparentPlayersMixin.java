/*
 * All three hooks share one static flag in ColorOverlayModule. It is set from shouldRender(state)
 * at the head of method_4054 and cleared at its return. Both wrapped calls read that flag rather
 * than the state, so they act only while a selected player's render is in progress. The
 * translucent override in method_24302 is the one hook that checks shouldRender directly instead
 * of the flag.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.module.modules.ColorOverlayModule;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_10042;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_12249;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Renders players transparent when {@link ColorOverlayModule} selects them:
 * a flag is set for the duration of the render, the translucent layer is
 * forced, and while the flag is set the layer and the tint colour are replaced.
 */
@Mixin(class_922.class)
public class TransparentPlayersMixin
{
    /** Set the flag for the duration of the render. */
    @Inject(method = "method_4054(Lnet/minecraft/class_10042;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_12075;)V", at = @At("HEAD"))
    private void crescent$beginFade(class_10042 state, class_4587 matrices, class_11659 queue,
            class_12075 camera, CallbackInfo ci)
    {
        // setBypass runs on every render, with false for unselected players, so a flag left by an
        // earlier player is overwritten before any wrap reads it.
        ColorOverlayModule.setBypass(ColorOverlayModule.shouldRender(state));
    }

    @Inject(method = "method_4054(Lnet/minecraft/class_10042;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_12075;)V", at = @At("RETURN"))
    private void crescent$endFade(class_10042 state, class_4587 matrices, class_11659 queue,
            class_12075 camera, CallbackInfo ci)
    {
        // Clearing here means any isBypassed check after this render reads false.
        ColorOverlayModule.setBypass(false);
    }

    /** Force the translucent path for players the module selects. */
    @ModifyVariable(method = "method_24302", at = @At("HEAD"), ordinal = 1, argsOnly = true)
    private boolean crescent$forceTranslucent(boolean vanillaTranslucent, class_10042 state)
    {
        // ordinal = 1 with argsOnly selects the second boolean parameter of method_24302. The OR
        // means the module can only turn translucency on, never off.
        return vanillaTranslucent || ColorOverlayModule.shouldRender(state);
    }

    /** While the flag is set, use the {@code method_76000} layer instead.
     *  require = 0: a missing call does not fail the mixin. */
    @WrapOperation(method = "method_24302", at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_12249;method_75998(Lnet/minecraft/class_2960;)Lnet/minecraft/class_1921;"),
            require = 0)
    private class_1921 crescent$overlayCapableLayer(class_2960 skinTexture, Operation<class_1921> original)
    {
        // The swap happens only when this call runs while the flag is set, that is, between the
        // HEAD and RETURN hooks of method_4054 for a selected player. It keeps the same skin
        // texture.
        if (ColorOverlayModule.isBypassed())
            return class_12249.method_76000(skinTexture);
        return original.call(skinTexture);
    }

    /** While the flag is set, let the module adjust the tint colour.
     *  require = 0: a missing call does not fail the mixin. */
    @WrapOperation(method = "method_4054(Lnet/minecraft/class_10042;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_12075;)V",
                   at = @At(value = "INVOKE", target = "Lnet/minecraft/class_9848;method_61322(II)I"),
                   require = 0)
    private int crescent$fadeTint(int rgb, int alpha, Operation<Integer> original)
    {
        // The original tint is computed first and then, under the flag, given to entityColor as
        // one packed int. The module therefore adjusts the vanilla result rather than starting
        // from rgb and alpha.
        int argb = original.call(rgb, alpha);
        if (ColorOverlayModule.isBypassed())
            return ColorOverlayModule.entityColor(argb);
        return argb;
    }
}
