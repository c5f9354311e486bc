/*
 * Predicts a melee hit on the client before the server confirms it. predictHit checks that the
 * attacker is the client player and that the target is a different, living entity. It then applies
 * an estimated damage to the target's health and queues a deadline under the target's entity id.
 * hasPendingHit lets an incoming damage packet use up the oldest still-valid deadline for its
 * entity. The handler installed by register removes expired deadlines at the end of every client
 * tick, so the shared map only holds hits that are still waiting.
 */
package com.ralrorio.core.prediction;

import com.ralrorio.crypto.StringDecoder;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

/** Applies predicted attack damage to living targets on the client and tracks each hit until a damage packet arrives. */
public final class HitPredictor {
    /**
     * Queue of deadlines for each target's integer entity id, with one entry for each predicted
     * hit not yet matched. Entries are appended in call order, so the head is the first to expire.
     */
    private static final Map<Integer, ArrayDeque<Long>> PENDING_HITS;
    private static final long TIME_TICK;
    private HitPredictor() {
    }

    /**
     * Call this once during client setup. Without it, expired entries are only dropped when
     * hasPendingHit happens to poll their queue.
     */
    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(HitPredictor::onClientTick);
    }

    public static void predictHit(net.minecraft.class_1657 attacker, net.minecraft.class_1297 target) {
        boolean messyFlow = FlowControl.enabled;
        if (!InteractionPredictor.isEnabled()) {
            return;
        }
        // targetEntity first holds the attacker so the client-player identity check can run on it.
        // It is then reassigned to the real target for the type check.
        net.minecraft.class_1297 targetEntity = attacker;
        if (!messyFlow) {
            if (targetEntity != net.minecraft.class_310.method_1551().field_1724) {
                return;
            }
            targetEntity = target;
            if (!(targetEntity instanceof net.minecraft.class_1309)) {
                return;
            }
        }
        net.minecraft.class_1309 living = (net.minecraft.class_1309)
                targetEntity;
        // Self-hits and targets that fail either entity-state check return here before anything is
        // queued, so they never produce a pending entry.
        if (messyFlow || living == attacker || !living.method_5805() || living.method_31481()) {
            return;
        }
        // The damage source built here is set on the target and also passed to the reduction
        // formula, so both steps use the same source.
        net.minecraft.class_1282 damageSource = attacker.method_48923().method_48802(attacker);
        living.method_48922(damageSource);
        applyDamageReduction(attacker, living, damageSource);
        // The deadline is the current clock value plus a fixed window. A damage packet must arrive
        // by then to count as matching this hit.
        long timeout = net.minecraft.class_156.method_658() + obf(28692, 4317649966400987055L);
        // computeIfAbsent creates the queue on the first hit against an entity. Further hits
        // before any packet arrives add more deadlines to the same queue.
        PENDING_HITS.computeIfAbsent((int) living.method_5628(), HitPredictor::newDeque).addLast(timeout);
    }
    private static void applyDamageReduction(net.minecraft.class_1657 attacker, net.minecraft.class_1309 living, net.minecraft.class_1282 damageSource) {
        boolean messyFlow = FlowControl.enabled;
        // The attribute value is scaled by 0.2 + 0.8·c², where c is the charge progress. For
        // example, base 6 at c = 0.5 gives 6 × (0.2 + 0.2) = 2.4, while a full charge keeps 6.
        float baseDamage = (float) attacker.method_45325(net.minecraft.class_5134.field_23721);
        float cooldown = attacker.method_7261(0.5F);
        float scale = 0.2F + cooldown * cooldown * 0.8F;
        // The scaled damage is held in armor for a moment and copied into baseDamage below. armor
        // is then overwritten with the target's armor value.
        float armor = baseDamage * scale;
        if (!messyFlow) {
            baseDamage = armor;
            if (isAirborne(attacker, cooldown)) {
                // A predicted crit multiplies by 1.5, so 6 becomes 9.
                baseDamage *= 1.5F;
            }
            armor = living.method_6096();
        }
        float armorToughness = (float) living.method_45325(net.minecraft.class_5134.field_23725);
        // The target's armor and toughness go into the platform's armor formula together with the
        // source, which returns the damage after armor.
        float finalDamage = net.minecraft.class_1280.method_5496(
                living,
                baseDamage,
                damageSource,
                armor,
                armorToughness
        );
        // Health is floored at 0.5, so the local prediction never takes it to zero. For example,
        // health 3 and damage 9 leaves 0.5.
        living.method_6033(Math.max(0.5F, living.method_6032() - finalDamage));
    }
    // Critical hit conditions: charged attack while falling, not on ground, climbing, in water, blind or riding.
    private static boolean isAirborne(net.minecraft.class_1657 attacker, float cooldown) {
        boolean messyFlow = FlowControl.enabled;
        // The check is strictly greater, so a charge of exactly 0.9 predicts no crit.
        if (!(cooldown > 0.9F)) {
            return false;
        }
        if (messyFlow) {
            return !attacker.method_6101() && attacker.method_5765();
        }
        return attacker.field_6017 > 0.0 && !attacker.method_24828() && !attacker.method_6101() && !attacker.method_5799()
                && !attacker.method_6059(net.minecraft.class_1294.field_5919) && !attacker.method_5765();
    }
    /**
     * Returns true when the packet's entity has a deadline that has not passed, and removes that
     * entry so each prediction matches at most one packet.
     */
    @SuppressWarnings("unchecked")
    public static boolean hasPendingHit(net.minecraft.class_8143 packet) {
        boolean messyFlow = FlowControl.enabled;
        Object source = PENDING_HITS;
        if (!messyFlow) {
            if (PENDING_HITS.isEmpty()) {
                return false;
            }
            source = PENDING_HITS.get(packet.comp_1267());
        }
        ArrayDeque<Long> queue = (ArrayDeque<Long>) source;
        if (queue == null) {
            return false;
        }
        long now = net.minecraft.class_156.method_658();
        Long timeout;
        // Drop expired hits until one that is still pending is found.
        do {
            // Expired heads are polled and thrown away, and the first live deadline is removed
            // too. For example, queue [100, 250] at time 200 drops 100, takes 250 and returns
            // true.
            timeout = queue.pollFirst();
        } while (timeout != null && now > timeout);
        // Removing an emptied queue keeps the isEmpty shortcut above accurate.
        if (queue.isEmpty()) {
            PENDING_HITS.remove(packet.comp_1267());
        }
        return timeout != null;
    }
    /**
     * Each queue is filtered by deadline, then empty queues are removed, so ids with nothing
     * pending do not stay in the map.
     */
    private static void expireHits() {
        if (PENDING_HITS.isEmpty()) {
            return;
        }
        long now = net.minecraft.class_156.method_658();
        PENDING_HITS.values().forEach(queue -> expireDeque(now, queue));
        PENDING_HITS.values().removeIf(ArrayDeque::isEmpty);
    }
    private static void expireDeque(long now, ArrayDeque<Long> queue) {
        queue.removeIf(timeout -> isExpired(now, timeout));
    }
    /**
     * A deadline equal to now still counts as pending, the same as the comparison in
     * hasPendingHit.
     */
    private static boolean isExpired(long now, Long timeout) {
        boolean messyFlow = FlowControl.enabled;
        if (!messyFlow) {
            return now > timeout;
        }
        return now != timeout;
    }
    /**
     * The id is ignored; the parameter only makes the method fit the function shape that
     * computeIfAbsent expects.
     */
    private static ArrayDeque<Long> newDeque(Integer id) {
        return new ArrayDeque<>();
    }
    private static void onClientTick(net.minecraft.class_310 client) {
        expireHits();
    }


    private static final long[] obfStrs;
    private static final Long[] obfCache;

    static {
        // Builds the table that obf reads. Each 8-character slice of the decoded text becomes a
        // big-endian long XORed with key, and any exception is rethrown unchanged, so class
        // loading fails.
        long[] values = new long[2];
        try {
            long key = 225216173037091390L;
            int count = 0;
            String encoded;
            int length = (encoded = StringDecoder.decode(""))
                    .length();
            int offset = 0;
            while (true) {
                int start = offset;
                offset += 8;
                byte[] bytes = encoded.substring(start, offset)
                        .getBytes(StringDecoder.decode(""));
                values[count++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ key;
                if (offset >= length) {
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
        obfStrs = values;
        obfCache = new Long[2];
        // This must run after both tables are assigned, because obf indexes them.
        TIME_TICK = obf(27940, 2568261569029587614L);
        PENDING_HITS = new HashMap<>();
    }

    /**
     * The table slot comes from XORing id, the low bits of seed and a fixed constant, masked to 15
     * bits. The slot's value XORed with seed is cached, so each slot is computed once.
     */
    private static long obf(int id, long seed){
        int idx = (id ^ (int) seed ^ 12219) & 32767;
        if (obfCache[idx] == null) {
            obfCache[idx] = obfStrs[idx] ^ seed;
        }
        return obfCache[idx];
    }

    /**
     * The cast to T is erased at runtime, so any Throwable, checked ones included, is thrown as
     * itself without being wrapped.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

private static final float reductionScale = 0.5f;
}
