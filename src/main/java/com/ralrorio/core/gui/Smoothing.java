package com.ralrorio.core.gui;

/** The monotonic clock the menu animations run on. */
public final class Smoothing {
    private static final long START = System.nanoTime();

    private Smoothing() {
    }

    /** Nanoseconds on the monotonic clock. */
    public static long scaledTime() {
        return System.nanoTime();
    }

    /** Milliseconds on the monotonic clock. */
    public static long millis() {
        return System.nanoTime() / 1_000_000L;
    }

    /** Seconds since the clock was first read. */
    public static float elapsedSeconds() {
        return (System.nanoTime() - START) / 1.0E9F;
    }
}
