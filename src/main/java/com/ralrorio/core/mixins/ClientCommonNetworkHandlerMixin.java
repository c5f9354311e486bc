/*
 * Watches every packet sent through method_52787. At the head PearlHoldManager may claim a packet,
 * which cancels the send; at the tail the packet goes in turn to PredictionStub, FireworkPredictor
 * and PredictionReporter. method_56150 notifies PredictionGuard before vanilla handles the
 * class_9151 packet.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.prediction.FireworkPredictor;
import com.ralrorio.core.prediction.PearlHoldManager;
import com.ralrorio.core.prediction.PredictionGuard;
import com.ralrorio.core.prediction.PredictionStub;
import com.ralrorio.core.prediction.checks.PredictionReporter;

import net.minecraft.class_2596;
import net.minecraft.class_8673;
import net.minecraft.class_9151;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_8673.class)
public abstract class ClientCommonNetworkHandlerMixin {
    @Inject(method = "method_52787(Lnet/minecraft/class_2596;)V", at = @At("HEAD"), cancellable = true)
    private void crescent$holdPearlPlacement(class_2596<?> packet, CallbackInfo ci) {
        // A cancelled send never reaches the TAIL hook, so claimed packets are not seen by the
        // trackers below.
        if (PearlHoldManager.tryHold(packet)) ci.cancel();
    }

    @Inject(method = "method_52787(Lnet/minecraft/class_2596;)V", at = @At("TAIL"))
    private void crescent$predictOffhandSwap(class_2596<?> packet, CallbackInfo ci) {
        // Runs after the send, so each tracker only sees packets that actually went out through
        // this method.
        PredictionStub.onPacket(packet);
        FireworkPredictor.onPacketSent(packet);
        PredictionReporter.onPacketSent(packet);
    }

    @Inject(method = "method_56150(Lnet/minecraft/class_9151;)V", at = @At("HEAD"))
    private void crescent$transferring(class_9151 packet, CallbackInfo ci) {
        PredictionGuard.onTransfer();
    }
}
