/*
 * Replaces the class_1087 returned by method_3335 on class_773 with an Empty wrapper whenever
 * BlockVisibility is active and hides that class_2680 state.
 */
package com.ralrorio.vexport.mixin;

import com.ralrorio.vexport.modules.BlockVisibility;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import java.util.List;

import net.minecraft.class_1058;
import net.minecraft.class_1087;
import net.minecraft.class_10889;
import net.minecraft.class_2680;
import net.minecraft.class_5819;
import net.minecraft.class_773;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_773.class)
public abstract class HidePlantsMixin {

    @ModifyReturnValue(method = "method_3335", at = @At("RETURN"))
    private class_1087 crescentVex$hide(class_1087 model, class_2680 state) {
        if (BlockVisibility.isActive() && BlockVisibility.isHidden(state)) {
            // A new wrapper is allocated on each call for a hidden state.
            return new Empty(model);
        }
        return model;
    }

    /**
     * method_68513 adds nothing to the output list, while method_68511 returns the wrapped model's
     * class_1058, so that query keeps its original answer.
     */
    private record Empty(class_1087 original) implements class_1087 {

        @Override
        public void method_68513(class_5819 random, List<class_10889> out) {
        }

        @Override
        public class_1058 method_68511() {
            return this.original.method_68511();
        }
    }
}
