/*
 * While PerformanceFlags.modCompatF is set, keeps successful results of method_36907 per class_639
 * address in a Guava cache. The HEAD hook answers from the cache and cancels the lookup, and the
 * RETURN hook stores new results.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.perf.PerformanceFlags;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.Optional;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_6368;
import net.minecraft.class_6370;
import net.minecraft.class_639;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps resolved server addresses for 30 seconds so repeated lookups skip the resolver.
 */
@Mixin(class_6370.class)
public abstract class AllowedAddressResolverMixin {
	@Unique
	private static final Cache<class_639, class_6368> crescent$resolved =
			CacheBuilder.newBuilder()
					.expireAfterWrite(30, TimeUnit.SECONDS)
					.build();

	@Inject(method = "method_36907", at = @At("HEAD"), cancellable = true)
	private void crescent$reuseLookup(class_639 addr, CallbackInfoReturnable<Optional<class_6368>> cir) {
		if (!PerformanceFlags.modCompatF) return;
		class_6368 cached = crescent$resolved.getIfPresent(addr);
		// On a miss cir is left alone, so the original lookup runs.
		if (cached != null) cir.setReturnValue(Optional.of(cached));
	}

	@Inject(method = "method_36907", at = @At("RETURN"))
	private void crescent$keepLookup(class_639 addr, CallbackInfoReturnable<Optional<class_6368>> cir) {
		if (!PerformanceFlags.modCompatF) return;
		Optional<class_6368> ret = cir.getReturnValue();
		// Empty results are never stored, so failed lookups are retried; skipping addresses
		// already present keeps put from restarting their 30-second write timer.
		if (ret.isPresent() && crescent$resolved.getIfPresent(addr) == null) {
			crescent$resolved.put(addr, ret.get());
		}
	}
}
