/*
 * Holds one part's box as eight corner points and supplies the per-step operations RagdollSim
 * calls in order: integrate moves corners by damped Verlet plus a downward offset,
 * satisfyDistances pulls all 28 corner pairs back to their rest lengths, collideWithWorld pushes
 * corners out of block shapes, and interpolate bleeds off velocity after ground contact. Velocity
 * is never stored; it is corners minus prevCorners, so any write to prevCorners changes speed. The
 * static helpers build the box from a part's cubes and convert between points and corner weights,
 * and frameAxes recovers the box orientation for rendering.
 */
package com.ralrorio.vexport.ragdoll;

import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_265;
import net.minecraft.class_630;

import org.joml.Matrix3f;
import org.joml.Vector3f;

/**
 * One simulated part: the eight corners of its bounding box as Verlet points, held
 * at their rest distances.
 */
final class RagdollBody {
    final String name;
    /**
     * Name of the enclosing root child, or null when the part is itself a root child; findPart
     * follows it.
     */
    final String parent;
    final Vector3f[] corners = new Vector3f[8];     // live simulation
    final Vector3f[] prevCorners = new Vector3f[8]; // previous solver step
    final Vector3f[] snapshot = new Vector3f[8];    // this tick's start
    // rest distances of all 28 corner pairs
    private final float[] restLengths = new float[28];
    final Vector3f center; // box center in the part's scaled space
    final float volume;    // box volume, model units cubed / 4096
    final float invMass;   // inverse volume, volume floored at 0.05
    /**
     * Set only by collideWithWorld: true when the latest call moved a corner up onto a box top.
     */
    boolean collided;

    RagdollBody(String name, String parent, Vector3f[] corners, Vector3f center, float volume) {
        this.name = name;
        this.parent = parent;
        this.center = center;
        this.volume = volume;
        // All eight corners share this inverse mass; e.g. volume 0.01 floors to 0.05, giving 20.
        this.invMass = 1f / Math.max(0.05f, volume);
        for (int u = 0; u < 8; u++) {
            this.corners[u] = new Vector3f(corners[u]);
            this.prevCorners[u] = new Vector3f(corners[u]);
            this.snapshot[u] = new Vector3f(corners[u]);
        }
        // Pairs are numbered 0 to 27 in this nested order, and satisfyDistances walks them the
        // same way to pick the right rest length.
        int pair = 0;
        for (int first = 0; first < 8; first++) {
            for (int second = first + 1; second < 8; second++) {
                restLengths[pair++] = corners[first].distance(corners[second]);
            }
        }
    }

    /** Model-space bounding box of a part's cubes (thin sides widened). */
    static Vector3f[] computeBounds(class_630 part, List<class_630.class_628> cubes) {
        // Starts from inverted extremes; callers pass only parts whose cube list is non-empty.
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float minZ = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        float maxZ = -Float.MAX_VALUE;
        for (var cube : cubes) {
            minX = Math.min(minX, cube.field_3645);
            minY = Math.min(minY, cube.field_3644);
            minZ = Math.min(minZ, cube.field_3643);
            maxX = Math.max(maxX, cube.field_3648);
            maxY = Math.max(maxY, cube.field_3647);
            maxZ = Math.max(maxZ, cube.field_3646);
        }
        // A side thinner than 0.5 is rebuilt around its midpoint: a flat cube at z = 2 spans 1.75
        // to 2.25, so the box keeps volume and its edge matrix in trilinearWeights stays
        // invertible.
        float minimum = 0.5f; // thin sides are widened to at least this
        if (maxX - minX < minimum) {
            float mid = (minX + maxX) / 2f;
            minX = mid - minimum / 2f;
            maxX = mid + minimum / 2f;
        }
        if (maxY - minY < minimum) {
            float mid = (minY + maxY) / 2f;
            minY = mid - minimum / 2f;
            maxY = mid + minimum / 2f;
        }
        if (maxZ - minZ < minimum) {
            float mid = (minZ + maxZ) / 2f;
            minZ = mid - minimum / 2f;
            maxZ = mid + minimum / 2f;
        }
        return new Vector3f[]{new Vector3f(minX, minY, minZ), new Vector3f(maxX, maxY, maxZ)};
    }

    /** Corner {@code index} (bit0 = +X, bit1 = +Y, bit2 = +Z) of the model-space box. */
    static Vector3f cornerAt(Vector3f min, Vector3f max, int index) {
        return new Vector3f((index & 1) == 0 ? min.x : max.x,
                (index & 2) == 0 ? min.y : max.y,
                (index & 4) == 0 ? min.z : max.z);
    }

    /**
     * Plain mean of the eight points, used on both live and interpolated corners.
     */
    Vector3f centroid(Vector3f[] points, Vector3f out) {
        out.zero();
        for (Vector3f corner : points) out.add(corner);
        return out.div(8f);
    }

    /** Orthonormal best-fit frame of a corner cloud. */
    Matrix3f frameAxes(Vector3f[] points, Matrix3f out) {
        // Summing corners signed by each index bit adds the four edges along that axis, e.g. an
        // axis-aligned box 2 wide yields (8, 0, 0) for x. x is normalized, y has its x component
        // removed, and z is taken as x × y, flipped if it points against the summed z.
        Vector3f xAxis = new Vector3f();
        Vector3f yAxis = new Vector3f();
        Vector3f zAxis = new Vector3f();
        for (int v = 0; v < 8; v++) {
            float sx = (v & 1) == 0 ? -1f : 1f;
            float sy = (v & 2) == 0 ? -1f : 1f;
            float sz = (v & 4) == 0 ? -1f : 1f;
            xAxis.fma(sx, points[v]);
            yAxis.fma(sy, points[v]);
            zAxis.fma(sz, points[v]);
        }
        xAxis.normalize();
        yAxis.sub(new Vector3f(xAxis).mul(xAxis.dot(yAxis))).normalize();
        Vector3f zOrthogonal = new Vector3f(xAxis).cross(yAxis);
        if (zOrthogonal.dot(zAxis) < 0f) zOrthogonal.negate();
        return out.setColumn(0, xAxis).setColumn(1, yAxis).setColumn(2, zOrthogonal);
    }

    /**
     * Blends the live corners by weights from trilinearWeights, giving the tracked point inside
     * the moved box.
     */
    Vector3f weightedPoint(float[] weights, Vector3f out) {
        out.zero();
        for (int u = 0; u < 8; u++) out.fma(weights[u], corners[u]);
        return out;
    }

    /**
     * Solves for the point's coordinates along the edges from corner 0 to corners 1, 2 and 4, then
     * forms trilinear weights that sum to 1; the box center gives 0.5 on each axis and 0.125 for
     * every corner, while a point outside the box gives coordinates outside 0 to 1 and some
     * negative weights.
     */
    static float[] trilinearWeights(Vector3f[] corners, Vector3f point) {
        Vector3f origin = corners[0];
        Vector3f xEdge = new Vector3f(corners[1]).sub(origin);
        Vector3f yEdge = new Vector3f(corners[2]).sub(origin);
        Vector3f zEdge = new Vector3f(corners[4]).sub(origin);
        Vector3f coordinates = new Matrix3f()
                .setColumn(0, xEdge)
                .setColumn(1, yEdge)
                .setColumn(2, zEdge)
                .invert()
                .transform(new Vector3f(point).sub(origin));
        float[] weights = new float[8];
        for (int u = 0; u < 8; u++) {
            weights[u] = ((u & 1) == 0 ? 1f - coordinates.x : coordinates.x)
                    * ((u & 2) == 0 ? 1f - coordinates.y : coordinates.y)
                    * ((u & 4) == 0 ? 1f - coordinates.z : coordinates.z);
        }
        return weights;
    }

    /** Verlet integrate all corners with damping and gravity. */
    void integrate(float gravity, float damping) {
        for (int u = 0; u < 8; u++) {
            // Velocity is implied by the last step's displacement and scaled by damping;
            // prevCorners then moves up to the current corner.
            Vector3f velocity = new Vector3f(this.corners[u]).sub(this.prevCorners[u]).mul(damping);
            this.prevCorners[u].set(this.corners[u]);
            // The gravity term shifts position directly, so over steps it builds downward velocity
            // through the Verlet difference.
            this.corners[u].add(velocity).add(0f, -gravity, 0f);
        }
    }

    /** Keep each inter-corner edge at its original length. */
    void satisfyDistances() {
        int pair = 0;
        Vector3f delta = new Vector3f();
        for (int first = 0; first < 8; first++) {
            for (int second = first + 1; second < 8; second++) {
                delta.set(this.corners[second]).sub(this.corners[first]);
                float length = delta.length();
                float rest = this.restLengths[pair++];
                // Coincident corners are skipped, since their direction is undefined.
                if (length > 1.0E-6f) {
                    // Each end takes half the error: with rest 1 and length 1.2, delta is scaled
                    // by 0.5 × 0.2 / 1.2, so each corner moves 0.1 toward the other.
                    delta.mul((length - rest) / length * 0.5f);
                    corners[first].add(delta);
                    corners[second].sub(delta);
                }
            }
        }
    }

    /** Pushes corners out of block collision shapes; flags contact with a block top. */
    void collideWithWorld(class_1937 level, double originX, double originY, double originZ, float bounce) {
        // Cleared first, so the flag only reports contacts from this call.
        this.collided = false;
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int u = 0; u < 8; u++) {
            Vector3f point = this.corners[u];
            double x = originX + point.x;
            double y = originY + point.y;
            double z = originZ + point.z;
            pos.method_10102(Math.floor(x), Math.floor(y), Math.floor(z));
            if (!level.method_22340(pos)) continue;
            class_265 shape = level.method_8320(pos).method_26220(level, pos);
            if (shape.method_1110()) continue;
            for (class_238 localBox : shape.method_1090()) {
                class_238 box = localBox.method_996(pos);
                // A corner exactly on a face counts as outside, so the 1.0E-4 margin used below
                // keeps a resolved corner from matching the same box again.
                if (x <= box.field_1323 || x >= box.field_1320 || y <= box.field_1322
                        || y >= box.field_1325 || z <= box.field_1321 || z >= box.field_1324) continue;

                Vector3f previous = this.prevCorners[u];
                double oldX = originX + previous.x;
                double oldY = originY + previous.y;
                double oldZ = originZ + previous.z;
                double top = box.field_1325 - y;
                double bottom = y - box.field_1322;
                double outMinX = x - box.field_1323;
                double outMaxX = box.field_1320 - x;
                double outMaxZ = box.field_1324 - z;
                double outMinZ = z - box.field_1321;
                // The exit face defaults to the top: if the previous position was at or just under
                // the top, exit is 0 and nothing beats it; otherwise the top costs its depth plus
                // 0.02, and any face the corner came from beyond with a smaller depth wins. A
                // corner entering from +X 0.05 deep and 0.3 below the top leaves through +X, since
                // 0.05 < 0.32.
                double exit = oldY >= box.field_1325 - 0.001 ? 0.0 : top + 0.02;
                int face = 0;
                if (oldY <= box.field_1322 && bottom < exit) {
                    exit = bottom;
                    face = 1;
                }
                if (oldX >= box.field_1320 && outMaxX < exit) {
                    exit = outMaxX;
                    face = 2;
                }
                if (oldX <= box.field_1323 && outMinX < exit) {
                    exit = outMinX;
                    face = 3;
                }
                if (oldZ >= box.field_1324 && outMaxZ < exit) {
                    exit = outMaxZ;
                    face = 4;
                }
                if (oldZ <= box.field_1321 && outMinZ < exit) {
                    exit = outMinZ;
                    face = 5;
                }
                switch (face) {
                    case 0 -> {
                        // Only a push onto the top sets collided, which simulate reads as ground
                        // contact.
                        point.y = (float) (box.field_1325 - originY) + 1.0E-4f;
                        resolveContact(point, previous, bounce, 1);
                        this.collided = true;
                    }
                    case 1 -> {
                        point.y = (float) (box.field_1322 - originY) - 1.0E-4f;
                        resolveContact(point, previous, bounce, 1);
                    }
                    case 2 -> {
                        point.x = (float) (box.field_1320 - originX) + 1.0E-4f;
                        resolveContact(point, previous, bounce, 0);
                    }
                    case 3 -> {
                        point.x = (float) (box.field_1323 - originX) - 1.0E-4f;
                        resolveContact(point, previous, bounce, 0);
                    }
                    case 4 -> {
                        point.z = (float) (box.field_1324 - originZ) + 1.0E-4f;
                        resolveContact(point, previous, bounce, 2);
                    }
                    default -> {
                        point.z = (float) (box.field_1321 - originZ) - 1.0E-4f;
                        resolveContact(point, previous, bounce, 2);
                    }
                }
                // World coordinates are refreshed so later boxes of the same shape test the moved
                // corner.
                x = originX + point.x;
                y = originY + point.y;
                z = originZ + point.z;
            }
        }
    }

    /**
     * Velocity here is point − previous: with bounce 0.5 a tangential component of 0.1 drops to
     * 0.05, while the normal component becomes 0 because previous is set equal to point on that
     * axis.
     */
    private static void resolveContact(Vector3f point, Vector3f previous, float bounce, int normalAxis) {
        // scale the tangential velocity by (1 - bounce) and zero the normal velocity
        if (normalAxis != 0) previous.x += (point.x - previous.x) * bounce;
        if (normalAxis != 1) previous.y += (point.y - previous.y) * bounce;
        if (normalAxis != 2) previous.z += (point.z - previous.z) * bounce;
        if (normalAxis == 0) previous.x = point.x;
        if (normalAxis == 1) previous.y = point.y;
        if (normalAxis == 2) previous.z = point.z;
    }

    /** Move previous positions toward current ones, removing this fraction of velocity. */
    void interpolate(float push) {
        // With push 0.2 each corner keeps 0.8 of its implied velocity.
        for (int u = 0; u < 8; u++) prevCorners[u].lerp(corners[u], push);
    }

    /** Largest squared corner movement in the last solver step, for the settling check. */
    float maxMovementSq() {
        float max = 0f;
        // Compares with prevCorners, so it reflects the last step's implied velocity, including
        // any contact changes made to prevCorners.
        for (int u = 0; u < 8; u++) max = Math.max(max, this.corners[u].distanceSquared(this.prevCorners[u]));
        return max;
    }
}
