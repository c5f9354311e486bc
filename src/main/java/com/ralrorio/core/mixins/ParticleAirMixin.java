/*
 * Wraps the collision call in class_703.method_3069 so that particles moving through empty space
 * skip the full collision computation. crescent$skipInAir tests the cheap precondition, and
 * crescent$clear decides the case by reading chunk sections directly. Whenever crescent$clear
 * returns false, the original call runs with the same arguments, so the result changes only when
 * the area has been proven empty.
 */
package com.ralrorio.core.mixins;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2806;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_3532;
import net.minecraft.class_4970;
import net.minecraft.class_703;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Skips the particle collision sweep when the particle's box, stretched by its
 * velocity, covers at most 8 blocks that are all air in loaded chunks; the
 * velocity is then returned unchanged.
 */
@Mixin(class_703.class)
public abstract class ParticleAirMixin
{
    /**
     * Returning v unchanged tells the caller that nothing shortened this move.
     */
    @WrapOperation(method = "method_3069(DDD)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1297;method_20736(Lnet/minecraft/class_1297;Lnet/minecraft/class_243;Lnet/minecraft/class_238;Lnet/minecraft/class_1937;Ljava/util/List;)Lnet/minecraft/class_243;"))
    private class_243 crescent$skipInAir(class_1297 entity, class_243 v, class_238 particleAABB,
                                         class_1937 world, List<class_265> collisions,
                                         Operation<class_243> original)
    {
        // Only shortcut when no extra collision shapes were passed in.
        if (collisions.isEmpty() && crescent$clear(world, particleAABB.method_18804(v)))
            return v;
        // Reached whenever extra shapes were supplied or the area could not be proven clear; the
        // arguments pass through untouched.
        return original.call(entity, v, particleAABB, world, collisions);
    }

    @Unique
    private static boolean crescent$clear(class_1937 world, class_238 box)
    {
        // The epsilon widens the box slightly before flooring, so a face lying exactly on a block
        // boundary still counts the next block. For example, minX 2.0 floors from 1.9999999 to 1,
        // and maxX 3.0 floors from 3.0000001 to 3.
        final double epsilon = 1.0E-7D;
        int minX = class_3532.method_15357(box.field_1323 - epsilon);
        int maxX = class_3532.method_15357(box.field_1320 + epsilon);
        int minY = class_3532.method_15357(box.field_1322 - epsilon);
        int maxY = class_3532.method_15357(box.field_1325 + epsilon);
        int minZ = class_3532.method_15357(box.field_1321 - epsilon);
        int maxZ = class_3532.method_15357(box.field_1324 + epsilon);
        // Bounds are inclusive, so each axis spans max - min + 1 blocks. Spans of 3, 1 and 2 give
        // 6 blocks and continue, while spans of 3, 3 and 1 give 9 and fall back to the sweep.
        if ((maxX - minX + 1) * (maxY - minY + 1) * (maxZ - minZ + 1) > 8) return false;

        // First pass: every chunk one block around the box must be loaded, and no
        // section there may hold a state matching method_26209.
        int minChunkX = (minX - 1) >> 4;
        // The arithmetic shift by 4 turns block coordinates into chunk and section indices,
        // rounding toward negative infinity: minX 0 gives (0 - 1) >> 4 = -1, not 0.
        int maxChunkX = (maxX + 1) >> 4;
        int minSectionY = (minY - 1) >> 4;
        int maxSectionY = (maxY + 1) >> 4;
        int minChunkZ = (minZ - 1) >> 4;
        int maxChunkZ = (maxZ + 1) >> 4;
        for (int cx = minChunkX; cx <= maxChunkX; cx++)
            for (int cz = minChunkZ; cz <= maxChunkZ; cz++) {
                // The last argument is false, so a chunk that is not available comes back null and
                // the shortcut is abandoned.
                class_2818 center = (class_2818) world.method_8398().method_12121(cx, cz, class_2806.field_12803, false);
                if (center == null) return false;
                class_2826[] sections = center.method_12006();
                for (int cy = minSectionY; cy <= maxSectionY; cy++) {
                    // method_31603 maps a section Y to an array index; indices outside the array
                    // are skipped rather than treated as blocking.
                    int i = world.method_31603(cy);
                    if (i < 0 || i >= sections.length) continue;
                    class_2826 section = sections[i];
                    // Any matching state rejects the shortcut, even if it lies outside the box,
                    // because the scan covers whole sections one block beyond it.
                    if (!section.method_38292() && section.method_19523(class_4970.class_4971::method_26209)) return false;
                }
            }
        // Second pass: every block inside the box must be air.
        for (int x = minX; x <= maxX; x++)
            for (int z = minZ; z <= maxZ; z++) {
                // No null check is needed: the first pass fetched every chunk in a range that
                // contains these columns, and it returned false if any was missing.
                class_2826[] sections = ((class_2818) world.method_8398().method_12121(x >> 4, z >> 4, class_2806.field_12803, false)).method_12006();
                for (int y = minY; y <= maxY; y++) {
                    int i = world.method_31603(y >> 4);
                    if (i < 0 || i >= sections.length) continue;
                    class_2826 section = sections[i];
                    // Sections for which method_38292 is true are passed over without reading any
                    // block.
                    if (section.method_38292()) continue;
                    // Masking with 15 gives the position inside the 16-block section, also for
                    // negative coordinates; for example, x = -1 gives 15.
                    if (!section.method_12254(x & 15, y & 15, z & 15).method_26215()) return false;
                }
            }
        // Reached only when every chunk was present, no section matched method_26209, and every
        // block in the box passed method_26215.
        return true;
    }
}
