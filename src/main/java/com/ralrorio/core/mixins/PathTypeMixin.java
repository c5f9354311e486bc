/*
 * Caches results of the static class_14.method_58 on the block state itself, through the PathTyped
 * interface. The HEAD hook looks up the state at pos and, when its entry's epoch equals
 * SyncCounter.value, returns the stored type and skips the original body. The RETURN hook stores
 * the computed type together with the current epoch. Changing SyncCounter.value therefore
 * invalidates every stored entry at once, without visiting any state.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.duck.PathTyped;
import com.ralrorio.core.perf.PathTypes;
import com.ralrorio.core.perf.PerformanceFlags;
import com.ralrorio.core.perf.SyncCounter;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.class_14;
import net.minecraft.class_1922;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_7;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/// Stores each block state's computed path type on the state itself and reuses it while the stored epoch matches the sync counter.
@Mixin(class_14.class)
public abstract class PathTypeMixin
{
    @Inject(method = "method_58", at = @At("HEAD"), cancellable = true)
    private static void crescent$knownState(class_1922 level, class_2338 pos, CallbackInfoReturnable<class_7> cir)
    {
        if (!PerformanceFlags.pathTypeCache) return;

        // The cast relies on PathTypeStateMixin adding PathTyped to every state. An entry is
        // shared by all positions that hold the same state.
        PathTypes.Entry buffered = ((PathTyped) level.method_8320(pos)).crescent$pathType();
        // A null entry means nothing was stored for this state yet; a stale epoch falls through to
        // the original computation, whose RETURN hook then overwrites the entry.
        if (buffered != null && buffered.epoch() == SyncCounter.value)
            cir.setReturnValue(buffered.type());
    }

    /**
     * Uses the state local that method_58 already loaded, so storing the result needs no second
     * lookup at pos.
     */
    @Inject(method = "method_58", at = @At("RETURN"))
    private static void crescent$remember(class_1922 level, class_2338 pos, CallbackInfoReturnable<class_7> cir, @Local class_2680 state)
    {
        if (!PerformanceFlags.pathTypeCache) return;

        ((PathTyped) state).crescent$pathType(new PathTypes.Entry(cir.getReturnValue(), SyncCounter.value));
    }
}
