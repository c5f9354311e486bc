/*
 * After method_1689 builds a class_324, registers more tint providers on that same instance
 * through method_1690. Each provider is a fallback lambda wrapped by crescent$tint, which reads
 * VisualsModule on every colour query rather than at registration. A changed setting therefore
 * reaches the next query with no new registration. Providers are registered for single blocks and
 * for the block sets held by TintHelper.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.module.modules.VisualsModule;
import com.ralrorio.core.render2.TintHelper;

import java.util.function.ToIntFunction;

import net.minecraft.class_1163;
import net.minecraft.class_1933;
import net.minecraft.class_2246;
import net.minecraft.class_2320;
import net.minecraft.class_2756;
import net.minecraft.class_322;
import net.minecraft.class_324;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Applies Ambience block tint overrides to BlockColors after they are registered.
 * Each provider is wrapped: when the Visuals module is enabled and the getter picks a
 * color other than {@code -1} that color is used, otherwise the wrapped provider decides.
 */
@Mixin(class_324.class)
public abstract class AmbienceBlockColorsMixin {
	@Unique
	private static class_322 crescent$tint(ToIntFunction<VisualsModule> getter, class_322 original) {
		// The module and the getter are looked up on every call; -1 means no override, the same
		// value the fallbacks use for no tint.
		return (state, world, pos, tintIndex) -> {
			VisualsModule module = VisualsModule.getInstance();
			if (module != null && module.isEnabled()) {
				int override = getter.applyAsInt(module);
				if (override != -1) {
					return override;
				}
			}
			return original.getColor(state, world, pos, tintIndex);
		};
	}

	@Inject(method = "method_1689", at = @At("RETURN"))
	private static void crescent$registerColorProviders(CallbackInfoReturnable<class_324> cir) {
		// Registration uses the instance the factory is about to return, after its own body has
		// run.
		class_324 colors = cir.getReturnValue();

		// Vanilla-like tint providers wrapped by the overrides below.
		class_322 vanillaGrass = (state, world, pos, tintIndex) ->
			world != null && pos != null ? class_1163.method_4962(world, pos) : class_1933.method_49724();
		// Gives the same method_4962 value as vanillaGrass when a world and position exist, but
		// returns -1 rather than a default colour without them.
		class_322 vanillaWater = (state, world, pos, tintIndex) ->
			world != null && pos != null ? class_1163.method_4962(world, pos) : -1;
		// With no world or position it returns the class_1933 default; when the state's
		// class_2320.field_10929 is class_2756.field_12609, the colour is sampled at
		// pos.method_10074() instead of pos.
		class_322 vanillaDoubleTallGrass = (state, world, pos, tintIndex) -> {
			if (world == null || pos == null) return class_1933.method_49724();
			return class_1163.method_4962(world, state.method_11654(class_2320.field_10929) == class_2756.field_12609 ? pos.method_10074() : pos);
		};
		// Without a world or position, a fixed colour replaces the class_1163.method_4966 lookup.
		class_322 vanillaFoliage = (state, world, pos, tintIndex) ->
			world != null && pos != null ? class_1163.method_4966(world, pos) : -12012264;
		// Grass color only for tint index 0, no tint otherwise.
		class_322 vanillaFallbackT0 = (state, world, pos, tintIndex) ->
			tintIndex != 0 ? -1 : vanillaGrass.getColor(state, world, pos, tintIndex);
		// Always returns -1, so blocks wrapped with it show no tint unless the module supplies
		// one.
		class_322 noTintProvider = (state, world, pos, tintIndex) -> -1;

		// These two return fixed colours whatever the world or position.
		class_322 dryFoliageProvider = (state, world, pos, tintIndex) -> -10380959;
		class_322 waterlilyProvider = (state, world, pos, tintIndex) -> -8345771;

		// Only field_10219 follows the grass block setting; the other three grass registrations
		// follow the plain grass setting.
		colors.method_1690(crescent$tint(m -> m.isGrassBlockTintEnabled() ? m.getGrassBlockTintColor() : -1, vanillaGrass), class_2246.field_10219);
		colors.method_1690(crescent$tint(m -> m.isGrassTintEnabled() ? m.getGrassTintColor() : -1, vanillaGrass),        TintHelper.grassBlocks);
		colors.method_1690(crescent$tint(m -> m.isGrassTintEnabled() ? m.getGrassTintColor() : -1, vanillaWater),        class_2246.field_10424);
		colors.method_1690(crescent$tint(m -> m.isGrassTintEnabled() ? m.getGrassTintColor() : -1, noTintProvider),      TintHelper.untintedGrassBlocks);
		colors.method_1690(crescent$tint(m -> m.isTallGrassTintEnabled() ? m.getTallGrassTintColor() : -1, vanillaDoubleTallGrass), TintHelper.tallGrassBlocks);
		colors.method_1690(crescent$tint(m -> m.isTallGrassTintEnabled() ? m.getTallGrassTintColor() : -1, noTintProvider),  TintHelper.mangroveBlocks);
		colors.method_1690(crescent$tint(m -> m.isFoliageTintEnabled() ? m.getFoliageTintColor() : -1, vanillaFoliage),      TintHelper.foliageBlocks);
		colors.method_1690(crescent$tint(m -> m.isFoliageTintEnabled() ? m.getFoliageTintColor() : -1, dryFoliageProvider),  class_2246.field_9988);
		colors.method_1690(crescent$tint(m -> m.isFoliageTintEnabled() ? m.getFoliageTintColor() : -1, waterlilyProvider),   class_2246.field_10539);
		colors.method_1690(crescent$tint(m -> m.isFoliageTintEnabled() ? m.getFoliageTintColor() : -1, vanillaFallbackT0),   class_2246.field_42750);
	}
}
