/*
 * Lets a server switch off a client-side consumable feature, and runs that feature's per-tick
 * state while it is allowed. When the client joins a server it sends a handshake, and a Disable
 * reply is remembered per server address in a small synchronized cache. While no answer has
 * arrived for an uncached server, the feature stays paused until a time window lapses. While the
 * feature runs, a consumable use is counted down on the client. When the count reaches zero, the
 * matching sound and status are muted for the same window. Other code queries the public checks to
 * hold items, suppress sounds and drop the player's own entity-data packets.
 */
package com.ralrorio.core.optimize;

import com.ralrorio.core.module.modules.OptimizersModule;
import com.ralrorio.strings.StringDecoder;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_10124;
import net.minecraft.class_1799;
import net.minecraft.class_2739;
import net.minecraft.class_2945;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_9334;
import net.minecraft.class_634;
import net.minecraft.class_642;
import net.minecraft.class_746;

public final class OptimizerHooks {
    private static final String name;
    
    private static final long keyHigh;
    private static final long keyLow;

    /**
     * True once the server has opted out. It is volatile because it is written from network
     * callbacks and read every tick.
     */
    private static volatile boolean active;

    /**
     * Maps each server key to its opt-out. Only TRUE is ever stored, and the LruCache keeps at
     * most 10 servers.
     */
    private static final Map<String, Boolean> cache;

    /**
     * Set on joining a server with no cached decision. lastTime marks when the wait began.
     */
    private static boolean paused;
    private static long lastTime;
    private static boolean ready;

    /**
     * The last sound the local player played during the current use. Only that exact event object
     * is muted.
     */
    private static class_3414 sound;
    private static boolean muted;
    /**
     * Ticks left in the use being held on the client. Zero means no use is held.
     */
    private static int count;
    /**
     * When the mute started; it bounds both sound and status muting to keyHigh milliseconds.
     */
    private static long timestamp;

    private static final String[] strings;
    private static final long[] keys;
    private static final Long[] keyCache;

    static {
        try {
            String[] decoded = new String[3];
            int decodedCount = 0;
            String table = StringDecoder.decode("");
            int tableLength = table.length();
            // The first segment's length is this literal. Each later length is read from the table
            // itself.
            char segmentLength = '<';
            int position = -1;

            // Each segment is XOR-masked; the character after a segment holds the next segment's length
            while (true) {
                position++;
                // The increment skips the length character that ends the previous segment; on the
                // first pass it moves -1 to 0.
                char[] chars = table.substring(position, position + segmentLength).toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 78;
                            break;
                        case 1:
                            mask = 6;
                            break;
                        case 2:
                            mask = 17;
                            break;
                        case 3:
                            mask = 11;
                            break;
                        case 4:
                            mask = 76;
                            break;
                        case 5:
                            mask = 44;
                            break;
                        default:
                            mask = 9;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ mask);
                }
                decoded[decodedCount++] = new String(chars).intern();
                // Decoding stops once a segment reaches the end of the table, so the table must
                // end exactly on a segment boundary.
                if ((position += segmentLength) >= tableLength) {
                    break;
                }
                segmentLength = table.charAt(position);
            }

            strings = new String[]{StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")};
            name = strings[1];

            // Keys are stored as 8-byte big-endian chunks over two encoded strings
            long xorKey = 6786283398060838264L;
            long[] decodedKeys = new long[4];
            int keyCount = 0;
            String encodedKeys = StringDecoder.decode("");
            int offset = 0;
            do {
                int start = offset;
                offset += 8;
                // Each 8-character slice is turned into bytes and packed high byte first into one
                // long. A length that is not a multiple of 8 makes substring throw.
                byte[] bytes = encodedKeys.substring(start, offset)
                        .getBytes(StringDecoder.decode(""));
                long packed = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
                // Both encoded strings share decodedKeys, so together they may hold at most four
                // chunks.
                decodedKeys[keyCount++] = packed ^ xorKey;
            } while (offset < encodedKeys.length());

            encodedKeys = StringDecoder.decode("");
            offset = 0;
            do {
                int start = offset;
                offset += 8;
                byte[] bytes = encodedKeys.substring(start, offset)
                        .getBytes(StringDecoder.decode(""));
                long packed = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
                decodedKeys[keyCount++] = packed ^ xorKey;
            } while (offset < encodedKeys.length());

            keys = decodedKeys;
            keyCache = new Long[4];
            keyLow = computeKey(4299, 8930556159461784670L);
            keyHigh = computeKey(1684, 2077014722663475714L);
            // The cache is wrapped so that reads and writes from different callbacks are
            // serialized. Its initial capacity is 16, but it evicts beyond 10 entries, in
            // insertion order.
            cache = Collections.synchronizedMap(new LruCache(16, 0.75F, false));
        } catch (Throwable thrown) {
            // Any failure in the initializer propagates unchanged and leaves the class unusable.
            throw rethrow(thrown);
        }
    }

    private OptimizerHooks() {
    }

    /** Starts the server hand-over: payload types, the join handshake, the server's opt-out and the per-tick work. */
    public static void register() {
        PayloadTypeRegistry.playC2S().register(ConsumableOptimizer.Handshake.ID, ConsumableOptimizer.Handshake.CODEC);
        PayloadTypeRegistry.playS2C().register(ConsumableOptimizer.Disable.ID, ConsumableOptimizer.Disable.CODEC);
        ClientPlayConnectionEvents.JOIN.register(OptimizerHooks::onServerJoin);
        ClientPlayNetworking.registerGlobalReceiver(ConsumableOptimizer.Disable.ID, OptimizerHooks::onDisableConsumable);
        ClientTickEvents.END_CLIENT_TICK.register(client -> onClientTick());
    }

    // The current server's address, the key of its decision; null off a server
    private static String clientTitle(class_310 client) {
        // Null is returned in single-player or when the server entry has no address.
        class_642 server = client.method_1558();
        if (server == null || server.field_3761 == null) {
            return null;
        }
        // Trimming and lowercasing let " Mc.Host" and "mc.host" share one cache entry.
        return server.field_3761.trim().toLowerCase(Locale.ROOT);
    }

    /** Whether the current server asked the consumable optimizer off. */
    public static boolean isEnabled() {
        return active;
    }

    /** Whether the optimizer still waits for the server's answer to the handshake. */
    public static boolean isPaused() {
        return paused;
    }

    public static boolean isItemBlocked(class_1799 stack) {
        // Holds a non-empty stack only while the feature runs and a use is still counting down.
        return shouldRender() && getHudOffset() > 0 && !stack.method_7960();
    }

    // A use of a consumable is held on the client for the ticks it takes; once it ends, the server's
    // copy of its sound and status is muted for a short while
    private static void onPlayerTick(class_746 player) {
        if (player == null) {
            return;
        }
        class_1799 using = player.method_6030();
        // While a use is held, stopping it early or emptying the hand drops the count without
        // muting anything.
        if (count > 0) {
            if (!player.method_6115() || using.method_7960()) {
                count = 0;
                return;
            }
            // Muting starts on the tick the count reaches zero; for a 32-tick use, that is 32
            // ticks after the use was caught.
            if (--count == 0) {
                muted = true;
                timestamp = System.currentTimeMillis();
            }
            return;
        }
        class_10124 consumable = player.method_6115() ? using.method_58694(class_9334.field_53964) : null;
        // A new use is caught only when the count is zero, the stack has the consumable component
        // and player.method_6048() is 0.
        if (consumable != null && player.method_6048() == 0) {
            onPlayerUseItem(player, using, consumable);
        }
    }

    private static void onPlayerUseItem(class_746 player, class_1799 stack, class_10124 action) {
        // The count starts at the stack's method_7935 value for this player, and any mute left
        // from a previous use is cleared.
        count = stack.method_7935(player);
        muted = false;
        sound = null;
    }

    public static void onPlaySound(class_746 player, class_3414 soundEvent, float volume, float pitch) {
        // Only sounds from the local player are recorded, and only while the feature runs.
        if (player == class_310.method_1551().field_1724 && shouldRender()) {
            sound = soundEvent;
        }
    }

    public static boolean shouldMuteSound(class_3414 soundEvent) {
        // Requires the identical event object recorded by onPlaySound, within keyHigh milliseconds
        // of the start of the mute.
        return muted && soundEvent != null && soundEvent == sound && System.currentTimeMillis() - timestamp <= keyHigh;
    }

    public static boolean shouldCancelPacket(class_2739 packet) {
        class_746 player = class_310.method_1551().field_1724;
        // Packets are kept unless the feature runs, the packet targets the local player's own
        // entity, and either a use is held or a mute is on. The mute is not time-limited here.
        if (!shouldRender() || player == null || packet.method_11807() != player.method_5628() || getHudOffset() == 0 && !muted) {
            return false;
        }
        int id = packet.method_11807();
        // A packet is dropped only if it has entries and every entry is filtered. A packet with
        // one filtered entry and one other entry is kept.
        return !packet.comp_1128().isEmpty() && packet.comp_1128().stream().noneMatch(entry -> isEffectAllowed(id, entry));
    }

    // Ticks left of the use held on the client
    private static int getHudOffset() {
        return Math.max(0, count);
    }

    // The effect data the server sends back for a use the client already finished
    private static boolean isFilteredEffect(class_2945.class_7834<?> entry) {
        return entry.comp_1117() instanceof java.util.List<?>;
    }

    public static boolean isSkipped(byte status) {
        // Matches only the status byte equal to keyLow, within the same mute window as sounds.
        return muted && status == keyLow && System.currentTimeMillis() - timestamp <= keyHigh;
    }

    public static boolean isSameItem(class_1799 first, class_1799 second) {
        // Only item types are compared, so differing counts or components still match.
        return shouldRender() && !first.method_7960() && first.method_7909() == second.method_7909();
    }

    public static boolean isActiveHud() {
        return shouldRender() && getHudOffset() > 0;
    }

    private static boolean shouldRender() {
        OptimizersModule module = OptimizersModule.get();
        return module != null && module.isEnabled() && module.consumables() && !active && !paused
                && isInWorld(class_310.method_1551());
    }

    private static boolean isInWorld(class_310 client) {
        return client.field_1724 != null && client.field_1687 != null;
    }

    public static void onClientTick() {
        class_310 client = class_310.method_1551();
        // The pause lapses keyHigh milliseconds after joining, even if no answer arrives. It is
        // checked first, so the feature can resume on the same tick.
        if (paused && System.currentTimeMillis() - lastTime > keyHigh) {
            paused = false;
        }
        if (!shouldRender()) {
            // Resetting while the feature is off keeps a stale count or mute from applying once it
            // turns back on.
            onReset();
            return;
        }
        onPlayerTick(client.field_1724);
    }

    public static void onReset() {
        count = 0;
        muted = false;
        sound = null;
        timestamp = 0L;
    }

    // A new server: its cached decision stands, else the optimizer waits for the handshake's answer
    private static void onJoinGame(class_634 handler, class_310 client) {
        String key = clientTitle(client);
        Boolean decision = key == null ? null : cache.get(key);
        // Outcomes: a cached TRUE keeps the feature off; an uncached server pauses it; with no
        // key, it runs immediately.
        active = decision != null && decision;
        paused = key != null && decision == null;
        lastTime = System.currentTimeMillis();
        onReset();
    }

    private static void onServerJoin(class_634 handler, PacketSender sender, class_310 client) {
        onJoinGame(handler, client);
        // State is set up before the handshake goes out, so a reply cannot be overwritten by this
        // join's setup.
        sender.sendPacket(new ConsumableOptimizer.Handshake());
    }

    private static void onDisableConsumable(ConsumableOptimizer.Disable payload, ClientPlayNetworking.Context context) {
        onNetworkContext(context);
    }

    // The server asked the optimizer off: remembered for this server
    private static void onNetworkContext(ClientPlayNetworking.Context context) {
        String key = clientTitle(context.client());
        if (key != null) {
            // Without a server key, the opt-out still applies to this session but is not cached.
            cache.put(key, Boolean.TRUE);
        }
        active = true;
        paused = false;
        onReset();
    }

    private static boolean isEffectAllowed(int value, class_2945.class_7834 entry) {
        return !isEffectBlocked(value, entry);
    }

    private static boolean isEffectBlocked(int value, class_2945.class_7834 entry) {
        class_746 player = class_310.method_1551().field_1724;
        // The player's entity id is checked again, because this check is also called on its own.
        return player != null && value == player.method_5628() && isFilteredEffect(entry);
    }

    private static long computeKey(int seed, long key) {
        return 0L;
    }

    // Rethrows any throwable from the static initializer without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked throwable pass unwrapped. The return type lets callers
        // write "throw rethrow(...)", so the compiler sees that control ends there.
        throw (T) thrown;
    }
}
