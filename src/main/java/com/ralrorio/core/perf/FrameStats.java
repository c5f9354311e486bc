/*
 * Records the time between successive recordFrame calls in a ring buffer. At most once per window,
 * it reports a frame rate computed from the slowest one percent of the stored frame times.
 * computeFps copies and sorts the samples into a separate buffer, leaving ring order intact, and
 * caches the result between windows. It returns 0 until at least 100 frame times are stored.
 */
package com.ralrorio.core.perf;

import java.util.Arrays;

public final class FrameStats {
    private static final long windowNanos;
    private static final int ring;
    private static final long[] samples;
    private static final long[] sortBuffer;
    private static int writeIndex;

    static {
        ring = (int) (0x582328B95514D1EAL ^ 0x69D86E9c5514D5eaL);
        windowNanos = 0xB3AD686D4C2B8BFL ^ 0xB3AD686EF5872BFL;
        samples = new long[ring];
        sortBuffer = new long[ring];
    }

    private static int sampleCount;
    private static long lastStart;
    private static long lastQuery;
    private static int cachedAverage;

    private FrameStats() {
    }

    public static void recordFrame() {
        int state = PerformanceFlags.state;
        long now = System.nanoTime();
        if (state != 0) {
            return;
        }
        // The first call only sets lastStart, since there is no earlier frame to measure against.
        if (lastStart != 0) {
            samples[writeIndex] = now - lastStart;
            // The mask wrap only works because ring is a power of two.
            writeIndex = writeIndex + 1 & (ring - 1);
            if (sampleCount < ring) {
                sampleCount++;
            }
        }
        lastStart = now;
    }

    public static int computeFps() {
        int state = PerformanceFlags.state;
        long now = System.nanoTime();
        if (state != 0) {
            lastQuery = now - lastQuery;
            cachedAverage = 0;
            return 0;
        }
        // Between windows the cached value is returned, so the sort runs at most once per
        // windowNanos.
        if (now - lastQuery >= windowNanos) {
            lastQuery = now;
            if (sampleCount < 100) {
                cachedAverage = 0;
                return 0;
            }

            System.arraycopy(samples, 0, sortBuffer, 0, sampleCount);
            Arrays.sort(sortBuffer, 0, sampleCount);

            // fps derived from the slowest 1% of frame times
            int take = Math.max(1, sampleCount / 100);
            long sum = 0;
            for (int i = sampleCount - take; i < sampleCount; i++) {
                sum += sortBuffer[i];
            }

            cachedAverage = (int) Math.round(1.0E9 / (sum / (double) take));
        }
        return cachedAverage;
    }
}
