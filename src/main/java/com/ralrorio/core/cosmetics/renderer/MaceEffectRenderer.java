package com.ralrorio.core.cosmetics.renderer;

import com.ralrorio.core.cosmetics.content.Cosmetics;
import com.ralrorio.core.render.EffectEngine;
import com.ralrorio.crypto.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * Renders the cosmetic Mace smash effect at the impact position when a mace attack connects.
 *
 * <p>The attacker is taken from a recent confirmed hit ({@link #setTarget(int, int)}) when one
 * resolves to a player, otherwise from the nearest player holding a Mace around the impact
 * position.</p>
 *
 * <p>Call {@link #tick()} every client tick so a pending effect can still play.</p>
 */
public final class MaceEffectRenderer {

    private MaceEffectRenderer() {}

    public static final EffectList effects = new EffectList();

    private static final long GRACE_MILLIS;
    private static final long WINDOW_MILLIS;
    private static final double MAX_RANGE   = 6.0;

    private static net.minecraft.class_243 lastPos = null;
    private static boolean strongHit = false;
    private static long lastPlayTime = 0;
    private static long startTime = 0;

    /** Entity id of the last confirmed mace attacker (0 = unknown). */
    private static int attackerId = 0;
    /** Entity id of the last hit entity (0 = unknown). */
    private static int targetId   = 0;
    /** When the attacker id was last set. */
    private static long lastHitTime = 0;

    /**
     * Queues an effect at the given impact position and tries to play it.
     *
     * @param pos    impact position
     * @param strong {@code true} to play the effect at the larger scale
     */
    public static void trigger(net.minecraft.class_243 pos, boolean strong) {
        lastPos    = pos;
        strongHit  = strong;
        startTime  = System.currentTimeMillis();
        playEffect();
    }

    /**
     * Called every client tick. Retries a pending effect.
     */
    public static void tick() {
        if (lastPos != null) playEffect();
    }

    /**
     * Records the entity ids of the hit entity and its confirmed attacker, then tries to play the
     * pending effect. Ignored when no attacker id is given.
     */
    public static void setTarget(int targetIdArg, int attackerIdArg) {
        if (attackerIdArg <= 0) return;
        attackerId = attackerIdArg;
        targetId = targetIdArg;
        lastHitTime = System.currentTimeMillis();
        playEffect();
    }

    private static void playEffect() {
        final net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null) return;
        if (lastPos == null) return;

        long now = System.currentTimeMillis();

        // Debounce: avoid double-triggering
        if (now - lastPlayTime < lazyValue(31932, 8735722875355738631L)) return;

        // Drop a pending effect that has waited too long.
        if (now - startTime > lazyValue(28448, 2356470804738515354L)) { lastPos = null; return; }

        net.minecraft.class_1657 attacker = null;

        if (attackerId > 0 && now - lastHitTime <= lazyValue(4045, 4120049875872399733L)) {
            // Recent confirmed hit: resolve the attacker by entity id.
            net.minecraft.class_1297 ae = mc.field_1687.method_8469(attackerId);
            if (ae instanceof net.minecraft.class_1657 ap) attacker = ap;
        }
        if (attacker == null && now - startTime > lazyValue(17349, 1203800131207400825L)) {
            // Otherwise attribute the hit to the nearest player holding a Mace.
            final double searchRange = attackerId > 0 ? MAX_RANGE : 6.0;
            double bestDist = searchRange * searchRange;
            for (net.minecraft.class_1657 p : mc.field_1687.method_18456()) {
                if (!p.method_6047().method_31574(net.minecraft.class_1802.field_49814)) continue;
                double d = p.method_73189().method_1025(lastPos);
                if (d < bestDist) { bestDist = d; attacker = p; }
            }
        }
        if (attacker == null) return;

        // Impact position: prefer the hit entity's position when it is known.
        net.minecraft.class_243 targetPos = lastPos;
        net.minecraft.class_1297 hurtVictim =
                targetId > 0 ? mc.field_1687.method_8469(targetId) : null;
        if (hurtVictim != null) targetPos = hurtVictim.method_73189();

        boolean strong = strongHit;
        lastPos = null;
        attackerId = 0;
        targetId = 0;

        String effectId = effectIdFor(attacker.method_5667(), attacker == mc.field_1724);
        EffectEngine.Effect effect = effects.byId(effectId);
        if (effect == null) return;
        lastPlayTime = now;
        EffectEngine.play(
                effect,
                hurtVictim,
                targetPos,
                attacker.method_33571(),
                strong ? 1.9f : 1f,
                false
        );
    }

    private static final java.util.Map<UUID, String> effectIds = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Returns the effect for the given player.
     *
     * <ul>
     *   <li>Self: always uses your own configured effect.</li>
     *   <li>Others hidden: returns the empty id, so nothing renders.</li>
     *   <li>Others visible: looks up the received effect; if none was shared, returns the empty id.</li>
     * </ul>
     */
    public static String effectIdFor(final UUID id, final boolean isSelf) {
        if (isSelf) return Cosmetics.getOwnMaceEffect();
        if (!Cosmetics.showOthers()) return "";
        return effectIds.getOrDefault(id, "");
    }

    public static void setEffectFor(final UUID uuid, final String effectId) {
        if (uuid == null) return;
        if (effectId == null || effectId.isEmpty()) effectIds.remove(uuid);
        else effectIds.put(uuid, effectId);
    }

    public static void clearEffects() {
        effectIds.clear();
    }


    private static final long[] keyParts;

    private static final Long[] keyCache = new Long[6];

    static {
        try {
            final long key = 8070608570337627028L;
            final long[] parts = new long[6];
            int count = 0;
            // The parts are stored as big-endian 8-byte blocks spread over two encoded strings.
            String data = StringDecoder.decode("");
            int length = data.length();
            int offset = 0;
            boolean secondString = false;
            while (true) {
                final byte[] bytes = data.substring(offset, offset + 8)
                        .getBytes(StringDecoder.decode(""));
                offset += 8;
                final long packed = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
                parts[count++] = packed ^ key;
                if (offset >= length) {
                    if (secondString) {
                        break;
                    }
                    data = StringDecoder.decode("");
                    length = data.length();
                    offset = 0;
                    secondString = true;
                }
            }
            keyParts = parts;
            GRACE_MILLIS = lazyValue(26697, 2641367910587410160L);
            WINDOW_MILLIS = lazyValue(24549, 431513360352022872L);
        } catch (UnsupportedEncodingException ex) {
            throw sneakyThrow(ex);
        }
    }

    /** Decodes a constant on first use and caches it by its slot. */
    private static long lazyValue(int salt, long seed) {
        int idx = (salt ^ (int) seed ^ 0x4EB8) & 0x7FFF;
        if (keyCache[idx] == null) {
            keyCache[idx] = keyParts[idx] ^ seed;
        }
        return keyCache[idx];
    }

    /** Rethrows the given throwable unchanged, checked or not. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

}
