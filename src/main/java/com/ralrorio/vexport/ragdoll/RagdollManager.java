package com.ralrorio.vexport.ragdoll;

import com.ralrorio.core.Crescent;
import com.ralrorio.crypto.StringDecoder;
import com.ralrorio.vexport.modules.RagdollModule;
import com.ralrorio.vexport.duck.RagdollHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import net.minecraft.class_10017;
import net.minecraft.class_10042;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_3879;
import net.minecraft.class_4587;
import net.minecraft.class_7833;
import net.minecraft.class_922;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Tracks ragdoll simulations (see {@link RagdollSim}) for freshly killed living entities and
 * feeds their pose into rendering.
 *
 * Bodies are indexed by entity (IdentityHashMap) so concurrent deaths do not stack.
 */
public final class RagdollManager {

    private static final long RAGDOLL_EXPIRY_MS = 3000;
    private static final int MAX_RAGDOLLS = 24;
    private static final Map<class_1309, RagdollSim> ragdolls = new IdentityHashMap<>();
    /** Entities this player recently hit, with the time of the hit. */
    private static final Map<UUID, Long> recentAttackers = new HashMap<>();

    private static class_1937 lastWorld;
    private static boolean suppressed;
    private static float partialTick = 1f;

    public static RagdollModule settings;

    private static final boolean debugLogging =
            Boolean.getBoolean(StringDecoder.decode(""));

    private RagdollManager() {
    }

    /** True while at least one body is still being simulated. */
    public static boolean hasRagdolls() {
        return !ragdolls.isEmpty();
    }

    /** Called on every client-side melee hit so targets of this player stay eligible. */
    public static void markAttacked(class_1297 target) {
        if (target != null && settings != null && settings.isEnabled()) {
            recentAttackers.put(target.method_5667(), System.currentTimeMillis());
        }
    }

    /** Drops all bodies (e.g. on a world change). */
    public static void clear() {
        ragdolls.clear();
        recentAttackers.clear();
    }

    /** Creates bodies for fresh deaths and advances every sim. */
    public static void tick() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 != lastWorld) {
            clear();
            lastWorld = mc.field_1687;
        }
        if (mc.field_1687 == null || mc.field_1724 == null || settings == null) {
            return;
        }

        float duration = settings.getDurationTicks();
        for (Iterator iterator = ragdolls.values().iterator(); iterator.hasNext(); ) {
            RagdollSim sim = (RagdollSim) iterator.next();
            sim.simulate();
            if (debugLogging && sim.ticks % 10 == 0) {
                Crescent.LOG.info(String.valueOf(sim.entity.method_5864()) + " age=" + sim.ticks + " " + sim.describe());
            }
            if (sim.ticks > duration) {
                iterator.remove();
            }
        }

        long now = System.currentTimeMillis();
        recentAttackers.values().removeIf((time) -> now - time > RAGDOLL_EXPIRY_MS);

        for (class_1297 entity : mc.field_1687.method_18112()) {
            if (entity instanceof class_1309 living && living != mc.field_1724 && living.method_29504()
                    && living.field_6213 > 0 && living.field_6213 < 4 && !ragdolls.containsKey(living)) {
                spawnRagdoll(mc, living);
            }
        }
    }

    /** Whether this kill is allowed to register a ragdoll at all (category filters). */
    private static boolean isRagdollEligible(class_1309 entity) {
        if (entity instanceof class_1657) {
            return settings.isPlayers();
        }
        class_1311 category = entity.method_5864().method_5891();
        if (category == class_1311.field_6302) {
            return settings.isMonsters();
        }
        if (category == class_1311.field_17715) {
            return settings.isMisc();
        }
        return settings.isOtherMobs();
    }

    private static void spawnRagdoll(class_310 mc, class_1309 entity) {
        if (ragdolls.size() >= MAX_RAGDOLLS || !isRagdollEligible(entity)
                || !(mc.method_1561().method_3953(entity) instanceof class_922)) {
            return;
        }
        boolean attacked = recentAttackers.containsKey(entity.method_5667());
        if (settings.isOnlyAttacked() && !attacked) {
            return;
        }

        float bias = settings.getImpulse();
        Vector3f away;
        if (attacked) {
            away = new Vector3f((float) (entity.method_23317() - mc.field_1724.method_23317()), 0f,
                    (float) (entity.method_23321() - mc.field_1724.method_23321()));
        } else {
            double angle = entity.method_59922().method_43058() * Math.PI * 2d;
            away = new Vector3f((float) Math.cos(angle), 0f, (float) Math.sin(angle));
        }
        if (away.lengthSquared() < 1e-6f) {
            away.set(0f, 0f, 1f);
        }
        away.normalize();

        float spread = attacked ? 0.28f * bias : 0.05f;
        Vector3f velocity = new Vector3f((float) entity.method_18798().field_1352,
                (float) Math.max(0d, entity.method_18798().field_1351),
                (float) entity.method_18798().field_1350)
                .add(away.x * spread, attacked ? 0.16f * bias : 0.04f, away.z * spread);

        // Topple axis = up x away, curving in whichever side the hit actually came from.
        Vector3f toppleAxis = new Vector3f(0f, 1f, 0f).cross(away)
                .mul(attacked ? 0.06f + 0.05f * bias : 0.08f).negate();

        ragdolls.put(entity, new RagdollSim(entity, velocity, toppleAxis, settings.isDetachParts()));
    }

    public static boolean isRagdolled(class_1297 entity) {
        return entity instanceof class_1309 living && ragdolls.containsKey(living);
    }

    /**
     * Clears shadow and death-anim related state of a ragdolled body's render state, unless this
     * manager is extracting the state itself.
     */
    public static void stripRagdollState(class_1297 entity, class_10017 state) {
        if (suppressed || state == null || !isRagdolled(entity)) {
            return;
        }
        RagdollSim sim = ragdolls.get(entity);
        if (sim == null || !sim.isReady() && !sim.isBaseMissing()) {
            return;
        }

        if (state instanceof class_10042 living) {
            living.field_53453 = 0.0001f;
        }
        state.field_61822 = 0f;
        state.field_53337 = null;
        state.field_53335 = false;
    }

    /**
     * Extracts a render state for every active body, resets its animation fields to the sim's
     * pose and attaches the sim through {@link RagdollHolder} for {@link #renderRagdoll}.
     */
    public static List<class_10017> collectRagdollStates(BiFunction<class_1297, Float, class_10017> extractor, float partialTick) {
        List<class_10017> out = new ArrayList<>();
        if (ragdolls.isEmpty()) {
            return out;
        }
        RagdollManager.partialTick = partialTick;
        for (RagdollSim sim : ragdolls.values()) {
            if (!sim.isReady() && !sim.isBaseMissing()) {
                continue;
            }
            class_10017 extracted;
            suppressed = true;
            try {
                extracted = extractor.apply(sim.entity, 1f);
            } catch (RuntimeException ex) {
                continue;
            } finally {
                suppressed = false;
            }
            if (extracted instanceof class_10042 living) {
                if (debugLogging && sim.ticks % 10 == 0) {
                    Crescent.LOG.info(String.valueOf(sim.entity.method_5864()) + " removed=" + sim.entity.method_31481()
                            + " state=" + extracted.getClass().getSimpleName());
                }
                living.field_53325 = sim.originX;
                living.field_53326 = sim.originY;
                living.field_53327 = sim.originZ;
                living.field_53449 = 0f;
                living.field_53460 = false;
                living.field_53450 = 0f;
                living.field_53451 = 0f;
                living.field_53446 = sim.bodyYaw;
                living.field_53447 = 0f;
                living.field_53448 = 0f;
                living.field_53455 = false;
                living.field_53459 = false;
                extracted.field_53337 = null;
                extracted.field_53335 = false;
                ((RagdollHolder) living).crescentVex$setRagdoll(sim);
                out.add(living);
            }
        }
        return out;
    }

    /**
     * Applies the ragdoll's body rotation and, while the sim has no base matrix yet, captures it
     * together with the model's bodies. Returns false when there is no ragdoll for this body
     * (vanilla then renders it as usual).
     */
    public static boolean renderRagdoll(class_10042 state, class_4587 poseStack, Consumer<class_4587> submitNodeAdjustment, class_3879<?> model) {
        if (!(state instanceof RagdollHolder holder) || !(holder.crescentVex$getRagdoll() instanceof RagdollSim sim)) {
            return false;
        }

        poseStack.method_22907(class_7833.field_40716.rotationDegrees(180f - sim.bodyYaw));

        if (sim.isBaseMissing()) {
            class_4587 local = new class_4587();
            local.method_22905(state.field_53453, state.field_53453, state.field_53453);
            local.method_22907(class_7833.field_40716.rotationDegrees(180f - sim.bodyYaw));
            local.method_22905(-1f, -1f, 1f);
            submitNodeAdjustment.accept(local);
            local.method_46416(0f, -1.501f, 0f);
            local.method_22905(0.0625f, 0.0625f, 0.0625f);
            sim.setBaseMatrix(new Matrix4f(local.method_23760().method_23761()));
            ((class_3879) model).method_2819(state);
            sim.buildBodies(model.method_63512());
        }
        return true;
    }

    /** Applies the interpolated ragdoll transforms to the model skeleton right before rendering. */
    public static void updateRagdollRender(class_3879<?> model, Object state) {
        if (state instanceof RagdollHolder holder && holder.crescentVex$getRagdoll() instanceof RagdollSim sim) {
            sim.applyPose(model.method_63512(), partialTick);
            if (debugLogging && sim.ticks % 10 == 0) {
                Crescent.LOG.info(model.getClass().getSimpleName() + " age=" + sim.ticks
                        + " light=" + ((class_10042) state).field_61820 + " inv=" + ((class_10042) state).field_53333
                        + " scale=" + ((class_10042) state).field_53453);
            }
        }
    }
}
