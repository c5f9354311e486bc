/*
 * Six injections into class_4603 each call RenderTweaks.getInstance() and keep the vanilla value
 * when it is null. The constant 40 is replaced by getPopTicks in method_70938 and, in both its int
 * and float forms, in method_70939, so the start and the render use the same length. method_70938
 * also zeroes the two shadowed offsets at its end. method_70939 is bracketed by an AlphaFade set
 * at HEAD and a reset at RETURN.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.module.modules.RenderTweaks;
import com.ralrorio.core.render.AlphaFade;

import net.minecraft.class_11659;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4603;
import net.minecraft.class_5819;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

/**
 * Customises the totem pop animation from {@link RenderTweaks}: the sprite
 * size, set at the first {@code method_22905} call in {@code method_70939},
 * the animation length of 40 ticks, centring of the pop and a fade alpha
 * applied while the pop renders.
 */
@Mixin(class_4603.class)
public abstract class TotemPopMixin
{
    @Shadow private float field_59974;
    @Shadow private float field_59975;

    @ModifyArgs(method = "method_70939",
            at = @At(value = "INVOKE", ordinal = 0,
                    target = "Lnet/minecraft/class_4587;method_22905(FFF)V"))
    private void crescent$popSize(Args args)
    {
        RenderTweaks tweaks = RenderTweaks.getInstance();
        // Size is gated by isSizeChanged rather than isEnabled, so it switches separately from the
        // tick and centring changes.
        if (tweaks == null || !tweaks.isSizeChanged())
            return;
        float scaled = tweaks.getPopSize();
        // All three arguments get the same factor, keeping their ratio. For example, (0.5, 0.5,
        // 0.5) with a pop size of 2 becomes (1, 1, 1).
        args.set(0, (float) args.get(0) * scaled);
        args.set(1, (float) args.get(1) * scaled);
        args.set(2, (float) args.get(2) * scaled);
    }

    @ModifyConstant(method = "method_70938", constant = @Constant(intValue = 40))
    private int crescent$popTicks(int ticks)
    {
        RenderTweaks tweaks = RenderTweaks.getInstance();
        // When the module is disabled, the original 40 is returned unchanged.
        return tweaks != null && tweaks.isEnabled() ? tweaks.getPopTicks() : ticks;
    }

    @ModifyConstant(method = "method_70939", constant = @Constant(intValue = 40))
    private int crescent$popTicksRender(int ticks)
    {
        RenderTweaks tweaks = RenderTweaks.getInstance();
        return tweaks != null && tweaks.isEnabled() ? tweaks.getPopTicks() : ticks;
    }

    /**
     * The float 40.0F is a separate constant from the int 40 and needs its own hook. The int from
     * getPopTicks is widened, so 60 becomes 60.0F.
     */
    @ModifyConstant(method = "method_70939", constant = @Constant(floatValue = 40.0F))
    private float crescent$popTicksCurve(float ticks)
    {
        RenderTweaks tweaks = RenderTweaks.getInstance();
        return tweaks != null && tweaks.isEnabled() ? tweaks.getPopTicks() : ticks;
    }

    @Inject(method = "method_70938", at = @At("TAIL"))
    private void crescent$centrePop(class_1799 item, class_5819 random, CallbackInfo ci)
    {
        RenderTweaks tweaks = RenderTweaks.getInstance();
        // Centring requires isEnabled and isCentred together; otherwise the offsets set by
        // method_70938 stay as they are.
        if (tweaks == null || !tweaks.isEnabled() || !tweaks.isCentred())
            return;
        // Zero the offsets so the pop is drawn centred.
        field_59974 = 0.0F;
        field_59975 = 0.0F;
    }

    // The module's fade alpha is applied for the duration of the pop render.
    @Inject(method = "method_70939", at = @At("HEAD"))
    private void crescent$popFadeBegin(class_4587 matrices, float tickProgress, class_11659 renderQueue,
            CallbackInfo ci)
    {
        RenderTweaks tweaks = RenderTweaks.getInstance();
        if (tweaks != null && tweaks.isFadeEnabled())
            AlphaFade.setAlpha(tweaks.getFadeAlpha());
    }

    @Inject(method = "method_70939", at = @At("RETURN"))
    private void crescent$popFadeEnd(class_4587 matrices, float tickProgress, class_11659 renderQueue,
            CallbackInfo ci)
    {
        // The reset runs on every return, even when HEAD set no alpha, so the fade never stays
        // active after this render.
        AlphaFade.resetAlpha();
    }
}
