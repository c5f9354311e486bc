package com.ralrorio.ui;

import com.ralrorio.core.cosmetics.renderer.EffectList;
import com.ralrorio.core.cosmetics.renderer.KillEffects;
import com.ralrorio.core.render.EffectEngine;
import com.ralrorio.strings.StringDecoder;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1299;
import net.minecraft.class_1538;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_638;

/**
 * Lightning kill effect: integrates with the cosmetics kill-effects system.
 *
 * The effect itself spawns a lightning bolt at the kill position.
 */
public final class LightningEffect {

    private LightningEffect() {}

    public static final String ID = "lightning";

    /** Friendly display name. */
    public static final String DISPLAY_NAME = "Lightning";

    /** Cached effect descriptor instance. */
    private static final EffectEngine.Effect EFFECT =
            new EffectEngine.Effect(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    0xFFB8E6FF,             // light blue accent
                    List.of(),
                    0xFF7EC8FF,             // lightning blue
                    null,
                    0);

    /** Per-target time of the last strike. */
    private static final Map<UUID, Long> lastStruck = new ConcurrentHashMap<>();

    private static final long COOLDOWN_MS = 1500L;

    /** Return the cached effect descriptor instance. */
    public static EffectEngine.Effect getEffect() {
        return EFFECT;
    }

    /** True if the given effect id refers to Lightning. */
    public static boolean isLightningId(String id) {
        if (id == null || id.isEmpty()) return false;
        int slash = id.indexOf('/');
        String ns = slash >= 0 ? id.substring(0, slash) : id;
        return StringDecoder.decode("").equalsIgnoreCase(ns);
    }

    /** True if the given descriptor is the Lightning effect. */
    public static boolean isLightningEffect(EffectEngine.Effect e) {
        return e != null && isLightningId(e.id());
    }

    /** Adds Lightning to the kill-effect options. */
    public static void applyTo(EffectList list) {
        if (list == null || list != KillEffects.LIST) return;
        List<EffectEngine.Effect> all = list.all();
        insertInto(list, all);
    }

    /** Adds the Lightning entry to {@code effects} unless one is already present. */
    public static void insertInto(EffectList list,
                                  List<EffectEngine.Effect> effects) {
        if (list == null || list != KillEffects.LIST) return;
        if (effects == null) return;
        for (EffectEngine.Effect e : effects) {
            if (isLightningEffect(e)) return;
        }
        effects.add(EFFECT);
    }

    /** Fire the visual effect for Lightning at the given world position. */
    public static boolean trigger(EffectEngine.Effect effect, class_243 target) {
        if (!isLightningEffect(effect)) return false;
        if (target != null) spawnBolt(target.field_1352, target.field_1351, target.field_1350);
        return true;
    }

    /** Spawn a lightning bolt at the given world coordinates. */
    public static void spawnBolt(double x, double y, double z) {
        class_310 mc = class_310.method_1551();
        if (mc == null) return;
        class_638 world = mc.field_1687;
        if (world == null) return;

        try {
            class_1538 bolt = new class_1538(class_1299.field_6112, world);

            bolt.method_23327(x, y, z);

            bolt.method_29498(true);
            world.method_53875(bolt);

        } catch (Throwable ignored) {
            // Fail quietly
        }
    }

    /** Notify the cosmetics system that a player died. */
    public static void onPlayerDeath(class_1657 target) {
        if (target == null) return;
        UUID id = target.method_5667();
        if (isOnCooldown(id)) return;
        if (KillEffects.onDeath(target)) {
            markStruck(id);
        }
    }

    /** Returns true if the target-specific cooldown has not expired. */
    public static boolean isOnCooldown(UUID targetId) {
        if (targetId == null) return false;
        Long t = lastStruck.get(targetId);
        if (t == null) return false;
        return (System.currentTimeMillis() - t) < COOLDOWN_MS;
    }

    /** Mark cooldown start. */
    public static void markStruck(UUID targetId) {
        if (targetId == null) return;
        lastStruck.put(targetId, System.currentTimeMillis());
    }
}
