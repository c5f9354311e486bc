package com.ralrorio.core.cosmetics.renderer;

import com.ralrorio.core.cosmetics.content.Cosmetics;
import com.ralrorio.core.render.EffectEngine;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_310;

/**
 * Kill effects: who is blamed for a player's death, and playing the killer's kill effect on the
 * player who died.
 */
public final class KillEffects {

    public static final EffectList LIST = new EffectList();

    /** How long a hit still counts for a death. */
    private static final long BLAME_MS = 10_000L;

    /** The last attacker the server named for an entity id: {attacker entity id, when}. */
    private static final Map<Integer, long[]> LAST_ATTACKER = new ConcurrentHashMap<>();
    /** Players the local player attacked, by uuid, and when. */
    private static final Map<UUID, Long> ATTACKED = new ConcurrentHashMap<>();
    /** When the local player last attacked or used a combat block. */
    private static volatile long lastCombat;

    private KillEffects() {
    }

    public static void onCombat() {
        lastCombat = System.currentTimeMillis();
    }

    public static void onAttack(UUID target) {
        ATTACKED.put(target, System.currentTimeMillis());
    }

    /** A damage event: the entity {@code targetId} was hurt by {@code attackerId} (0 or less: no attacker). */
    public static void onDamage(int targetId, int attackerId) {
        if (attackerId <= 0 || attackerId == targetId) return;
        LAST_ATTACKER.put(targetId, new long[]{attackerId, System.currentTimeMillis()});
    }

    /**
     * Whether the local player gets the kill: the last attacker the server named, when recent, else
     * the local player's own hits on that player while its combat is recent.
     */
    public static boolean localPlayerBlamed(class_1657 killed) {
        class_1657 self = class_310.method_1551().field_1724;
        if (self == null || killed == null) return false;
        long now = System.currentTimeMillis();
        long[] named = LAST_ATTACKER.get(killed.method_5628());
        if (named != null && now - named[1] <= BLAME_MS) return named[0] == self.method_5628();
        Long hit = ATTACKED.get(killed.method_5667());
        return hit != null && now - Math.max(hit, lastCombat) <= BLAME_MS;
    }

    /**
     * A player died: plays the killer's kill effect on them.
     *
     * @return whether the local player got the kill
     */
    public static boolean onDeath(class_1657 killed) {
        class_310 mc = class_310.method_1551();
        if (killed == null || mc.field_1687 == null) return false;
        boolean mine = localPlayerBlamed(killed);
        class_1657 killer = mine ? mc.field_1724 : null;
        long[] named = LAST_ATTACKER.remove(killed.method_5628());
        if (killer == null && named != null && System.currentTimeMillis() - named[1] <= BLAME_MS) {
            class_1297 e = mc.field_1687.method_8469((int) named[0]);
            if (e instanceof class_1657 p) killer = p;
        }
        ATTACKED.remove(killed.method_5667());
        if (killer != null) {
            EffectEngine.play(LIST.byId(Cosmetics.killEffectFor(killer.method_5667(), killer == mc.field_1724)),
                    killed, killed.method_73189(), killer.method_33571(), 1f, false);
        }
        return mine;
    }
}
