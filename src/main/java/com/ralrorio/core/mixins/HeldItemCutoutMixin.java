/*
 * Decides, once per model instance, whether every distinct sprite used by its quads has only alpha
 * 0 or 255 pixels. For qualifying models it swaps the layer chosen by the wrapped Function.apply
 * call for the class_12249 layer built from class_1059.field_64467. The vanilla lookup always runs
 * first; the swap applies only when mode.method_29998() is true and vanilla picked
 * class_4722.method_29382(). The result is cached in crescent$binaryAlpha.
 */
package com.ralrorio.core.mixins;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.class_1011;
import net.minecraft.class_10430;
import net.minecraft.class_10442;
import net.minecraft.class_10444;
import net.minecraft.class_1059;
import net.minecraft.class_11566;
import net.minecraft.class_12249;
import net.minecraft.class_1799;
import net.minecraft.class_4722;
import net.minecraft.class_638;
import net.minecraft.class_777;
import net.minecraft.class_811;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Swaps the translucent item layer for the cutout one when every sprite of the model has only fully
 * opaque or fully transparent pixels. The check runs once per model and is cached.
 */
@Mixin(class_10430.class)
public abstract class HeldItemCutoutMixin {

    @Shadow @Final private List<class_777> field_56959;

    /**
     * Null means not yet computed; once set it is never recomputed, so it assumes field_56959 does
     * not change afterwards.
     */
    @Unique private Boolean crescent$binaryAlpha;

    @WrapOperation(method = "method_65584(Lnet/minecraft/class_10444;Lnet/minecraft/class_1799;Lnet/minecraft/class_10442;Lnet/minecraft/class_811;Lnet/minecraft/class_638;Lnet/minecraft/class_11566;I)V",
            at = @At(value = "INVOKE", target = "Ljava/util/function/Function;apply(Ljava/lang/Object;)Ljava/lang/Object;"))
    private Object crescent$cutoutWhenBinary(
            Function<Object, Object> atlas,
            Object key,
            Operation<Object> original,
            class_10444 state,
            class_1799 stack,
            class_10442 model,
            class_811 mode,
            class_638 level,
            class_11566 owner,
            int light) {
        Object selected = original.call(atlas, key);
        // Any other mode or any other vanilla layer is passed through unchanged, so the pixel scan
        // only ever runs on this one path.
        if (!mode.method_29998() || selected != class_4722.method_29382()) {
            return selected;
        }
        if (this.crescent$binaryAlpha == null) {
            this.crescent$binaryAlpha = crescent$allBinary(this.field_56959);
        }
        return this.crescent$binaryAlpha ? class_12249.method_75990(class_1059.field_64467) : selected;
    }

    @Unique
    private static boolean crescent$allBinary(List<class_777> quads) {
        // Several quads often share one sprite; the set makes each sprite scanned only once.
        Set<Object> seen = new HashSet<>();
        for (class_777 quad : quads) {
            if (!seen.add(quad.comp_3724())) continue;
            // Only levels[0], the first level, is examined below; any further levels are not
            // checked.
            class_1011[] levels = ((SpriteContentsAccessor) quad.comp_3724().method_45851()).crescent$levels();
            if (levels == null || levels.length == 0 || levels[0] == null) {
                // No readable pixels: keep the vanilla layer.
                return false;
            }
            class_1011 image = levels[0];
            for (int y = 0; y < image.method_4323(); y++) {
                for (int x = 0; x < image.method_4307(); x++) {
                    // The unsigned shift leaves just the top byte as 0 to 255, for example
                    // 0x80FFFFFF gives 128; a signed shift would make that value negative.
                    int alpha = image.method_61940(x, y) >>> 24;
                    if (alpha != 0 && alpha != 255) return false;
                }
            }
        }
        // An empty quad list also returns true, since no pixel disproves it.
        return true;
    }
}
