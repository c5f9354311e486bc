/*
 * Recolours quads emitted by class_778.method_23073 for two specific blocks. The HEAD hook stores
 * the block state in a thread-local, and the ModifyArgs hook reads it when the inner method_22920
 * call is made and swaps its colour floats. The RETURN hook then clears it, so an argument change
 * only sees the state captured for the same call on the same thread.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.module.modules.VisualsModule;

import net.minecraft.class_1920;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_777;
import net.minecraft.class_778;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

/**
 * Tints the faces of fire and soul fire blocks with the Ambience fire tint color.
 * The block state is captured around method_23073 so the quad color arguments
 * can be replaced only for those blocks.
 */
@Mixin(class_778.class)
public abstract class AmbienceBlockFireMixin {
	@Unique
	private static final ThreadLocal<class_2680> crescent$blockState = new ThreadLocal<>();

	@Inject(method = "method_23073", at = @At("HEAD"))
	private void crescent$captureBlockState(class_1920 world, class_2680 state, class_2338 pos, class_4588 builder,
			class_4587.class_4665 matrix, class_777 quad, @Coerce Object fireColors, int overlayTexture,
			CallbackInfo callback) {
		crescent$blockState.set(state);
	}

	@Inject(method = "method_23073", at = @At("RETURN"))
	private void crescent$clearBlockState(class_1920 world, class_2680 state, class_2338 pos, class_4588 builder,
			class_4587.class_4665 matrix, class_777 quad, @Coerce Object fireColors, int overlayTexture,
			CallbackInfo callback) {
		crescent$blockState.remove();
	}

	@ModifyArgs(method = "method_23073", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4588;method_22920(Lnet/minecraft/class_4587$class_4665;Lnet/minecraft/class_777;[FFFFF[II)V"))
	private void crescent$overrideFireColor(Args args) {
		class_2680 state = crescent$blockState.get();
		// Without a captured state the arguments are left unchanged.
		if (state == null) return;

		VisualsModule module = VisualsModule.getInstance();
		if (module == null || !module.isEnabled() || !module.isFireTintEnabled()) return;

		if (!state.method_27852(class_2246.field_10036) && !state.method_27852(class_2246.field_22089)) return;

		int color = module.getFireTintColor();
		// The red, green and blue bytes become floats from 0 to 1; for example, 0xFF8000 gives
		// 1.0, about 0.502 and 0.0.
		float r = ((color >> 16) & 0xFF) / 255.0f;
		float g = ((color >> 8) & 0xFF) / 255.0f;
		float b = (color & 0xFF) / 255.0f;

		// Indices 3 to 5 are the first three floats after the float array in method_22920's
		// descriptor; the fourth float, at index 6, stays as it was.
		args.set(3, r);
		args.set(4, g);
		args.set(5, b);
	}
}
