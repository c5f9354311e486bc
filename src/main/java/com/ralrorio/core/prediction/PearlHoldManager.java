/*
 * Buffers block-interaction packets during a timed window. startCooldown opens the window, and
 * tryHold queues matching packets so the caller does not send them. releaseHolds sends the queue
 * in order on the current connection; it is reached from tickCooldown after the deadline, or from
 * a tryHold that arrives late. cooldownEnd holds the deadline, with 0 meaning no window. The
 * active flag keeps packets sent during a release from being captured again.
 */
package com.ralrorio.core.prediction;

import com.ralrorio.core.prediction.checks.CheckActions;
import com.ralrorio.crypto.StringDecoder;

import java.util.ArrayDeque;
import java.util.Deque;

/** Holds interact-block packets while a short window is open and sends them once it ends. */
public final class PearlHoldManager {
    /**
     * Held packets in arrival order, each paired with the vanilla marker read when it was held.
     */
    private static final Deque<PearlPlaceHold.Held> holds;
    private static long cooldownEnd;
    private static boolean active;
    private PearlHoldManager() {
    }
    public static void startCooldown() {
        // Calling this again restarts the window but leaves packets already held in the queue.
        cooldownEnd = net.minecraft.class_156.method_658() + obf(22118, 1674118089948961996L);
    }
    /**
     * Returns true when the packet was queued and the caller must not send it.
     */
    public static boolean tryHold(net.minecraft.class_2596<?> packet) {
        boolean messyFlow = FlowControl.enabled;
        if (messyFlow) {
            return cooldownEnd != 0L;
        }
        if (cooldownEnd == 0L || active || !(packet instanceof net.minecraft.class_2885)) {
            return false;
        }
        long now = net.minecraft.class_156.method_658();
        // A packet arriving after the deadline flushes the queue first and is then sent by the
        // caller as usual, so it goes out after the earlier packets.
        if (now > cooldownEnd) {
            releaseHolds();
            return false;
        }
        holds.addLast(new PearlPlaceHold.Held(packet, CheckActions.isVanilla()));
        return true;
    }
    public static void releaseHolds() {
        boolean messyFlow = FlowControl.enabled;
        // The deadline is cleared before sending, so tryHold stops holding even if the send loop
        // throws.
        cooldownEnd = 0L;
        if (holds.isEmpty()) {
            return;
        }
        net.minecraft.class_634 connection = net.minecraft.class_310.method_1551().method_1562();
        if (messyFlow) {
            return;
        }
        // With no connection, the held packets are discarded rather than kept for later.
        if (connection == null) {
            holds.clear();
            return;
        }
        active = true;
        try {
            while (!holds.isEmpty()) {
                PearlPlaceHold.Held held = holds.pollFirst();
                // Vanilla-flagged packets are sent between the begin and end calls, and the
                // finally makes sure end runs even if sending throws.
                if (held.vanilla()) {
                    CheckActions.beginVanillaSend();
                }
                try {
                    connection.method_52787(held.packet());
                } finally {
                    if (held.vanilla()) {
                        CheckActions.endVanillaSend();
                    }
                }
            }
        } finally {
            active = false;
        }
    }
    /**
     * Called periodically; it flushes once the clock passes the deadline, for example a deadline
     * of 1000 at time 1001.
     */
    public static void tickCooldown() {
        boolean messyFlow = FlowControl.enabled;
        long left = cooldownEnd;
        long right = 0L;
        if (!messyFlow) {
            if (left == right) {
                return;
            }
            left = net.minecraft.class_156.method_658();
            right = cooldownEnd;
        }
        if (left > right) {
            releaseHolds();
        }
    }


    private static final long[] obfStrs;
    private static final Long[] obfCache;
private static final long cooldown;

    static {
        // Same table construction as the other prediction classes. The obfStrs and obfCache tables
        // must be assigned before obf is called for cooldown.
        long[] values = new long[2];
        try {
            long key = 1893855571733383163L;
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
        cooldown = obf(12603, 4092195054267169680L);
        holds = new ArrayDeque<>();
    }

    private static long obf(int id, long seed){
        int idx = (id ^ (int) seed ^ 19114) & 32767;
        if (obfCache[idx] == null) {
            obfCache[idx] = obfStrs[idx] ^ seed;
        }
        return obfCache[idx];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
