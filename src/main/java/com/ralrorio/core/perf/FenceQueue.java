/*
 * Keeps a FIFO queue of OpenGL fence sync objects so the CPU can wait on the GPU for earlier
 * submissions. insertFence appends a fence, waitForFences waits on and deletes all but the newest,
 * and deleteFences clears the queue when low-latency mode is off. The static initialiser builds,
 * from decoded constants, the mod check that disables fencing entirely, the condition passed to
 * glFenceSync, and the wait timeout, held through keys and keyCache.
 */
package com.ralrorio.core.perf;

import com.ralrorio.crypto.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayDeque;

import net.fabricmc.loader.api.FabricLoader;

import org.lwjgl.opengl.GL32;

public final class FenceQueue {
    /**
     * False when the mod named by the decoded string is loaded, which turns insertFence into an
     * immediate return.
     */
    private static final boolean fenceEnabled;
    private static final ArrayDeque<Long> fences;

    private static final long fenceCondition;
    private static final long timeoutNs;
    private static final long[] keys;
    private static final Long[] keyCache;

    static {
        try {
            // repeating 7-value XOR mask over the decoded characters
            char[] chars = StringDecoder.decode("").toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 34;
                        break;
                    case 1:
                        mask = 120;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 96;
                        break;
                    case 4:
                        mask = 120;
                        break;
                    case 5:
                        mask = 22;
                        break;
                    default:
                        mask = 117;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            String modName = new String(chars).intern();
            fenceCondition = 0x7C3F21F473E1B1B9L ^ 0x5879346073E120AEl;
            long magic = 1527335755079105343L;
            long[] decoded = new long[2];
            int slot = 0;
            String encodedKey = StringDecoder.decode("");
            int length = encodedKey.length();
            int end = 0;
            // every 8-character chunk packs into one big-endian long
            do {
                int start = end;
                end += 8;
                byte[] bytes = encodedKey.substring(start, end).getBytes(StringDecoder.decode(""));
                long num = 0;
                for (int k = 0; k < 8; k++) {
                    num <<= 8;
                    num |= bytes[k] & 0xFF;
                }
                decoded[slot++] = num ^ magic;
            } while (end < length);
            keys = decoded;
            // Memoises decodeKey results per slot, so each stored key is unmasked only once.
            keyCache = new Long[2];
            timeoutNs = decodeKey(24608, 5621178108717192704L);
            fenceEnabled = !FabricLoader.getInstance().isModLoaded(modName);
            fences = new ArrayDeque<>();
        } catch (UnsupportedEncodingException ex) {
            // An unsupported charset name aborts class initialisation, so every later use of
            // FenceQueue fails.
            throw new ExceptionInInitializerError(ex);
        }
    }

    private FenceQueue() {
    }

    public static void insertFence() {
        int state = PerformanceFlags.state;
        boolean enabled = fenceEnabled;
        if (state == 0) {
            if (!enabled) {
                return;
            }
            // With fencing allowed, the runtime low-latency setting decides between queueing a
            // fence and discarding the queue.
            enabled = PerformanceFlags.isLowLatencyEnabled();
        }
        if (!enabled) {
            // Discarding the queued fences when low latency is switched off keeps stale sync
            // objects from piling up.
            FenceQueue.deleteFences();
            return;
        }
        // glFenceSync takes the condition as an int, so the decoded long is narrowed here.
        FenceQueue.fences.addLast(GL32.glFenceSync((int) fenceCondition, 0));
    }

    public static void waitForFences() {
        int state = PerformanceFlags.state;
        // Leaving one fence queued lets the newest work stay in flight; with three fences queued,
        // the two oldest are waited on and deleted.
        while (FenceQueue.fences.size() > 1) {
            long fence = FenceQueue.fences.removeFirst();
            // The flush bit makes sure the fence's commands are submitted so the wait can end, and
            // the decoded value is the timeout in nanoseconds.
            GL32.glClientWaitSync(fence, GL32.GL_SYNC_FLUSH_COMMANDS_BIT, decodeKey(11458, 1580612097231198947L));
            GL32.glDeleteSync(fence);
            if (state != 0) {
                return;
            }
        }
    }

    private static void deleteFences() {
        int state = PerformanceFlags.state;
        while (!FenceQueue.fences.isEmpty()) {
            long fence = FenceQueue.fences.removeFirst();
            GL32.glDeleteSync(fence);
            if (state != 0) {
                return;
            }
        }
    }

    /**
     * Mixes id with the low bits of mask to pick a slot in keys, then XORs that stored key with
     * mask to recover the value and caches it as a boxed Long.
     */
    private static long decodeKey(int id, long mask) {
        int index = ((0x3621 ^ id) ^ (int) mask) & 0x7FFF;
        if (keyCache[index] == null) {
            keyCache[index] = keys[index] ^ mask;
        }
        return keyCache[index];
    }
}
