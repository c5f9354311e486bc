/*
 * When the local player uses a firework item while gliding, onItemUse spawns a class_1671 rocket
 * straight into the client world, and the end-of-tick handler later discards it. The gliding flag
 * is raised when a class_2848 command of kind field_12982 is sent and dropped once the player
 * leaves the method_6128 state. Only one predicted rocket exists at a time; it lives until it is
 * removed, the player leaves method_6128, its tick budget runs out or another rocket comes near.
 * PredictionGuard.bypass sends several checks down other branches.
 */
package com.ralrorio.core.prediction;

import com.ralrorio.core.optimize.IdCounter;
import com.ralrorio.strings.StringDecoder;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1671;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2596;
import net.minecraft.class_2848;
import net.minecraft.class_310;
import net.minecraft.class_638;

public final class FireworkPredictor {
    private static boolean gliding;
    private static final int seedKey;
    /**
     * Blocks added on each side of the player's bounding box when looking for other rockets.
     */
    private static final double searchRadius = 6.0D;
    /**
     * The one predicted rocket or null; while it is set onItemUse spawns no other.
     */
    private static class_1671 rocket;
    /**
     * Ticks the rocket may still live, decremented once per client tick.
     */
    private static int rocketTicks;
    /**
     * Two words filled by the static block; lookupValue XORs a key with one of them.
     */
    private static final long[] keyWords = new long[2];
    private static final Integer[] cache = new Integer[2];

    private FireworkPredictor() {}

    private static boolean isActive() {
        return InteractionPredictor.isEnabled();
    }

    public static void registerTickHandler() {
        ClientTickEvents.END_CLIENT_TICK.register(FireworkPredictor::onTick);
    }

    public static void onPacketSent(class_2596<?> packet) {
        if (PredictionGuard.bypass || packet instanceof class_2848) {
            class_2848 command = (class_2848) packet;
            // Only the command kind field_12982 raises the flag; other commands leave it alone.
            if (command.method_12365() == class_2848.class_2849.field_12982)
                gliding = true;
        }
    }

    /**
     * Outside bypass, true only for the local player with the gliding flag set, in the method_6128
     * state, when isStableState answers false.
     */
    public static boolean shouldPredict(class_1657 player) {
        boolean bypass = PredictionGuard.bypass;
        boolean active = isActive();
        if (bypass)
            return active;
        if (!active || !gliding)
            return false;
        if (player == null)
            return false;
        if (player != (class_310.method_1551()).field_1724)
            return false;
        if (!player.method_6128())
            return false;
        return !isStableState(player);
    }

    /**
     * Outside bypass, field_7479, grounding, method_5765 or the class_1294.field_5902 effect each
     * end in false; otherwise true only if some class_1304.field_54086 slot holds an item
     * class_1309.method_63624 accepts.
     */
    private static boolean isStableState(class_1657 player) {
        boolean bypass = PredictionGuard.bypass;
        if (!bypass && player.method_31549().field_7479)
            return false;
        boolean grounded = player.method_24828();
        if (bypass)
            return grounded;
        if (grounded)
            return false;
        if (player.method_5765())
            return false;
        if (player.method_6059(class_1294.field_5902))
            return false;
        for (class_1304 slot : class_1304.field_54086) {
            if (class_1309.method_63624(player.method_6118(slot), slot))
                return true;
        }
        return false;
    }

    public static void onItemUse(class_638 world, class_1657 player, class_1268 hand) {
        boolean bypass = PredictionGuard.bypass;
        if (!isActive())
            return;
        if (!bypass && player != (class_310.method_1551()).field_1724)
            return;
        if (!bypass && !player.method_6128())
            return;
        if (player.method_7325())
            return;
        if (rocket != null)
            return;
        class_1799 stack = player.method_5998(hand);
        if (!stack.method_31574(class_1802.field_8639))
            return;
        // The rocket is built from the world, the used stack and the player, given an IdCounter id
        // and added with method_53875.
        class_1671 entity = new class_1671(world, stack, player);
        entity.method_5838(IdCounter.nextValue());
        world.method_53875(entity);
        rocket = entity;
        rocketTicks = lookupValue(22061, 4815186140522367213L);
    }

    private static void onClientTick() {
        boolean bypass = PredictionGuard.bypass;
        class_310 client = class_310.method_1551();
        class_1657 player = client.field_1724;
        if (bypass)
            gliding = player.method_6128();
        else if (player == null || !player.method_6128())
            gliding = false;
        if (rocket == null)
            return;
        if (player != null && client.field_1687 != null) {
            // With rocketTicks 3 a live rocket survives two ticks (3 to 2, 2 to 1) and is reset on
            // the third, sooner if it was removed, the player left method_6128 or another rocket
            // came within range.
            boolean removed = rocket.method_31481();
            if (bypass) {
                if (removed && !isClearArea(client.field_1687, player))
                    return;
            } else if (!removed && player.method_6128() && --rocketTicks > 0
                    && !isClearArea(client.field_1687, player)) {
                // Keep the predicted entity while it is alive and no other one is nearby
                return;
            }
        }
        resetRocket();
    }

    private static boolean isClearArea(class_638 world, class_1657 player) {
        // Collects rockets other than the predicted one in the grown box; outside bypass it
        // answers true when any is there.
        boolean empty = world.method_8390(class_1671.class, player.method_5829().method_1014(searchRadius), FireworkPredictor::isOtherRocket).isEmpty();
        return PredictionGuard.bypass ? empty : !empty;
    }

    /**
     * Discards the entity with method_31472 and clears the slot and budget so onItemUse can spawn
     * again.
     */
    private static void resetRocket() {
        if (PredictionGuard.bypass || rocket != null)
            rocket.method_31472();
        rocket = null;
        rocketTicks = 0;
    }

    private static boolean isOtherRocket(class_1671 entity) {
        return (entity != rocket);
    }

    private static void onTick(class_310 client) {
        onClientTick();
    }

    // Decodes an int constant from the key words and caches it
    private static int lookupValue(int id, long key) {
        // Folds the id with the key's low 15 bits and a fixed mask into an index into the two-slot
        // arrays.
        id ^= (int)(key & 32767L) ^ 0x1EC0;
        // The first call per index XORs the key with its word and keeps the low 32 bits; later
        // calls return the cached value whatever key they pass.
        if (cache[id] == null)
            cache[id] = Integer.valueOf((int)(keyWords[id] ^ key));
        return cache[id].intValue();
    }

    // Rethrows any throwable without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so any throwable leaves unwrapped; the return type lets
        // callers write throw rethrow(...).
        throw (T) thrown;
    }

    // Fills the key words from the encoded string, eight bytes per word
    static {
        // Packs each eight-character chunk's bytes big-endian into a long XORed with the mask; the
        // loop runs at least once and takes whole chunks of eight.
        try {
            long mask = 2361739924010447841L;
            int index = 0;
            String encoded = StringDecoder.decode("");
            int length = encoded.length();
            int offset = 0;
            do {
                byte[] chunk = encoded.substring(offset, offset + 8).getBytes(StringDecoder.decode(""));
                keyWords[index++] = ((chunk[0] & 0xFFL) << 56L | (chunk[1] & 0xFFL) << 48L | (chunk[2] & 0xFFL) << 40L | (chunk[3] & 0xFFL) << 32L | (chunk[4] & 0xFFL) << 24L | (chunk[5] & 0xFFL) << 16L | (chunk[6] & 0xFFL) << 8L | (chunk[7] & 0xFFL)) ^ mask;
                offset += 8;
            } while (offset < length);
            // Derived only after keyWords is filled, since lookupValue reads it.
            seedKey = lookupValue(26991, 8995578809567410094L);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
}
