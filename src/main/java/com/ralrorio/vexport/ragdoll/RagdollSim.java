/*
 * Turns an entity's model into a ragdoll and drives it through three calls: buildBodies reads the
 * part tree once through the accessor mixin and makes one RagdollBody per part with cubes, plus
 * joints to the largest body; simulate advances every body's corners each tick; and applyPose
 * writes each body's interpolated box frame back into its part as a translation and ZYX rotation.
 * setBaseMatrix must come first, since buildBodies returns without building while the base is
 * missing. The bodies, offsets, invMatrices and rotations lists are filled together in addBody and
 * share one index.
 */
package com.ralrorio.vexport.ragdoll;

import com.ralrorio.vexport.mixin.ModelPartAccessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_630;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Ragdoll of one entity's model: each part's bounding-box corners are simulated as
 * Verlet points held at their rest distances, with block collision and joints tying
 * every other part to the largest one at that part's pivot.
 *
 * <p>Positions are relative to the entity's position at creation, in the space given
 * by the base matrix. Each frame, part transforms are rebuilt from the best-fit frame
 * of their corners.
 */
public final class RagdollSim {
    /**
     * Each tick is split into this many Verlet steps; buildBodies divides the per-tick start
     * velocity by a literal 4 to match it.
     */
    private static final int SOLVER_ITERATIONS = 4;
    private static final int CONSTRAINT_ITERATIONS = 3;
    /**
     * simulate passes this to integrate as the downward offset added each step; in fluid it
     * becomes 0.004375 × 0.25 ≈ 0.0011.
     */
    private static final float RIGID_STIFFNESS = 0.004375f;   // gravity per solver step out of fluid (quartered in fluid)
    private static final float DAMPING_HIGH = 0.995f;         // no fluid
    private static final float DAMPING_LOW = 0.88f;           // in fluid
    private static final float COLLISION_BLEND = 0.5f;        // tangential friction at contacts
    private static final float SLEEP_PUSH = 0.2f;             // fraction of velocity removed on ground contact
    /**
     * Being squared, it means corners moved less than 0.005 units in the last step.
     */
    private static final float SETTLE_THRESHOLD = 0.000025f;  // squared corner movement per solver step
    /**
     * Joint divides its effective mass by this, which makes each solve close exactly this fraction
     * of the gap between the two pivot points.
     */
    private static final float JOINT_SOFTNESS = 0.7f;         // fraction of joint error corrected per pass

    final class_1309 entity;
    final class_1937 level;
    final double originX, originY, originZ;  // entity position, world units
    final float bodyYaw;                     // body yaw, degrees

    private final List<RagdollBody> bodies = new ArrayList<>();
    /**
     * Inverse of each body's parent matrix, used by applyPose to carry a model-unit position into
     * the space of the part's parent.
     */
    private final List<Matrix4f> invMatrices = new ArrayList<>();
    private final List<Matrix3f> rotations = new ArrayList<>();   // parent rotation, scale removed, transposed
    private final List<Joint> joints = new ArrayList<>();
    private final Vector3f velocity, spin;
    /**
     * When true, no joints are made and every body but the largest gets an extra outward push.
     */
    private final boolean detach;

    int ticks;
    private int stillTicks;
    /**
     * Only ever set to true in this class, so once asleep the ragdoll keeps its pose.
     */
    private boolean asleep;
    private boolean built, failed;
    private Matrix4f baseMatrix, baseInverse; // rest pose mapping of model units
    private Matrix3f baseRotation;            // rest rotation, scale normalized out
    private float baseScale;

    RagdollSim(class_1309 entity, Vector3f velocity, Vector3f spin, boolean detach) {
        this.entity = entity;
        this.level = entity.method_73183();
        this.originX = entity.method_23317();
        this.originY = entity.method_23318();
        this.originZ = entity.method_23321();
        this.bodyYaw = entity.field_6283;
        this.velocity = velocity;
        this.spin = spin;
        this.detach = detach;
    }

    boolean isBaseMissing() {
        return baseMatrix == null;
    }

    /**
     * The scale is read from the length of the first column and divided out of all three columns,
     * so a uniformly scaled base, e.g. 0.0625 with a rotation, yields baseScale 0.0625 and a pure
     * rotation.
     */
    void setBaseMatrix(Matrix4f base) {
        baseMatrix = new Matrix4f(base);
        baseInverse = new Matrix4f(base).invert();
        Matrix3f rotation = base.get3x3(new Matrix3f());
        baseScale = rotation.getColumn(0, new Vector3f()).length();
        baseRotation = rotation.scale(1f / baseScale);
    }

    /**
     * Composes translate, then ZYX rotation, then scale; applyPose writes a translation and ZYX
     * Euler angles back into the same fields, so the rebuilt transform keeps this form.
     */
    private static Matrix4f partTransform(class_630 part) {
        return new Matrix4f()
                .translate(part.field_3657, part.field_3656, part.field_3655)
                .rotateZYX(part.field_3674, part.field_3675, part.field_3654)
                .scale(part.field_37938, part.field_37939, part.field_37940);
    }

    /**
     * Build the rigid bodies from the model's current state. A root child with cubes of
     * its own becomes one body; otherwise each of its children with cubes does. Every
     * other body is joined to the largest one, and each corner gets its start velocity.
     */
    void buildBodies(class_630 root) {
        // built is set before any work, so the build runs at most once, even if it then fails.
        if (built || failed || baseMatrix == null) return;
        built = true;
        try {
            Matrix4f rootMatrix = partTransform(root);
            for (var entry : ((ModelPartAccessor) root).crescentVex$children().entrySet()) {
                class_630 chunk = entry.getValue();
                // A child with cubes of its own becomes one body, and its children are not
                // visited.
                if (!((ModelPartAccessor) chunk).crescentVex$cubes().isEmpty()) {
                    addBody(entry.getKey(), null, chunk, rootMatrix);
                    continue;
                }
                // For a child without cubes its transform is appended, so its own children are
                // placed under both levels.
                Matrix4f chunkMatrix = new Matrix4f(rootMatrix).mul(partTransform(chunk));
                for (var sub : ((ModelPartAccessor) chunk).crescentVex$children().entrySet()) {
                    if (!((ModelPartAccessor) sub.getValue()).crescentVex$cubes().isEmpty()) {
                        addBody(sub.getKey(), entry.getKey(), sub.getValue(), chunkMatrix);
                    }
                }
            }
            if (bodies.isEmpty()) {
                failed = true;
                return;
            }

            // joints tie every other body to the largest one at that body's pivot
            RagdollBody largest = bodies.get(0);
            for (RagdollBody body : bodies) if (body.volume > largest.volume) largest = body;
            Vector3f opposite = largest.centroid(largest.corners, new Vector3f());
            for (int i = 0; i < bodies.size(); i++) {
                RagdollBody body = bodies.get(i);
                // The joint anchor is the body's own pivot, taken from bodyPosition.
                if (body != largest && !detach) joints.add(new Joint(largest, body, bodyPosition(i)));
                for (int c = 0; c < 8; c++) {
                    Vector3f radius = new Vector3f(body.corners[c]).sub(opposite);
                    // Rigid-body velocity at the corner: the linear velocity plus spin × radius.
                    Vector3f local = new Vector3f(this.velocity).add(new Vector3f(this.spin).cross(radius));
                    if (detach && body != largest) {
                        // push detached parts outward from the largest body
                        local.add(new Vector3f(body.centroid(body.corners, new Vector3f())).sub(opposite).normalize().mul(0.12f));
                    }
                    // the start velocity is given per solver step: a quarter of the per-tick one
                    body.prevCorners[c].set(body.corners[c]).sub(local.div(4f));
                }
            }
        } catch (RuntimeException e) {
            // Any runtime error leaves failed set and no bodies or joints, so isReady stays false,
            // simulate only counts ticks and applyPose returns at once.
            failed = true;
            bodies.clear();
            joints.clear();
        }
    }

    private final List<Matrix4f> offsets = new ArrayList<>();

    /**
     * Corners go through base × parent × part, so they share the space of all simulated positions.
     * The volume divides cubed model units by 4096, which is 16³; a 4 × 12 × 4 box gives 192 /
     * 4096 ≈ 0.047, which RagdollBody then floors to 0.05 for its mass.
     */
    private void addBody(String chunkName, String owner, class_630 piece, Matrix4f cubeMatrix) {
        Vector3f[] bb = RagdollBody.computeBounds(piece, ((ModelPartAccessor) piece).crescentVex$cubes());
        Matrix4f matrix = new Matrix4f(baseMatrix).mul(cubeMatrix).mul(partTransform(piece));
        Vector3f[] corners = new Vector3f[8];
        for (int u = 0; u < 8; u++) corners[u] = matrix.transformPosition(RagdollBody.cornerAt(bb[0], bb[1], u));
        Vector3f size = new Vector3f(bb[1]).sub(bb[0]);
        Vector3f center = new Vector3f(bb[0]).add(bb[1]).mul(0.5f);
        center.mul(piece.field_37938, piece.field_37939, piece.field_37940); // box center with the part's scale
        RagdollBody body = new RagdollBody(chunkName, owner, corners, center, size.x * size.y * size.z / 4096f);
        bodies.add(body);
        offsets.add(new Matrix4f(cubeMatrix).mul(partTransform(piece)));
        invMatrices.add(new Matrix4f(cubeMatrix).invert());
        Matrix3f body3 = cubeMatrix.get3x3(new Matrix3f());
        float scale = body3.getColumn(0, new Vector3f()).length();
        rotations.add(body3.scale(1f / Math.max(1.0E-6f, scale)).transpose());
    }

    private Vector3f bodyPosition(int index) {
        // A part's pivot is the origin of its own transform, carried into simulation space by the
        // base matrix.
        return baseMatrix.transformPosition(offsets.get(index).transformPosition(new Vector3f()));
    }

    /** Diagnostic summary of the current simulation state. */
    String describe() {
        if (!isReady()) return "built=" + built + " failed=" + failed + " matrix=" + (baseMatrix != null);
        RagdollBody b = bodies.get(0);
        return "bodies=" + bodies.size() + " joints=" + joints.size()
                + " c0=" + b.centroid(b.corners, new Vector3f())
                + " asleep=" + asleep;
    }

    boolean isReady() {
        return built && !failed;
    }

    /** One simulated tick: Verlet integrate, constraint/joint projections, collision. */
    void simulate() {
        ticks++;
        // While asleep the snapshot still catches up with the corners, so applyPose interpolates
        // between equal points and the pose holds still.
        if (!isReady() || asleep) {
            if (isReady())
                for (RagdollBody body : bodies)
                    for (int u = 0; u < 8; u++) body.snapshot[u].set(body.corners[u]);
            return;
        }
        // less drag and full gravity out of fluid; more drag and a quarter gravity in fluid
        RagdollBody first = bodies.get(0);
        Vector3f bodyCenter = first.centroid(first.corners, new Vector3f());
        // The fluid probe uses the first body's centroid, which need not be the largest body.
        class_2338 probe = class_2338.method_49637(originX + bodyCenter.x, originY + bodyCenter.y, originZ + bodyCenter.z);
        float damping = this.level.method_8316(probe).method_15769() ? DAMPING_HIGH : DAMPING_LOW;
        float stiffness = damping == DAMPING_HIGH ? RIGID_STIFFNESS : RIGID_STIFFNESS * 0.25f;
        for (RagdollBody body : bodies) for (int u = 0; u < 8; u++) body.snapshot[u].set(body.corners[u]);
        float maxMovement = 0f;
        for (int step = 0; step < SOLVER_ITERATIONS; step++) {
            for (RagdollBody body : bodies) body.integrate(stiffness, damping);
            for (int pass = 0; pass < CONSTRAINT_ITERATIONS; pass++) {
                // Collision runs last in each pass, so the corners left at the end of the tick
                // have been pushed out of blocks.
                for (RagdollBody body : bodies) body.satisfyDistances();
                for (Joint joint : joints) joint.solve();
                for (RagdollBody body : bodies) body.collideWithWorld(this.level, originX, originY, originZ, COLLISION_BLEND);
            }
        }
        // collided reflects only the final collision pass, since collideWithWorld clears the flag
        // on each call.
        boolean collided = false;
        for (RagdollBody body : bodies) {
            maxMovement = Math.max(maxMovement, body.maxMovementSq());
            collided |= body.collided;
        }

        // ground contact: remove part of every body's remaining velocity
        if (collided) {
            for (RagdollBody body : bodies) body.interpolate(SLEEP_PUSH);
        }

        // maxMovement covers only the last solver step and is read before interpolate; corners
        // moving 0.004 per step give 0.000016, below the threshold. A ragdoll still from its first
        // tick reaches stillTicks 9 at tick 9 but must wait for ticks > 15, sleeping at tick 16.
        stillTicks = maxMovement < SETTLE_THRESHOLD ? stillTicks + 1 : 0;
        // sleep once still for long enough, or when slow and grounded after 80 ticks
        if ((stillTicks > 8 && ticks > 15) || (ticks > 80 && collided && maxMovement < 0.0004f)) asleep = true;
    }

    /** Reconstruct the parts' transforms for rendering at frame fraction {@code partial} (0 = previous tick, 1 = current). */
    void applyPose(class_630 root, float partial) {
        if (!isReady()) return;
        Vector3f[] cornersLerp = new Vector3f[8];
        for (int u = 0; u < 8; u++) cornersLerp[u] = new Vector3f();
        Matrix3f axes = new Matrix3f();
        Vector3f centroid = new Vector3f();
        for (int bodyIndex = 0; bodyIndex < bodies.size(); bodyIndex++) {
            RagdollBody body = bodies.get(bodyIndex);
            class_630 piece = findPart(root, body);
            if (piece == null) continue;
            for (int u = 0; u < 8; u++) {
                cornersLerp[u].set(body.snapshot[u]).lerp(body.corners[u], partial);
            }
            body.frameAxes(cornersLerp, axes);
            body.centroid(cornersLerp, centroid);
            // The centroid is the box center, not the pivot: rotating the part-space center by the
            // current axes and scaling by baseScale gives the pivot-to-centroid offset, which is
            // subtracted to recover the pivot.
            Vector3f boxHome = axes.transform(new Vector3f(body.center)).mul(baseScale);
            // baseInverse returns to model units, then invMatrices carries the point into the
            // parent's space, undoing what addBody applied.
            Vector3f modelPos = baseInverse.transformPosition(new Vector3f(centroid).sub(boxHome));
            Vector3f position = invMatrices.get(bodyIndex).transformPosition(modelPos);
            // part rotation relative to its parent, with the base rotation removed
            Matrix3f bodyDelta = new Matrix3f(rotations.get(bodyIndex)).mul(new Matrix3f(baseRotation).transpose()).mul(axes);
            // ZYX angles match partTransform's rotateZYX, so writing them back reproduces
            // bodyDelta.
            Vector3f euler = bodyDelta.getEulerAnglesZYX(new Vector3f());
            piece.field_3657 = position.x;
            piece.field_3656 = position.y;
            piece.field_3655 = position.z;
            piece.field_3654 = euler.x;
            piece.field_3675 = euler.y;
            piece.field_3674 = euler.z;
        }
    }

    /**
     * Follows the same one- or two-level path as buildBodies; a missing name gives null and
     * applyPose skips that body.
     */
    private static class_630 findPart(class_630 root, RagdollBody body) {
        Map<String, class_630> children = ((ModelPartAccessor) root).crescentVex$children();
        if (body.parent == null) return children.get(body.name);
        class_630 chunk = children.get(body.parent);
        return chunk == null ? null : ((ModelPartAccessor) chunk).crescentVex$children().get(body.name);
    }

    /** Impulse joint between two bodies at a rest-pose pivot, keeping per-corner weights A/B. */
    private static final class Joint {
        final RagdollBody a, b;
        final float[] weightsA, weightsB;
        final float effectiveMass;

        /**
         * The anchor is stored as trilinear weights over each body's box as it stands when the
         * joint is made, so the same weights follow the pivot as the boxes move; the mass term
         * sums invMass × w² over both bodies' corners.
         */
        Joint(RagdollBody a, RagdollBody b, Vector3f anchor) {
            this.a = a;
            this.b = b;
            this.weightsA = RagdollBody.trilinearWeights(a.corners, anchor);
            this.weightsB = RagdollBody.trilinearWeights(b.corners, anchor);
            float sum = 0f;
            for (int u = 0; u < 8; u++) sum += a.invMass * weightsA[u] * weightsA[u] + b.invMass * weightsB[u] * weightsB[u];
            this.effectiveMass = Math.max(1.0E-6f, sum) / JOINT_SOFTNESS;
        }

        void solve() {
            Vector3f pa = a.weightedPoint(weightsA, new Vector3f());
            Vector3f pb = b.weightedPoint(weightsB, new Vector3f());
            // Moving A's corners by invMass × w × correction shifts pa by A's share of the mass
            // term, and B likewise in reverse, so whenever the mass term exceeds its floor the gap
            // shrinks by exactly 0.7 of itself per call.
            Vector3f correction = pb.sub(pa).div(effectiveMass);
            for (int u = 0; u < 8; u++) {
                a.corners[u].fma(a.invMass * weightsA[u], correction);
                b.corners[u].fma(-b.invMass * weightsB[u], correction);
            }
        }
    }
}
