/*
 * Keeps a short list of blasts the client showed on its own, each with its centre, an expiry one
 * second out and whether a particle went with it. spawnBlast appends, countNear uses up the first
 * entry close to a given position, and prune drops expired entries before either of them; update
 * empties the list at once. The list is a plain ArrayList ordered oldest first, with no locking.
 */
package com.ralrorio.core.optimize;

import com.ralrorio.crypto.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_638;

public final class BlastTracker {

    /**
     * Slack added to EXPLOSION_MATCH so a position exactly one block away still matches after
     * rounding.
     */
    private static final double DISTANCE_EPSILON = 0.01D;

    public static final int KIND_SELF = 0;
    public static final int KIND_OTHER = 1;

    /**
     * Largest number of blasts held at once.
     */
    public static final int MAX_BLASTS = 2;
    private static final long EXPIRY_MS = 1_000L;
    private static final double EXPLOSION_MATCH = 1.0D;

    private static final List<Blast.Pending> pending = new ArrayList<>();

    private static final long[] keys;
    private static final Long[] boxedKeys = new Long[MAX_BLASTS];

    private static final long seed = mixKey(25603, 7004709726463536143L);

    static {
        // Each key is stored as eight packed bytes, XOR-masked with a fixed value
        long mask = 8888304821623183301L;
        long[] decoded = new long[2];
        int count = 0;
        String packed = StringDecoder.decode("");
        int length = packed.length();
        int offset = 0;
        try {
            // Each pass reads eight characters and rebuilds one long from their bytes.
            do {
                int start = offset;
                offset += 8;
                byte[] bytes = packed.substring(start, offset)
                        .getBytes(StringDecoder.decode(""));
                // Bytes are packed big-endian: bytes[0] fills the top eight bits and bytes[7] the
                // lowest; & 0xffL stops a negative byte from sign-extending over the higher bits.
                decoded[count++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ mask;
            } while (offset < length);
        } catch (UnsupportedEncodingException e) {
            // A failed character encoding aborts class initialisation instead of leaving keys
            // unset.
            throw new ExceptionInInitializerError(e);
        }
        keys = decoded;
    }

    private BlastTracker() {
    }

    public static void spawnBlast(class_638 world, class_243 pos) {
        spawnBlastAt(world, pos, true);
    }

    private static void spawnBlastAt(class_638 world, class_243 pos, boolean particle) {
        prune();
        // When full the oldest entry goes; e.g. with two pending, a third spawn removes index 0
        // before appending.
        if (pending.size() >= MAX_BLASTS) {
            pending.remove(0);
        }
        pending.add(new Blast.Pending(pos, System.currentTimeMillis() + EXPIRY_MS, particle));
    }

    /** 0 when no blast of ours is here; else it is used up: 2 when its particle was shown too, 1 when only its sound. */
    public static int countNear(class_243 pos) {
        prune();
        for (int i = 0; i < pending.size(); i++) {
            Blast.Pending entry = pending.get(i);
            // A blast matches when it is at most 1.01 blocks from the queried position.
            if (entry.pos().method_1022(pos) <= EXPLOSION_MATCH + DISTANCE_EPSILON) {
                // Removing the match means each local blast answers one query only.
                pending.remove(i);
                return entry.particle() ? 2 : 1;
            }
        }
        return 0;
    }

    /**
     * Only drops expired entries; live ones stay.
     */
    public static void flush() {
        prune();
    }

    private static void prune() {
        long now = System.currentTimeMillis();
        // The comparison is strict, so an entry whose expiry equals the current millisecond
        // survives one more check.
        pending.removeIf(entry -> entry.expires() < now);
    }

    public static void update() {
        pending.clear();
    }

    private static boolean matches(long key, Blast.Pending entry) {
        return false;
    }

    private static long mixKey(int id, long value) {
        return 0L;
    }

}
