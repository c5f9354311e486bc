/*
 * Rewrites the class_8685 value that method_52814 returns for a player. At HEAD, a profile held by
 * PlayerNameModule replaces the result outright for the client's own player. At RETURN, the value
 * is rebuilt with a cape as its second component. That cape comes from Cosmetics or, for the local
 * player only, from CapeLoader.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.cosmetics.backend.CapeLoader;
import com.ralrorio.core.cosmetics.content.Cosmetics;
import com.ralrorio.core.cosmetics.renderer.CapeManager.CapeAsset;
import com.ralrorio.core.cosmetics.content.CosmeticIds;
import com.ralrorio.core.cosmetics.renderer.cape.CapeFilter;
import com.ralrorio.core.module.modules.PlayerNameModule;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_742;
import net.minecraft.class_8685;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_742.class)
public abstract class AbstractClientPlayerEntityMixin {
	/**
	 * Holds one CapeAsset per identifier, built on first use by computeIfAbsent and reused for
	 * every player and call after that.
	 */
	private static final Map<class_2960, CapeAsset> CAPE_ASSETS = new ConcurrentHashMap<>();

	@Inject(method = "method_52814", at = @At("HEAD"), cancellable = true)
	private void divine$spoofSkin(CallbackInfoReturnable<class_8685> cir) {
		PlayerNameModule module = PlayerNameModule.get();
		if (module == null) {
			return;
		}
		class_8685 profile = module.getProfile();
		if (profile == null) {
			return;
		}
		class_310 client = class_310.method_1551();
		// Only the instance held in client.field_1724 gets the module's profile; every other
		// player keeps its own result.
		if ((Object) this == client.field_1724) {
			cir.setReturnValue(profile);
		}
	}

	@Inject(method = "method_52814", at = @At("RETURN"), cancellable = true)
	private void crescent$customCape(CallbackInfoReturnable<class_8685> cir) {
		class_742 player = (class_742) (Object) this;
		var client = class_310.method_1551();
		UUID selfUuid = (client.method_1548() == null) ? null : client.method_1548().method_44717();
		// A player counts as self by identity with field_1724 or by a UUID matching the session's,
		// so an instance that is not field_1724 but has the same UUID also counts.
		boolean isSelf = player == client.field_1724
				|| (selfUuid != null && selfUuid.equals(player.method_5667()));
		String capeId = Cosmetics.capeFor(player.method_5667(), isSelf);
		class_8685 base = cir.getReturnValue();
		if (base == null) return;
		// A null or blank id falls through to the CapeLoader path. "-none-" keeps comp_1628 and
		// nulls the second component, while any other id puts the asset second and nulls the
		// third.
		if (capeId != null && !capeId.isBlank()) {
			// "-none-" hides the cape
			if ("-none-".equals(capeId)) {
				cir.setReturnValue(class_8685.method_74884(base.comp_1626(), null, base.comp_1628(), base.comp_1629()));
				return;
			}
			var ident = CapeFilter.resolveCape(CosmeticIds.toPathSegment(capeId));
			// An id the resolver can't map leaves the returned value untouched.
			if (ident == null) return;
			CapeAsset asset = CAPE_ASSETS.computeIfAbsent(ident, CapeAsset::new);
			cir.setReturnValue(class_8685.method_74884(base.comp_1626(), asset, null, base.comp_1629()));
			return;
		}
		class_2960 cape = isSelf ? CapeLoader.getActiveTexture() : null;
		if (cape == null) return;
		cir.setReturnValue(class_8685.method_74884(base.comp_1626(), CAPE_ASSETS.computeIfAbsent(cape, CapeAsset::new), null, base.comp_1629()));
	}
}
