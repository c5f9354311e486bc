package com.ralrorio.core.optimize;

import com.ralrorio.core.mixins.PersistentProjectileEntityInvoker;
import com.ralrorio.core.module.modules.OptimizersModule;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_1671;
import net.minecraft.class_1676;
import net.minecraft.class_1744;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2604;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_6880;

/**
 * Locally predicted projectiles. A throw or shot is spawned on the client at once with a client id;
 * the server's spawn of the same projectile is matched to it and held back, and replayed where the
 * local one lands in a block. Sounds, world events and explosions the client made itself are not
 * repeated when the server sends them.
 */
public final class ProjectileOptimizer {
    private static final int MATCH_TICKS = 20;
    private static final double MATCH_DISTANCE = 1.5;
    private static final double EXPLOSION_RANGE = 2.0;

    private static final Set<Integer> TRACKED = new HashSet<>();
    private static final Deque<SpawnEntry> PENDING_SPAWNS = new ArrayDeque<>();
    private static final Map<Integer, class_2604> SPAWN_PACKETS = new HashMap<>();
    private static final Map<Integer, class_243> LANDED = new HashMap<>();
    private static final Map<Integer, Integer> PENDING_EVENTS = new HashMap<>();
    private static final Map<class_3414, Integer> PLAYED_SOUNDS = new HashMap<>();
    private static final Deque<ExplosionEntry> EXPLOSIONS = new ArrayDeque<>();
    private static class_243 lastMove = class_243.field_1353;
    private static int lastUseTick = Integer.MIN_VALUE / 2;
    private static boolean replaying;

    record ExplosionEntry(double x, double y, double z, int tick) {
    }

    record SpawnEntry(int id, class_1299<?> type, double x, double y, double z, int tick) {
    }

    /** The crossbow's own shoot call, handed in by the crossbow hook. */
    @FunctionalInterface
    public interface Shooter {
        void shoot(class_1309 shooter, class_1676 projectile, int index, float speed, float divergence, float yaw,
                class_1309 target);
    }

    private ProjectileOptimizer() {
    }

    public static boolean isActive() {
        OptimizersModule module = OptimizersModule.get();
        return module != null && module.isEnabled() && module.consumables();
    }

    private static int now() {
        class_638 world = class_310.method_1551().field_1687;
        return world == null ? 0 : (int) world.method_8510();
    }

    public static void trackEntity(int id) {
        TRACKED.add(id);
    }

    public static void untrack(int id) {
        TRACKED.remove(id);
        SPAWN_PACKETS.remove(id);
        LANDED.remove(id);
    }

    public static boolean isTracked(int id) {
        return TRACKED.contains(id);
    }

    /** The local projectile hit an entity: it goes, the server's own copy decides the hit. */
    public static void release(int id) {
        class_638 world = class_310.method_1551().field_1687;
        class_1297 local = world == null ? null : world.method_8469(id);
        if (local != null) {
            local.method_5650(class_1297.class_5529.field_26999);
        }
    }

    /** The local projectile landed before the server's spawn arrived: the spawn is replayed here when it comes. */
    public static void setPosition(int id, class_243 pos) {
        LANDED.put(id, pos);
    }

    /** How far the last movement packet moved the player: the server spawns from that position. */
    public static void recordPosition(class_243 delta) {
        lastMove = delta;
    }

    public static void onUseItem(class_1657 player, class_1268 hand) {
        lastUseTick = now();
    }

    /** While a throw of our own is fresh, the server's cooldown for it does not restart the local one. */
    public static boolean keepsCooldown(class_2960 group) {
        return isActive() && now() - lastUseTick <= MATCH_TICKS;
    }

    /** Launches a local projectile as the item would: from the player's look, with the given roll and speed. */
    public static void onProjectileHit(class_638 world, class_1676 projectile, class_1657 player, float roll, float speed) {
        projectile.method_24919(player, player.method_36455(), player.method_36454(), roll, speed, 1.0F);
        spawn(world, projectile);
    }

    private static void spawn(class_638 world, class_1676 projectile) {
        int id = IdCounter.nextValue();
        projectile.method_5838(id);
        world.method_53875(projectile);
        trackEntity(id);
        PENDING_SPAWNS.addLast(new SpawnEntry(id, projectile.method_5864(), projectile.method_23317(),
                projectile.method_23318(), projectile.method_23321(), now()));
    }

    public static void onPlaySound(class_638 world, class_1657 player, class_3414 sound, class_3419 category) {
        world.method_43128(player, player.method_23317(), player.method_23318(), player.method_23321(), sound, category,
                0.5F, 0.4F / (world.method_8409().method_43057() * 0.4F + 0.8F));
        PLAYED_SOUNDS.merge(sound, 1, Integer::sum);
    }

    /** A sound the client already played for its own throw. */
    public static boolean isSoundEvent(class_6880<class_3414> sound) {
        return takeOne(PLAYED_SOUNDS, sound.comp_349());
    }

    public static void onBlockEvent(class_638 world, int event, class_2338 pos, int data) {
        world.method_20290(event, pos, data);
        PENDING_EVENTS.merge(event, 1, Integer::sum);
    }

    /** A world event (splash, bottle break) the client already showed. */
    public static boolean isSpawnPending(int event) {
        return takeOne(PENDING_EVENTS, event);
    }

    // Uses up one of the times the client made this itself; false when there is none left
    private static <K> boolean takeOne(Map<K, Integer> counts, K key) {
        Integer count = counts.get(key);
        if (count == null) {
            return false;
        }
        if (count <= 1) {
            counts.remove(key);
        } else {
            counts.put(key, count - 1);
        }
        return true;
    }

    public static void onExplosion(double x, double y, double z) {
        EXPLOSIONS.addLast(new ExplosionEntry(x, y, z, now()));
    }

    /** An explosion the client already made for its own wind charge. */
    public static boolean isInRange(double x, double y, double z) {
        int tick = now();
        for (Iterator<ExplosionEntry> it = EXPLOSIONS.iterator(); it.hasNext(); ) {
            ExplosionEntry e = it.next();
            if (tick - e.tick() > MATCH_TICKS) {
                it.remove();
            } else if (Math.abs(e.x() - x) <= EXPLOSION_RANGE && Math.abs(e.y() - y) <= EXPLOSION_RANGE
                    && Math.abs(e.z() - z) <= EXPLOSION_RANGE) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * The server's spawn of a projectile the client already shows: it is held for the local one, or
     * replayed at once where the local one has landed.
     */
    public static boolean isSpawnPacket(class_2604 packet) {
        if (replaying) {
            return false;
        }
        int tick = now();
        double slack = MATCH_DISTANCE + lastMove.method_1033();
        for (Iterator<SpawnEntry> it = PENDING_SPAWNS.iterator(); it.hasNext(); ) {
            SpawnEntry entry = it.next();
            if (tick - entry.tick() > MATCH_TICKS) {
                it.remove();
                continue;
            }
            if (entry.type() != packet.method_11169() || Math.abs(entry.x() - packet.method_11175()) > slack
                    || Math.abs(entry.y() - packet.method_11174()) > slack || Math.abs(entry.z() - packet.method_11176()) > slack) {
                continue;
            }
            it.remove();
            class_243 landed = LANDED.get(entry.id());
            class_638 world = class_310.method_1551().field_1687;
            if (landed != null && world != null) {
                onSpawnPacket(world, packet, landed, class_243.field_1353);
                release(entry.id());
                untrack(entry.id());
            } else {
                SPAWN_PACKETS.put(entry.id(), packet);
            }
            return true;
        }
        return false;
    }

    public static class_2604 getSpawnPacket(int id) {
        return SPAWN_PACKETS.get(id);
    }

    /** Lets the server's projectile in where the local one stopped, stuck in the block it hit. */
    public static void onSpawnPacket(class_638 world, class_2604 packet, class_243 pos, class_243 velocity) {
        class_634 handler = class_310.method_1551().method_1562();
        if (handler == null) {
            return;
        }
        replaying = true;
        try {
            handler.method_11112(packet);
        } finally {
            replaying = false;
        }
        SPAWN_PACKETS.entrySet().removeIf(e -> {
            if (e.getValue() != packet) {
                return false;
            }
            release(e.getKey());
            return true;
        });
        class_1297 real = world.method_8469(packet.method_11167());
        if (real != null) {
            real.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
            real.method_18799(velocity);
            if (real instanceof class_1665) {
                ((PersistentProjectileEntityInvoker) real).crescent$setInGround(true);
            }
        }
    }

    /** The crossbow's bolts: each charged projectile is shot through the crossbow and kept as a local one. */
    public static void spawnBolts(class_638 world, class_1309 shooter, class_1268 hand, class_1799 crossbow,
            List<class_1799> projectiles, float speed, float divergence, boolean byPlayer, class_1309 target,
            Shooter shot) {
        float spread = projectiles.size() == 1 ? 0.0F : 20.0F / (projectiles.size() - 1);
        float start = (projectiles.size() - 1) % 2 * spread / 2.0F;
        float sign = 1.0F;
        for (int i = 0; i < projectiles.size(); i++) {
            class_1799 ammo = projectiles.get(i);
            if (ammo.method_7960()) {
                continue;
            }
            float yaw = start + sign * ((i + 1) / 2) * spread;
            sign = -sign;
            class_1676 bolt = ammo.method_31574(class_1802.field_8639)
                    ? new class_1671(world, ammo, shooter, shooter.method_23317(), shooter.method_23320() - 0.15, shooter.method_23321(), true)
                    : ((class_1744) ammo.method_7909()).method_7702(world, ammo, shooter, crossbow);
            shot.shoot(shooter, bolt, i, speed, divergence, yaw, target);
            spawn(world, bolt);
        }
    }
}
