/*
 * Walks the block grid cell by cell along sight lines. A box counts as hidden only when the centre
 * line and all eight corner lines each hit an opaque full cube between their ends. ParticleCulling
 * uses the same isBlocked walk for a single point.
 */
package com.ralrorio.core.perf;

import net.minecraft.class_2338;
import net.minecraft.class_638;

/** A box is occluded when every sight line from the camera to its corners and centre passes an opaque full cube. */
public final class OcclusionCheck {
    private static final int MAX_STEPS = 256;

    private OcclusionCheck() {
    }

    public static boolean isOccluded(Object subject, class_638 world, double camX, double camY, double camZ,
            double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        // A camera inside the box always sees it.
        if (world == null || camX >= minX && camX <= maxX && camY >= minY && camY <= maxY && camZ >= minZ && camZ <= maxZ) {
            return false;
        }
        // The centre is tested first, so a visible centre decides the result in one walk.
        if (!isBlocked(world, camX, camY, camZ, (minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2)) {
            return false;
        }
        for (int corner = 0; corner < 8; corner++) {
            // Bits 0, 1 and 2 of corner pick max over min for x, y and z; corner 5, binary 101, is
            // (maxX, minY, maxZ).
            double x = (corner & 1) == 0 ? minX : maxX;
            double y = (corner & 2) == 0 ? minY : maxY;
            double z = (corner & 4) == 0 ? minZ : maxZ;
            if (!isBlocked(world, camX, camY, camZ, x, y, z)) {
                return false;
            }
        }
        return true;
    }

    /** Walks the block cells on the line from (x0,y0,z0) to (x1,y1,z1), the start and end cells left out. */
    static boolean isBlocked(class_638 world, double x0, double y0, double z0, double x1, double y1, double z1) {
        int x = (int) Math.floor(x0), y = (int) Math.floor(y0), z = (int) Math.floor(z0);
        int endX = (int) Math.floor(x1), endY = (int) Math.floor(y1), endZ = (int) Math.floor(z1);
        double dx = x1 - x0, dy = y1 - y0, dz = z1 - z0;
        int stepX = (int) Math.signum(dx), stepY = (int) Math.signum(dy), stepZ = (int) Math.signum(dz);
        // t runs from 0 at the start to 1 at the end, and tDelta is the t needed to cross one cell
        // on that axis.
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1 / dx);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1 / dy);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1 / dz);
        // Example: with x0 = 2.25 and dx = 4, tDeltaX is 0.25 and the next x boundary, 3, comes at
        // t = 0.75 * 0.25 = 0.1875.
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : (stepX > 0 ? x + 1 - x0 : x0 - x) * tDeltaX;
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : (stepY > 0 ? y + 1 - y0 : y0 - y) * tDeltaY;
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : (stepZ > 0 ? z + 1 - z0 : z0 - z) * tDeltaZ;
        for (int i = 0; i < MAX_STEPS; i++) {
            double t;
            if (tMaxX < tMaxY && tMaxX < tMaxZ) {
                t = tMaxX;
                x += stepX;
                tMaxX += tDeltaX;
            } else if (tMaxY < tMaxZ) {
                t = tMaxY;
                y += stepY;
                tMaxY += tDeltaY;
            } else {
                t = tMaxZ;
                z += stepZ;
                tMaxZ += tDeltaZ;
            }
            // Once past the end point, or inside the end cell, the walk stops, so the target's own
            // block never hides it.
            if (t > 1 || x == endX && y == endY && z == endZ) {
                return false;
            }
            if (world.method_8320(new class_2338(x, y, z)).method_26216()) {
                return true;
            }
        }
        // A walk that uses all 256 steps without a hit counts as clear.
        return false;
    }
}
