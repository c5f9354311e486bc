/*
 * Adds client-side behaviour to living entities: blocking item use, skipping the gliding method
 * for some players, hiding potion particles, and old-style swing, hurt camera, walking and death
 * handling. Most hooks compare this against the client's player field_1724 so they touch only the
 * local player. The old-walk and death hooks instead require the entity's world to pass the
 * client-side check method_8608. Module lookups through get() may return null, and each hook then
 * falls back to vanilla. It also implements UseState so other code can write the active item and
 * use time directly.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.duck.UseState;
import com.ralrorio.core.module.modules.EntityFade;
import com.ralrorio.core.module.modules.OldVisualsModule;
import com.ralrorio.core.module.modules.PlayerFilterModule;
import com.ralrorio.core.module.modules.ViewModel;
import com.ralrorio.core.optimize.OptimizerHooks;
import com.ralrorio.core.optimize.ServerChecker;
import com.ralrorio.core.prediction.FireworkPredictor;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2394;
import net.minecraft.class_310;
import net.minecraft.class_3532;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
public abstract class LivingEntityMixin implements UseState {
    /**
     * Death tick counter, advanced by the custom death timing below.
     */
    @Shadow
    public int field_6213;

    /**
     * Active item stack, written directly through UseState.
     */
    @Shadow
    protected class_1799 field_6277;

    /**
     * Item use ticks, written directly through UseState.
     */
    @Shadow
    protected int field_6222;

    /**
     * Swing tick counter, reset when ViewModel restarts a swing.
     */
    @Shadow
    public int field_6279;

    /**
     * Body yaw, rewritten by the old-walk body turn.
     */
    @Shadow
    public float field_6283;

    @Override
    public void crescent$setActiveItem(class_1799 item) {
        // Assigns the field directly, bypassing any vanilla setter.
        field_6277 = item;
    }

    @Override
    public void crescent$setItemUseTime(int ticks) {
        // Stored as given, with no range check.
        this.field_6222 = ticks;
    }

    @Inject(method = "method_37119", at = @At("HEAD"), cancellable = true)
    private void crescent$consumableOptimizer(class_1799 stack, CallbackInfo ci) {
        // Identity check against the client's player; every other entity, other players included,
        // runs vanilla.
        if ((Object) this != class_310.method_1551().field_1724) return;
        if (OptimizerHooks.isItemBlocked(stack)) ci.cancel();
    }

    @Inject(method = "method_6053", at = @At("HEAD"), cancellable = true)
    private void crescent$stopGliding(CallbackInfo ci) {
        if ((Object) this instanceof class_1657) {
            class_1657 player = (class_1657) (Object) this;
            // predicted or ignored players skip the vanilla method
            if (FireworkPredictor.shouldPredict(player) || ServerChecker.shouldIgnorePlayer(player)) {
                // method_66281 runs in place of the cancelled vanilla body.
                player.method_66281();
                ci.cancel();
            }
        }
    }

    @WrapOperation(method = "method_6050", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1937;method_8406(Lnet/minecraft/class_2394;DDDDDD)V"))
    private void divine$hidePotionSwirls(class_1937 world, class_2394 particle, double x, double y, double z, double vx, double vy, double vz, Operation<Void> original) {
        PlayerFilterModule filter = PlayerFilterModule.getInstance();

        // A missing module or the option being off keeps the vanilla particle spawn with the same
        // arguments.
        if (filter != null && filter.hidesPotionSwirls()) {
            return;
        }

        original.call(world, particle, x, y, z, vx, vy, vz);
    }

    // no swing animation for the local player
    @Inject(method = "method_6055", at = @At("HEAD"), cancellable = true)
    private void divine$noSwing(float partialTicks, CallbackInfoReturnable<Float> cir) {
        PlayerFilterModule filter = PlayerFilterModule.getInstance();

        // only cancel swing progress for our player
        if (filter != null && filter.noSwing() && (Object) this == class_310.method_1551().field_1724) {
            // Forces a swing progress of 0 for every partial tick; other entities keep the vanilla
            // value.
            cir.setReturnValue(0F);
        }
    }

    // ViewModel scales how long the swing animation takes
    @Inject(method = "method_6028", at = @At("RETURN"), cancellable = true)
    private void crescent$swingDuration(CallbackInfoReturnable<Integer> cir) {
        // The vanilla duration is read at RETURN and replaced; only the local player's value is
        // scaled.
        if ((Object) this != class_310.method_1551().field_1724) return;

        ViewModel vm = ViewModel.getInstance();
        if (vm != null && vm.isEnabled()) {
            cir.setReturnValue(ViewModel.scaleSwingDuration(cir.getReturnValueI()));
        }
    }

    /**
     * Runs at the head of the swing method, before any vanilla swing state changes.
     */
    @Inject(method = "method_23667(Lnet/minecraft/class_1268;Z)V", at = @At("HEAD"))
    private void crescent$restartSwing(class_1268 hand, boolean updateClient, CallbackInfo ci) {
        if ((Object) this != class_310.method_1551().field_1724) return;

        if (ViewModel.restartsSwing()) {
            // Resets the swing counter to -1 before the vanilla body runs, only when ViewModel
            // asks for restarts.
            this.field_6279 = -1;
        }

        // ViewModel is told about every local swing and its hand, whether or not the counter was
        // reset.
        ViewModel.onSwing(hand);
    }

    // old hurt cam: no hurt tilt for the local player
    @Inject(method = "method_48157", at = @At("HEAD"), cancellable = true)
    private void crescent$oldHurtCam(CallbackInfoReturnable<Float> cir) {
        // Both checks must hold; otherwise vanilla computes the tilt.
        if (!OldVisualsModule.isOldHurtCam()) return;
        if ((Object) this != class_310.method_1551().field_1724) return;
        cir.setReturnValue(0F);
    }

    // old walking animation: the wrapped value reads as zero
    @WrapOperation(method = "method_5773()V", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_3532;method_15379(F)F"))
    private float crescent$oldWalkNoFlip(float degrees, Operation<Float> original) {
        // The original method_15379 result is kept for server-side entities or with old walk off.
        if (crescent$oldWalk()) return 0F;
        return original.call(degrees);
    }

    // old walking animation: the body stays within 75 degrees of the head and is pulled
    // further along once the gap passes 50 degrees
    @WrapOperation(method = "method_6031(F)V", at = @At(value = "INVOKE", target = "Ljava/lang/Math;abs(F)F"))
    private float crescent$oldWalkBodyTurn(float diff, Operation<Float> original) {
        // Math.abs inside method_6031 is taken over: with old walk on, the body yaw is rewritten
        // here instead of computing the absolute difference.
        if (!crescent$oldWalk()) return original.call(diff);
        // Example: head yaw 100 and diff 90 clamp to 75, so the body yaw becomes 25; since 75
        // exceeds 50 it gains 75 * 0.2 = 15 more, ending at 40.
        float clamped = class_3532.method_15363(diff, -75F, 75F);
        field_6283 = ((class_1309) (Object) this).method_36454() - clamped;
        if (Math.abs(clamped) > 50F) field_6283 += clamped * 0.2F;
        // Float.MIN_VALUE is the smallest positive float, so the caller sees a value just above
        // zero in place of the absolute difference.
        return Float.MIN_VALUE;
    }

    private boolean crescent$oldWalk() {
        // Shared gate for both old-walk hooks: the option must be on and the world must pass the
        // client-side check method_8608.
        return OldVisualsModule.isOldWalk() && ((class_1309) (Object) this).method_73183().method_8608();
    }

    // blacklisted deaths on the client use their own timing and removal
    @Inject(method = "method_6108", at = @At("HEAD"), cancellable = true)
    private void crescent$deathTiming(CallbackInfo ci) {
        class_1309 self = (class_1309) (Object) this;
        if (!self.method_73183().method_8608()) return;
        if (!EntityFade.isBlacklisted(self)) return;

        // The vanilla death tick never runs here; the death counter climbs by one per call, so
        // with a radius of 20 the entity is removed on the twentieth call.
        ci.cancel();
        this.field_6213++;

        // The method_31481 check keeps an already removed entity from being removed a second time.
        if (this.field_6213 >= EntityFade.getRadius() && !self.method_31481()) self.method_5650(class_1297.class_5529.field_26998);
    }
}
