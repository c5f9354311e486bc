/*
 * Adjusts first-person held-item rendering at four points. It can force method_65910 to report the
 * same item, and it can cancel method_22976 entirely. After method_3224 it adds the ViewModel
 * transform to the matrix stack. Around the item draw in method_3228 it wraps a per-hand rotation
 * and scale from ViewModel.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.module.modules.PlayerFilterModule;
import com.ralrorio.core.module.modules.ViewModel;
import com.ralrorio.core.optimize.OptimizerHooks;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_11659;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_746;
import net.minecraft.class_759;
import net.minecraft.class_7833;
import net.minecraft.class_811;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_759.class)
public abstract class HeldItemRendererMixin {

    @Inject(method = "method_65910", at = @At("HEAD"), cancellable = true)
    private void crescent$consumableSwap(class_1799 previous, class_1799 current, CallbackInfoReturnable<Boolean> cir) {
        // Only forces true; when isSameItem is false the vanilla result stands.
        if (OptimizerHooks.isSameItem(previous, current)) cir.setReturnValue(true);
    }

    /**
     * Skips the first-person hand rendering entirely when the player filter module asks for it.
     */
    @Inject(method = "method_22976(FLnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_746;I)V", at = @At("HEAD"), cancellable = true)
    private void divine$optimalHideHands(float pitch, class_4587 matrices, class_11659 vertexConsumers, class_746 player, int light, CallbackInfo ci) {
        PlayerFilterModule pf = PlayerFilterModule.getInstance();
        // With no PlayerFilterModule instance the hands are always drawn.
        if (pf != null && pf.isIgnoreNpcs()) {
            ci.cancel();
        }
    }

    /**
     * Injected at RETURN so the ViewModel transform stacks on top of whatever placement vanilla
     * has already applied.
     */
    @Inject(method = "method_3224", at = @At("RETURN"))
    private void crescent$handPlacement(class_4587 matrices, class_1306 hand, float swingProgress, CallbackInfo ci) {
        class_746 player = class_310.method_1551().field_1724;
        if (player == null) return;
        // The boolean is true when the hand being placed equals the player's method_6068 value;
        // with no player, no transform is added.
        ViewModel.applyTransform(matrices, hand == player.method_6068());
    }

    /**
     * Applies the per-hand scale and swing rotation of the view model to first-person items.
     */
    @WrapOperation(method = "method_3228",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_759;method_3233(Lnet/minecraft/class_1309;Lnet/minecraft/class_1799;Lnet/minecraft/class_811;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;I)V"))
    private void crescent$handScale(class_759 renderer, class_1309 entity, class_1799 stack, class_811 displayContext, class_4587 matrices, class_11659 vertexConsumers, int light, Operation<Void> original) {
        boolean left = displayContext == class_811.field_4321;
        boolean right = displayContext == class_811.field_4322;
        // Display contexts other than field_4321 and field_4322 skip the scale and swing entirely.
        if (!left && !right) {
            original.call(renderer, entity, stack, displayContext, matrices, vertexConsumers, light);
            return;
        }

        class_746 p = class_310.method_1551().field_1724;
        // A missing player counts as the main hand. For the field_4322 context, main means
        // method_6068 is field_6183; for field_4321 it means field_6182.
        boolean mainHand = p == null || (right ? p.method_6068() == class_1306.field_6183
                                               : p.method_6068() == class_1306.field_6182);
        float scale = ViewModel.getScale(mainHand);
        class_1268 handSlot = mainHand ? class_1268.field_5808 : class_1268.field_5810;
        float swing = ViewModel.getSwingProgress(handSlot, class_310.method_1551().method_61966().method_60637(true));
        // Scale 1 and zero swing would be an identity change, so the push and pop are skipped.
        if (scale == 1.0f && swing == 0.0f) {
            original.call(renderer, entity, stack, displayContext, matrices, vertexConsumers, light);
            return;
        }

        // The push/pop pair keeps the rotation and scale confined to this one draw; without the
        // pop they would apply to every later draw.
        matrices.method_22903();
        // The sign flips by side, so a swing of 10 rotates field_4322 by -10 degrees and
        // field_4321 by +10.
        if (swing != 0.0f) matrices.method_22907(class_7833.field_40718.rotationDegrees(right ? -swing : swing));
        matrices.method_22905(scale, scale, scale);
        original.call(renderer, entity, stack, displayContext, matrices, vertexConsumers, light);
        matrices.method_22909();
    }
}
