package com.ralrorio.core.prediction;

/** Control-flow switch read by the hold and hit predictors; zero in normal runs. */
public final class FlowControl {
    public static boolean enabled;

    private FlowControl() {
    }
}
