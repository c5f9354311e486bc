package com.ralrorio.core.perf;

/** Control-flow values read by the zip cache and the Windows tuner; zero and off in normal runs. */
public final class FlowControl {
    public static int mode;
    public static boolean armed;

    private FlowControl() {
    }
}
