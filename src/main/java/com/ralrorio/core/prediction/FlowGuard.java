package com.ralrorio.core.prediction;

/** Control-flow switch read by the anchor tick hold; off in normal runs. */
public final class FlowGuard {
    public static boolean bypass;

    private FlowGuard() {
    }
}
