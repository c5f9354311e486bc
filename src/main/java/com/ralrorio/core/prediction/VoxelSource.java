/*
 * Reads density and solid or open state at integer x, y, z coordinates.
 */
package com.ralrorio.core.prediction;

public interface VoxelSource {
    float getDensity(final int x,final int y,final int z);

    boolean isSolid( final int x,final int y,final int z);

    boolean isOpen( final int x,final int y,final int z);
}
