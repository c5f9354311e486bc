/*
 * Hooks class_746 to report how far the sent position moves in each send, refresh highlight
 * tracking, widen one item-use check, hand the sounds it plays to OptimizerHooks and let
 * BlastGuard override a raycast result. The three sent-position fields are copied at the HEAD of
 * method_3136 and compared at its TAIL, so ProjectileOptimizer receives only the change made during
 * that one call.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.render3.HighlightTracker;
import com.ralrorio.core.optimize.BlastGuard;
import com.ralrorio.core.optimize.ProjectileOptimizer;
import com.ralrorio.core.optimize.OptimizerHooks;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.minecraft.class_1297;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_3414;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_746.class)
public abstract class ClientPlayerEntityMixin {
    @Shadow
    private double field_3926;
    @Shadow
    private double field_3940;
    @Shadow
    private double field_3924;
    /**
     * Copies of field_3926, field_3940 and field_3924 taken at the start of method_3136.
     */
    @Unique
    private double crescent$sentX;
    @Unique
    private double crescent$sentY;
    @Unique
    private double crescent$sentZ;

    @Inject(method = {"method_3136"}, at = {@At("HEAD")})
    private void crescent$beforeMovementSent(CallbackInfo ci) {
        crescent$sentX = field_3926;
        crescent$sentY = field_3940;
        crescent$sentZ = field_3924;
    }

    // Report how far the last sent position moved
    @Inject(method = {"method_3136"}, at = {@At("TAIL")})
    private void crescent$afterMovementSent(CallbackInfo ci) {
        // For example, if field_3926 goes from 10.0 to 10.5 during the call and the other two do
        // not change, the recorded vector is (0.5, 0, 0). A call that leaves all three unchanged
        // records a zero vector.
        ProjectileOptimizer.recordPosition(new class_243(field_3926 - crescent$sentX, field_3940 - crescent$sentY,
                field_3924 - crescent$sentZ));
    }

    /**
     * Runs at the HEAD of every method_5773 call, so HighlightTracker updates once per call.
     */
    @Inject(method = {"method_5773()V"}, at = {@At("HEAD")})
    private void crescent$agePopChams(CallbackInfo ci) {
        HighlightTracker.updateAll();
    }

    @ModifyExpressionValue(method = {"method_67270"}, at = @At(value = "INVOKE", target = "Lnet/minecraft/class_746;method_6115()Z"))
    private boolean crescent$holdUseSlowdown(boolean actuallyUsing) {
        // Also count as using an item while a held use is active
        return actuallyUsing || OptimizerHooks.isActiveHud();
    }

    // A sound of a use held on the client, which the server's copy of it is matched against
    @Inject(method = {"method_5783"}, at = {@At("HEAD")})
    private void crescent$heldUseSound(class_3414 sound, float volume, float pitch, CallbackInfo ci) {
        OptimizerHooks.onPlaySound((class_746) (Object) this, sound, volume, pitch);
    }

    @Inject(method = "method_76762(FLnet/minecraft/class_1297;)Lnet/minecraft/class_239;", at = @At("HEAD"), cancellable = true)
    private void crescent$anchorPhantomTarget(float frameTime, class_1297 vehicle,
                                              CallbackInfoReturnable<class_239> cir) {
        // A non-null result from BlastGuard.raycastFrom replaces the vanilla result and skips the
        // vanilla method. A null result lets vanilla compute the result as usual.
        class_239 corrected = BlastGuard.raycastFrom(vehicle, ((class_746) (Object) this).method_55754(), frameTime);

        if (corrected != null) {
            cir.setReturnValue(corrected);
        }
    }
}
