/*
 * Replaces the list argument of Emotes.registerServedClips with the result of
 * CosmeticsLoader.mergeServed before the method body runs, so registration works on the merged
 * list rather than the list passed in.
 */
package com.ralrorio.r220.mixin;

import com.ralrorio.core.cosmetics.content.Emotes;
import com.ralrorio.bootstrap.CosmeticsLoader;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(value = Emotes.class, remap = false)
public abstract class EmotesMixin {

    @ModifyVariable(method = "registerServedClips", at = @At("HEAD"), argsOnly = true)
    private static List crescent220$mergeBundled(List served) {
        return CosmeticsLoader.mergeServed(served);
    }
}
