/*
 * Only ever forces the result to true. For other stacks, or while the switch is off, the method's
 * own logic decides, so this hook never removes a glint.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.module.modules.OldVisualsModule;

import net.minecraft.class_1799;
import net.minecraft.class_1802;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/// Forces the enchantment glint on potion, splash potion and lingering potion
/// stacks when enabled.
@Mixin(class_1799.class)
public abstract class PotionGlintMixin {
    @Inject(method = "method_7958", at = @At("HEAD"), cancellable = true)
    private void crescent$potionGlint(CallbackInfoReturnable<Boolean> cir)
    {
        if (!OldVisualsModule.isPotionGlintEnabled()) return;

        class_1799 stack = (class_1799) (Object) this;
        // method_31574 tests the stack's item against each of the three; a match sets true and
        // skips the original body.
        if (stack.method_31574(class_1802.field_8574)
            || stack.method_31574(class_1802.field_8436)
            || stack.method_31574(class_1802.field_8150)
        ) cir.setReturnValue(true);
    }
}
