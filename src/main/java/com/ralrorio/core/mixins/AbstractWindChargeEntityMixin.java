/*
 * Hooks three hit handlers of class_9236, each at HEAD and only when the entity's world is a
 * class_638. The general handler, for hits other than entities, and the entity hit handler replay
 * the burst locally through crescent$explode at the hit position while ProjectileOptimizer is
 * active. The block hit handler only registers the entity id with the optimizer.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.optimize.ProjectileOptimizer;

import net.minecraft.class_1299;
import net.minecraft.class_1668;
import net.minecraft.class_1937;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_638;
import net.minecraft.class_9236;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Plays the wind charge burst (sound and particle) on the client right at impact
 * while the projectile optimizer is active.
 */
@Mixin(class_9236.class)
public abstract class AbstractWindChargeEntityMixin extends class_1668 {

	protected AbstractWindChargeEntityMixin(class_1299<? extends class_1668> type, class_1937 world) {
		super(type, world);
	}

	@Inject(method = "method_7488", at = @At("HEAD"))
	private void crescent$clientBurst(class_239 hitResult, CallbackInfo ci) {
		if (!(hitResult instanceof class_3966) && method_73183() instanceof class_638 clientWorld && ProjectileOptimizer.isActive()) {
			crescent$explode(clientWorld, hitResult.method_17784());
		}
	}

	@Inject(method = "method_7454", at = @At("HEAD"))
	private void crescent$clientBurstOnEntity(class_3966 entityHitResult, CallbackInfo ci) {
		if (method_73183() instanceof class_638 clientWorld && ProjectileOptimizer.isActive()) {
			crescent$explode(clientWorld, entityHitResult.method_17784());
		}
	}

	@Inject(method = "method_24920", at = @At("HEAD"))
	private void crescent$clientBurstOnBlock(class_3965 blockHitResult, CallbackInfo ci) {
		if (method_73183() instanceof class_638) {
			// Block hits track the id even while the optimizer is inactive, unlike the other two
			// handlers.
			ProjectileOptimizer.trackEntity(method_5628());
		}
	}

	@Unique
	private void crescent$explode(class_638 clientWorld, class_243 pos) {
		// ProjectileOptimizer is given the hit coordinates before any sound or particle is
		// produced.
		ProjectileOptimizer.onExplosion(pos.method_10216(), pos.method_10214(), pos.method_10215());
		// Play explosion sound locally
		clientWorld.method_8486(
				pos.method_10216(), pos.method_10214(), pos.method_10215(),
				class_3417.field_49044.comp_349(),
				class_3419.field_15245,
				4.0F,
				(1.0F + (field_5974.method_43057() - field_5974.method_43057()) * 0.2F) * 0.7F,
				false
		);
		// Spawn the burst particle locally
		clientWorld.method_8406(
				class_2398.field_49139,
				pos.method_10216(), pos.method_10214(), pos.method_10215(),
				1.0, 0.0, 0.0
		);
		// Each burst ends with the same id registration that the block hit handler makes on its
		// own.
		ProjectileOptimizer.trackEntity(method_5628());
	}
}
