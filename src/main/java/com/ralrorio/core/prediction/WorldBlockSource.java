/*
 * Adapts the class_638 world object to the VoxelSource interface: each query builds a new
 * class_2338 from the integer coordinates, looks up its state through method_8320 and answers
 * openness, solidity against class_2350.field_11036, or density from that state.
 */
package com.ralrorio.core.prediction;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_638;

public final class WorldBlockSource implements VoxelSource
{
    private final class_638 world;

    public WorldBlockSource(class_638 world)
    {
        this.world = world;
    }

    @Override
    public boolean isOpen(int x, int y, int z)
    {
        return world.method_8320(new class_2338(x, y, z)).method_26215();
    }

    @Override
    public boolean isSolid(int x, int y, int z)
    {
        class_2338 p = new class_2338(x, y, z);
        return world.method_8320(p).method_26206(world, p, class_2350.field_11036);
    }

    @Override
    public float getDensity(int x, int y, int z)
    {
        return world.method_8320(new class_2338(x, y, z))
                .method_26204().method_9520();
    }
}
