/*
 * Lets TintHelper override the colour that the static class_1163.method_4965 computes for a world,
 * a position and a class_6539 source. Any result other than -1 is returned at HEAD and the
 * original calculation is skipped, while -1 lets the original run.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.render2.TintHelper;

import net.minecraft.class_1163;
import net.minecraft.class_1920;
import net.minecraft.class_2338;
import net.minecraft.class_6539;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1163.class)
public abstract class AmbienceBiomeColorsMixin {
	@Inject(method = "method_4965", at = @At("HEAD"), cancellable = true)
	private static void crescent$overrideBiomeColor(class_1920 world, class_2338 pos, class_6539 source, CallbackInfoReturnable<Integer> cir) {
		int color = TintHelper.getBlockColor(world, pos, source);
		if (color != -1) {
			cir.setReturnValue(color);
		}
	}
}
