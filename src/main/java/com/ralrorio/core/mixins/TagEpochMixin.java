/*
 * Increments SyncCounter.value at the start of every method_40235 call on a registry reference.
 * Code that saved an earlier value can compare it to see that tags were set since.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.perf.SyncCounter;

import net.minecraft.class_6880;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Raises {@link SyncCounter} whenever a registry reference's tags are set, so anything
 * keyed by tag membership can tell that tags have changed.
 */
@Mixin(class_6880.class_6883.class)
public abstract class TagEpochMixin {
    @Inject(method = "method_40235", at = @At("HEAD"))
    private void crescent$tagsChanged(CallbackInfo ci) {
        SyncCounter.value++;
    }
}
