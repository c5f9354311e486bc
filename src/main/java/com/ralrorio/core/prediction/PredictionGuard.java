package com.ralrorio.core.prediction;

/** Whether client-side prediction is switched on; the prompt screen turns it on and off, a server transfer off. */
public final class PredictionGuard {
    public static boolean bypass;
    private static volatile boolean active;

    private PredictionGuard() {
    }

    public static void enable() {
        active = true;
    }

    public static void disable() {
        active = false;
    }

    public static boolean isActive() {
        return active;
    }

    public static void onTransfer() {
        disable();
    }
}
