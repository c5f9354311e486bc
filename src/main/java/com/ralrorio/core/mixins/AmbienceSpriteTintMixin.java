/*
 * Passes each class_7764's field_40536 and field_40539 to TextureTinter.applyTint twice: once when
 * the constructor finishes and again at the start of method_45808. The shadow fields give the
 * injections access to the target's private final data.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.render2.TextureTinter;

import net.minecraft.class_1011;
import net.minecraft.class_2960;
import net.minecraft.class_7764;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_7764.class)
public abstract class AmbienceSpriteTintMixin {

    @Shadow
    @Final
    class_2960 field_40536;

    @Shadow
    @Final
    private class_1011 field_40539;

    @Inject(method = "<init>(Lnet/minecraft/class_2960;Lnet/minecraft/class_7771;Lnet/minecraft/class_1011;Ljava/util/Optional;Ljava/util/List;Ljava/util/Optional;)V", at = @At("RETURN"))
    private void crescent$tintOnLoad(CallbackInfo ci) {
        // Running at the constructor's return means both shadowed fields have already been
        // assigned when they are read.
        TextureTinter.applyTint(this.field_40536, this.field_40539);
    }

    @Inject(method = "method_45808", at = @At("HEAD"))
    private void crescent$tintBeforeMipmaps(int maxLevel, CallbackInfo ci) {
        // Running at the head means applyTint sees field_40539 before the rest of method_45808
        // reads it, whatever maxLevel is.
        TextureTinter.applyTint(this.field_40536, this.field_40539);
    }
}
