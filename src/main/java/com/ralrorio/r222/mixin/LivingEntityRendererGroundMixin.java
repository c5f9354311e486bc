/*
 * Connects the render state fill to the model render. The first injection records which entity
 * filled each state object, and the second calls sinkOffset after the model's method_2819 call in
 * method_4054. Because sinkOffset removes the pairing, each recorded state produces at most one
 * offset.
 */
package com.ralrorio.r222.mixin;

import com.ralrorio.r222.EmoteGroundFix;

import net.minecraft.class_10042;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_1309;
import net.minecraft.class_4587;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Translates the pose stack vertically by {@link EmoteGroundFix#sinkOffset} right after the model's
 * {@code method_2819} call.
 */
@Mixin(value = class_922.class, remap = false)
public abstract class LivingEntityRendererGroundMixin {

    /** Remembers which player a render state was filled from, so sinkOffset can find its emote. */
    @Inject(method = "method_62355(Lnet/minecraft/class_1309;Lnet/minecraft/class_10042;F)V", at = @At("TAIL"))
    private void crescent222$rememberPlayer(class_1309 entity, class_10042 state, float tickDelta, CallbackInfo ci) {
        EmoteGroundFix.rememberPlayer(entity, state);
    }

    @Inject(method = "method_4054(Lnet/minecraft/class_10042;"
            + "Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;"
            + "Lnet/minecraft/class_12075;)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_583;method_2819(Ljava/lang/Object;)V",
                    shift = At.Shift.AFTER))
    private void crescent222$plantTwerk(class_10042 state, class_4587 matrices,
                                        class_11659 collector, class_12075 cameraState,
                                        CallbackInfo ci) {
        try {
            // method_4038 supplies this renderer's model for measuring. Any exception is swallowed
            // so the entity still renders without the offset.
            float by = EmoteGroundFix.sinkOffset(((class_922) (Object) this).method_4038(), state);
            if (by != 0.0F) {
                // Applied after method_2819, so only what method_4054 draws with matrices from
                // this point on is moved.
                matrices.method_46416(0.0F, by, 0.0F);
            }
        } catch (Throwable ignored) {
        }
    }
}
