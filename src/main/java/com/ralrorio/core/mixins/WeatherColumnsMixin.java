/*
 * The HEAD hook always cancels method_62315 and does the work itself. It stores method_8430 in
 * field_63103, stops when that is not positive, copies the radius into field_63104, and rescans
 * only when the cache key differs. The scan fills a flat int array that grows on demand. Emission
 * walks the first crescent$count columns: kind 1 goes through method_62314 into field_63101, and
 * everything else goes through method_62321 into field_63102. The cache fields belong to each
 * instance, while the random is static.
 */
package com.ralrorio.core.mixins;

import java.lang.ref.WeakReference;

import net.minecraft.class_12077;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2902;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_5819;
import net.minecraft.class_761;
import net.minecraft.class_9976;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces {@code class_9976.method_62315} with a cached column scan. The
 * columns around the camera are scanned again only when the world, tick,
 * camera block or radius changes; each column is stored as six ints (x, z,
 * min y, max y, light, precipitation kind). The columns are then emitted in
 * scan order, seeding the shared {@link class_5819} per column.
 */
@Mixin(class_9976.class)
public abstract class WeatherColumnsMixin
{
    /**
     * These are shadow stubs: Mixin binds them to the target's own methods, so their bodies never
     * run and the AssertionError only fills the body.
     */
    @Shadow
    private class_1959.class_1963 method_62317(class_1937 world, class_2338 pos)
    {
        throw new AssertionError();
    }

    @Shadow
    private class_9976.class_9977 method_62314(class_5819 random, int ticks, int worldX, int minY,
            int maxY, int worldZ, int light, float alpha)
    {
        throw new AssertionError();
    }

    @Shadow
    private class_9976.class_9977 method_62321(class_5819 random, int ticks, int worldX, int minY,
            int maxY, int worldZ, int light, float alpha)
    {
        throw new AssertionError();
    }

    /**
     * One static random serves every instance. It is reseeded by method_43052 from each column's x
     * and z right before use, so what a column receives depends on that seed, not on earlier
     * draws.
     */
    @Unique private static final class_5819 crescent$random = class_5819.method_43047();
    /**
     * The weak reference keeps the cache key from holding an old world alive. Once the referent is
     * collected, get() returns null, any live world compares unequal, and a rescan follows.
     */
    @Unique private WeakReference<class_1937> crescent$world = new WeakReference<>(null);
    /**
     * Together with the empty world reference, the MIN_VALUE start makes the very first call
     * always rescan.
     */
    @Unique private int crescent$ticks = Integer.MIN_VALUE;
    @Unique private int crescent$x;
    @Unique private int crescent$y;
    @Unique private int crescent$z;
    @Unique private int crescent$radius;
    @Unique private int crescent$count;
    /**
     * Holds crescent$count columns of six ints each; slots beyond that count are stale and never
     * read.
     */
    @Unique private int[] crescent$cols = new int[0];

    @Inject(method = "method_62315(Lnet/minecraft/class_1937;IFLnet/minecraft/class_243;"
                    + "Lnet/minecraft/class_12077;)V",
            at = @At("HEAD"), cancellable = true)
    private void crescent$fromColumns(class_1937 world, int ticks, float tickProgress,
            class_243 cameraPos, class_12077 weatherRenderState, CallbackInfo ci)
    {
        ci.cancel();
        weatherRenderState.field_63103 = world.method_8430(tickProgress);
        // Returning here leaves the cache key as it was, so the next call with positive strength
        // compares against the last scanned state.
        if (weatherRenderState.field_63103 <= 0.0F)
            return;

        weatherRenderState.field_63104 = class_310.method_1551().field_1690.method_75333().method_41753();
        int x = class_3532.method_15357(cameraPos.field_1352);
        int y = class_3532.method_15357(cameraPos.field_1351);
        int z = class_3532.method_15357(cameraPos.field_1350);
        int radius = weatherRenderState.field_63104;
        // ticks is part of the key, so a new tick always rescans even with a still camera. The
        // cache only saves work between calls that share one tick.
        if (world != crescent$world.get() || ticks != crescent$ticks || x != crescent$x || y != crescent$y
                || z != crescent$z || radius != crescent$radius)
        {
            crescent$world = new WeakReference<>(world);
            crescent$ticks = ticks;
            crescent$x = x;
            crescent$y = y;
            crescent$z = z;
            crescent$radius = radius;
            crescent$scan(world, x, y, z, radius);
        }

        int[] cols = crescent$cols;
        for (int i = 0; i < crescent$count; ++i)
        {
            int o = i * 6;
            int worldX = cols[o];
            int worldZ = cols[o + 1];
            // Because + binds tighter than ^, the seed is (x*x*3121 + x*45238971) XOR (z*z*418711
            // + z*13761). It is computed in int arithmetic, which wraps on overflow.
            crescent$random.method_43052(worldX * worldX * 3121 + worldX * 45238971
                    ^ worldZ * worldZ * 418711 + worldZ * 13761);
            // The scan writes kind 1 only for field_9382; every other stored column is kind 2 and
            // takes the else branch.
            if (cols[o + 5] == 1)
                weatherRenderState.field_63101.add(method_62314(crescent$random, ticks, worldX,
                        cols[o + 2], cols[o + 3], worldZ, cols[o + 4], tickProgress));
            else
                weatherRenderState.field_63102.add(method_62321(crescent$random, ticks, worldX,
                        cols[o + 2], cols[o + 3], worldZ, cols[o + 4], tickProgress));
        }
    }

    @Unique
    private void crescent$scan(class_1937 world, int x, int y, int z, int radius)
    {
        int diameter = radius * 2 + 1;
        int requiredColumns = diameter * diameter;
        // The array only grows. Radius 10 needs 21 * 21 = 441 columns, or 2646 ints, and a later
        // smaller radius reuses the same array.
        if (crescent$cols.length < requiredColumns * 6)
            crescent$cols = new int[requiredColumns * 6];

        int[] cols = crescent$cols;
        int count = 0;
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int worldZ = z - radius; worldZ <= z + radius; ++worldZ)
            for (int worldX = x - radius; worldX <= x + radius; ++worldX)
            {
                int topY = world.method_8624(class_2902.class_2903.field_13197, worldX, worldZ);
                // Both bounds are clamped up to topY. When topY is at or above y + radius they are
                // equal and the column is skipped: y 64, radius 10 and topY 80 give minY = maxY =
                // 80.
                int minY = Math.max(y - radius, topY);
                int maxY = Math.max(y + radius, topY);
                if (maxY - minY == 0)
                    continue;

                // One mutable pos is reused for every lookup. Precipitation is read at camera
                // height y, not at topY.
                class_1959.class_1963 precip = method_62317(world, pos.method_10103(worldX, y, worldZ));
                if (precip == class_1959.class_1963.field_9384)
                    continue;

                int o = count++ * 6;
                cols[o] = worldX;
                cols[o + 1] = worldZ;
                cols[o + 2] = minY;
                cols[o + 3] = maxY;
                // Light is sampled at the higher of the camera height and topY, e.g. y 64 with
                // topY 70 samples at 70.
                cols[o + 4] = class_761.method_23794(world, pos.method_10103(worldX, Math.max(y, topY), worldZ));
                cols[o + 5] = precip == class_1959.class_1963.field_9382 ? 1 : 2;
            }
        crescent$count = count;
    }
}
