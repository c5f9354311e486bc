/*
 * Reuses a server entry's previous label while it is pinged again. The render hook fires just
 * before the ping task is handed to the executor and writes the cached text into field_3757. The
 * head hook on method_55815 stores field_3757 into the static map when the status is one of two
 * chosen states. Both hooks do nothing while PerformanceFlags.serverListTweaks is off.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.perf.PerformanceFlags;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4267;
import net.minecraft.class_642;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps showing a server's last known label while it is being pinged again.
 * The cache is static, so the label persists across list rebuilds.
 */
@Mixin(class_4267.class_4270.class)
public abstract class ServerEntryStaleMixin {

    /**
     * Shared by every entry and keyed by field_3761, so entries with equal keys read and overwrite
     * the same label.
     */
    @Unique
    private static final Map<String, class_2561> crescent$lastLabel = new HashMap<>();

    @Shadow
    @Final
    private class_642 field_19120;

    // When a ping is submitted, show the cached label in the meantime.
    @Inject(method = "method_25343(Lnet/minecraft/class_332;IIZF)V",
            at = @At(value = "INVOKE", target = "Ljava/util/concurrent/ThreadPoolExecutor;submit(Ljava/lang/Runnable;)Ljava/util/concurrent/Future;"))
    private void crescent$showLastLabel(class_332 context, int mouseX, int mouseY, boolean hovered, float delta, CallbackInfo ci) {
        if (!PerformanceFlags.serverListTweaks) return;
        class_2561 last = crescent$lastLabel.get(field_19120.field_3761);
        // With no cached label for this key, the entry keeps whatever field_3757 already holds.
        if (last != null) field_19120.field_3757 = last;
    }

    // Remember the label when the server is in one of the two cached states.
    @Inject(method = "method_55815", at = @At("HEAD"))
    private void crescent$rememberLabel(CallbackInfo ci) {
        if (!PerformanceFlags.serverListTweaks) return;
        class_642.class_9083 status = field_19120.method_55825();
        if (status == class_642.class_9083.field_47884 || status == class_642.class_9083.field_47883) {
            crescent$lastLabel.put(field_19120.field_3761, field_19120.field_3757);
        }
    }
}
