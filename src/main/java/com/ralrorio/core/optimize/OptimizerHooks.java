package com.ralrorio.core.optimize;

import com.ralrorio.strings.StringDecoder;

import java.util.Collections;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_10124;
import net.minecraft.class_1799;
import net.minecraft.class_2739;
import net.minecraft.class_2945;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_634;
import net.minecraft.class_746;

public final class OptimizerHooks {
    private static final String name;
    
    private static final long keyHigh;
    private static final long keyLow;

    private static volatile boolean active;

    private static final Map<String, Boolean> cache;

    private static boolean paused;
    private static long lastTime;
    private static boolean ready;

    private static class_3414 sound;
    private static boolean muted;
    private static int count;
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
            char segmentLength = '<';
            int position = -1;

            // Each segment is XOR-masked; the character after a segment holds the next segment's length
            while (true) {
                position++;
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
                byte[] bytes = encodedKeys.substring(start, offset)
                        .getBytes(StringDecoder.decode(""));
                long packed = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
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
            cache = Collections.synchronizedMap(new LruCache(16, 0.75F, false));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private OptimizerHooks() {
    }

    private static String clientTitle(class_310 client) {
        return null;
    }

    public static boolean isEnabled() {
        return false;
    }

    public static boolean isPaused() {
        return false;
    }

    public static boolean isItemBlocked(class_1799 stack) {
        return false;
    }

    private static void onPlayerTick(class_746 player) {
    }

    private static void onPlayerUseItem(class_746 player, class_1799 stack, class_10124 action) {
    }

    private static void onPlaySound(class_746 player, class_3414 soundEvent, float volume, float pitch) {
    }

    public static boolean shouldMuteSound(class_3414 soundEvent) {
        return false;
    }

    public static boolean shouldCancelPacket(class_2739 packet) {
        return false;
    }

    private static int getHudOffset() {
        return 0;
    }

    private static boolean isFilteredEffect(class_2945.class_7834<?> entry) {
        return false;
    }

    public static boolean isSkipped(byte status) {
        return false;
    }

    public static boolean isSameItem(class_1799 first, class_1799 second) {
        return false;
    }

    public static boolean isActiveHud() {
        return false;
    }

    private static boolean shouldRender() {
        return false;
    }

    private static boolean isInWorld(class_310 client) {
        return false;
    }

    public static void onClientTick() {
    }

    public static void onReset() {
    }

    private static void onJoinGame(class_634 handler, class_310 client) {
    }

    private static void onServerJoin(class_634 handler, PacketSender sender, class_310 client) {
    }

    private static void onDisableConsumable(ConsumableOptimizer.Disable payload, ClientPlayNetworking.Context context) {
    }

    private static void onNetworkContext(ClientPlayNetworking.Context context) {
    }

    private static boolean isEffectAllowed(int value, class_2945.class_7834 entry) {
        return false;
    }

    private static boolean isEffectBlocked(int value, class_2945.class_7834 entry) {
        return false;
    }

    private static long computeKey(int seed, long key) {
        return 0L;
    }

    // Rethrows any throwable from the static initializer without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
