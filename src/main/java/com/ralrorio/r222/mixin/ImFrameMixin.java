package com.ralrorio.r222.mixin;

import com.ralrorio.core.gui.imgui.Im;
import com.ralrorio.r222.EmoteTiles;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Brackets each {@code Im.frame()} with the {@link EmoteTiles} capture at its start and the commit
 * at its end.
 */
@Mixin(value = Im.class, remap = false)
public abstract class ImFrameMixin {
    @Inject(method = "frame()V", at = @At("HEAD"))
    private static void crescent222$captureTiles(CallbackInfo ci) {
        EmoteTiles.captureTiles();
    }

    @Inject(method = "frame()V", at = @At("RETURN"))
    private static void crescent222$commitTiles(CallbackInfo ci) {
        EmoteTiles.commitTiles();
    }
}
