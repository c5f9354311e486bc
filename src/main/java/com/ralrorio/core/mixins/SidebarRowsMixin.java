/*
 * Two wrappers inside method_1757 work together through four instance fields. The first decides
 * whether the cache holds. On a hit it hands the vanilla code an empty entry collection, so the
 * stream built from it does no work; on a miss it clears the rows and records the objective. The
 * second returns the cached array in place of the stream's toArray result, or stores a fresh one
 * when PerformanceFlags.sidebarCache is set.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.perf.Counter;
import com.ralrorio.core.perf.PerformanceFlags;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.Collection;
import java.util.List;
import java.util.function.IntFunction;
import java.util.stream.Stream;

import net.minecraft.class_156;
import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_329;
import net.minecraft.class_9011;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Caches the built sidebar rows for the same objective for up to 50 ms, as
 * long as the counter has not changed, instead of rebuilding them every frame.
 */
@Mixin(class_329.class)
public abstract class SidebarRowsMixin {
    private static final String SIDEBAR = "renderScoreboardSidebar(Lnet/minecraft/client/gui/DrawContext;Lnet/minecraft/scoreboard/ScoreboardObjective;)V";

    @Unique
    private Object[] crescent$rows;
    @Unique
    private class_266 crescent$rowsFor;
    @Unique
    private int crescent$rowsGen;
    @Unique
    private long crescent$rowsAt;

    @WrapOperation(method = "method_1757(Lnet/minecraft/class_332;Lnet/minecraft/class_266;)V", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_269;method_1184(Lnet/minecraft/class_266;)Ljava/util/Collection;"))
    private Collection<class_9011> crescent$skipEntries(class_269 scoreboard, class_266 objective, Operation<Collection<class_9011>> original) {
        // The objective is compared by identity. Rows stored at time 1000 with Counter.count 7 are
        // reused at 1030 for the same objective and count, but at 1050 the difference of 50 is not
        // below 50, so the rows are rebuilt.
        if (crescent$rows != null && objective == crescent$rowsFor && crescent$rowsGen == Counter.count && class_156.method_658() - crescent$rowsAt < 50L)
            return List.of();
        crescent$rows = null;
        crescent$rowsFor = objective;
        return original.call(scoreboard, objective);
    }

    @WrapOperation(method = "method_1757(Lnet/minecraft/class_332;Lnet/minecraft/class_266;)V",
            at = @At(value = "INVOKE",
                    target = "Ljava/util/stream/Stream;toArray(Ljava/util/function/IntFunction;)[Ljava/lang/Object;"))
    private Object[] crescent$keepRows(Stream<?> stream, IntFunction<?> generator, Operation<Object[]> original) {
        if (crescent$rows != null) return crescent$rows;
        Object[] rows = original.call(stream, generator);
        // With the flag off, crescent$rows stays null, so each frame rebuilds normally.
        if (PerformanceFlags.sidebarCache) {
            crescent$rows = rows;
            crescent$rowsGen = Counter.count;
            crescent$rowsAt = class_156.method_658();
        }
        return rows;
    }
}
