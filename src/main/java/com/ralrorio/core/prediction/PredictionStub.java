/*
 * One static StackSnapshot links the outgoing and incoming sides. onPacket creates it when the
 * swap action packet is sent, and matchesStack checks each incoming slot update against it. It is
 * cleared by reset, by a mismatch, or once it is older than seed on the same clock.
 */
package com.ralrorio.core.prediction;

import com.ralrorio.crypto.StringDecoder;

/**
 * Offhand swaps shown at once: when the client sends the swap, it swaps the held and offhand stacks
 * itself, and the server's slot updates that bring the same stacks are not applied again. An update
 * that disagrees puts the stacks back as they were and is applied.
 */
public final class PredictionStub {
    /**
     * Inventory index used for the offhand in both the swap and the slot checks.
     */
    private static final int OFFHAND = 40;

    private PredictionStub() {
    }

    /**
     * Returns true when the update for this slot should be skipped. Updates for other slots leave
     * the snapshot untouched.
     */
    public static boolean matchesStack(int slot, net.minecraft.class_1799 stack) {
        StackSnapshot held = snapshot;
        if (held == null || slot != held.slot && slot != OFFHAND) {
            return false;
        }
        // A stale snapshot is dropped without restoring the stacks.
        if (timestamp() - held.time > seed) {
            snapshot = null;
            return false;
        }
        // After the swap, the held slot should contain the old offhand stack (preStack) and the
        // offhand the old held stack (postStack).
        net.minecraft.class_1799 expected = slot == OFFHAND ? held.postStack : held.preStack;
        // Only item and count are compared; other stack data is not checked.
        if (stack.method_7909() == expected.method_7909() && stack.method_7947() == expected.method_7947()) {
            // A match keeps the snapshot, so the update for the other slot can match as well.
            return true;
        }
        restoreSnapshot(held);
        return false;
    }

    public static void reset() {
        snapshot = null;
    }

    public static void onPacket(net.minecraft.class_2596<?> packet) {
        net.minecraft.class_746 player = net.minecraft.class_310.method_1551().field_1724;
        if (!InteractionPredictor.isEnabled() || player == null
                || !(packet instanceof net.minecraft.class_2846 action)
                || action.method_12363() != net.minecraft.class_2846.class_2847.field_12969) {
            return;
        }
        net.minecraft.class_1661 inventory = player.method_31548();
        int selected = inventory.method_67532();
        net.minecraft.class_1799 held = inventory.method_5438(selected);
        net.minecraft.class_1799 offhand = inventory.method_5438(OFFHAND);
        // The snapshot keeps the original held stack and its slot for restoring. preStack and
        // postStack are what each slot should receive from the server.
        StackSnapshot swap = new StackSnapshot(held, selected, timestamp());
        swap.preStack = offhand;
        swap.postStack = held;
        inventory.method_5447(selected, offhand);
        inventory.method_5447(OFFHAND, held);
        snapshot = swap;
    }

    // The server did not swap as predicted: both stacks go back
    private static void restoreSnapshot(StackSnapshot snapshot) {
        net.minecraft.class_746 player = net.minecraft.class_310.method_1551().field_1724;
        if (player != null) {
            // Puts the original held stack back in its slot and the original offhand stack back in
            // the offhand.
            player.method_31548().method_5447(snapshot.slot, snapshot.stack);
            player.method_31548().method_5447(OFFHAND, snapshot.preStack);
        }
        PredictionStub.snapshot = null;
    }

    private static long timestamp() {
        return net.minecraft.class_156.method_658();
    }


    private static final long[] obfStrs;
    private static final Long[] obfCache;
private static final long seed;
private static StackSnapshot snapshot;

    static {
        // Builds the three-entry table the same way as the other prediction classes, and rethrows
        // any failure so class loading fails.
        long[] values = new long[3];
        try {
            long key = 7208428213073791842L;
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
        obfCache = new Long[3];
        seed = obf(18381, 7910644848457962144L);
    }

    private static long obf(int id, long seed){
        return 0L;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
