/*
 * Culls sign text by distance at the head of method_65828, only while
 * PerformanceFlags.isFarDetailEnabled() is true.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.perf.PerformanceFlags;

import net.minecraft.class_10529;
import net.minecraft.class_11659;
import net.minecraft.class_11971;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips drawing sign text more than 24 blocks (576 squared) away from the
 * camera.
 */
@Mixin(class_10529.class)
public abstract class SignTextDetailMixin {

    @Inject(method = "method_65828", at = @At("HEAD"), cancellable = true)
    private void crescent$skipFarText(class_11971 state, class_4587 matrices, class_11659 queue, boolean front, CallbackInfo ci) {
        if (!PerformanceFlags.isFarDetailEnabled()) return;
        class_2338 pos = state.field_62673;
        // Squared distance from the camera position to the block's centre, hence the 0.5 offsets;
        // comparing squares avoids a square root. Offsets of 20 and 15 give 400 + 225 = 625, above
        // 576, so the text is skipped; exactly 576 is still drawn.
        double distanceSq = class_310.method_1551().field_1773.method_19418().method_71156()
                .method_1028(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5);
        if (distanceSq > 576.0)
            ci.cancel();
    }
}
