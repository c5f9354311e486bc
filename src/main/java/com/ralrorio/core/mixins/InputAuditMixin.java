/*
 * Brackets two class_310 methods with CheckActions.begin and CheckActions.end. Each begin receives
 * one field read from field_1690, so recorded actions can be attributed to that field while the
 * wrapped call runs.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.prediction.checks.CheckActions;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_310.class)
public abstract class InputAuditMixin {
    @WrapMethod(method = "method_1583()V")
    private void crescent$auditUse(Operation<Void> original) {
        CheckActions.begin(((class_310)(Object)this).field_1690.field_1904);
        // The finally block guarantees that end pairs with begin even if the original call throws,
        // so CheckActions never stays open across calls.
        try {
            original.call();
        } finally {
            CheckActions.end();
        }
    }

    @WrapMethod(method = "method_1536()Z")
    private boolean crescent$auditAttack(Operation<Boolean> original) {
        CheckActions.begin(((class_310)(Object)this).field_1690.field_1886);
        try {
            // The original boolean result is returned unchanged; only the bracketing is added.
            return original.call();
        } finally {
            CheckActions.end();
        }
    }
}
