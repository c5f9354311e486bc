/*
 * Builds a small world of air, optionally with a wall at x 3, and asks OcclusionCheck.isOccluded
 * whether the box from 6, 0, 0 to 7, 2, 1 is hidden from a camera at 0.5, 1.5, 0.5. Only an opaque
 * wall hides it; glass, a camera inside the box and a null world all leave it visible.
 */
package com.ralrorio.core.perf;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_638;

import org.junit.jupiter.api.Test;

/** Entity and block-entity culling: a box is skipped only when opaque full cubes hide all of it from the camera. */
class OcclusionCheckTest {
    /**
     * Fills x -1 to 8, y -2 to 4 and z -4 to 4 with air, covering the camera, the box and the
     * wall, so every block on the way is set.
     */
    private static class_638 openWorld() {
        class_638 world = new class_638();
        class_2680 air = new class_2680(new class_2248()).setAir(true);
        for (int x = -1; x <= 8; x++)
            for (int y = -2; y <= 4; y++)
                for (int z = -4; z <= 4; z++)
                    world.method_8501(new class_2338(x, y, z), air);
        return world;
    }

    /** A wall of blocks with sturdy faces: stone when opaque, else glass. */
    private static void wall(class_638 world, boolean opaque) {
        class_2680 block = new class_2680(new class_2248());
        block.solidFaces = true;
        // solidFaces and opaqueFullCube are set separately, so the same wall can be sturdy yet
        // see-through.
        block.opaqueFullCube = opaque;
        // The wall covers the whole air region in y and z, so no line from camera to box can pass
        // around it.
        for (int y = -2; y <= 4; y++)
            for (int z = -4; z <= 4; z++)
                world.method_8501(new class_2338(3, y, z), block);
    }

    @Test
    void aBoxBehindAWallIsOccludedAndAVisibleOneIsNot() {
        class_638 world = openWorld();
        // Without the wall the box is in plain view.
        assertFalse(OcclusionCheck.isOccluded(null, world, 0.5, 1.5, 0.5, 6, 0, 0, 7, 2, 1));
        wall(world, true);
        assertTrue(OcclusionCheck.isOccluded(null, world, 0.5, 1.5, 0.5, 6, 0, 0, 7, 2, 1));
    }

    @Test
    void aCameraInsideTheBoxOrNoWorldNeverCulls() {
        class_638 world = openWorld();
        wall(world, true);
        // The camera at 6.5, 1.5, 0.5 lies inside the box, so it is not culled even with the wall
        // in place.
        assertFalse(OcclusionCheck.isOccluded(null, world, 6.5, 1.5, 0.5, 6, 0, 0, 7, 2, 1));
        assertFalse(OcclusionCheck.isOccluded(null, null, 0.5, 1.5, 0.5, 6, 0, 0, 7, 2, 1));
    }

    @Test
    void aBoxBehindGlassIsSeen() {
        class_638 world = openWorld();
        wall(world, false);
        assertFalse(OcclusionCheck.isOccluded(null, world, 0.5, 1.5, 0.5, 6, 0, 0, 7, 2, 1));
    }
}
