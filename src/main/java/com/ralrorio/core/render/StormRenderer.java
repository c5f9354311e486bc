package com.ralrorio.core.render;

/** Storms drawn in the world. */
public final class StormRenderer {
    /** The storms in the world now; display entities inside them are hidden (StormDisplayFilter). */
    static final java.util.List<Storm> storms = new java.util.concurrent.CopyOnWriteArrayList<>();

    record Sample(long at, double x, double z, double r) {}

    record Storm(double x, double y, double z, double r, double height, boolean capped, int rgb) {}
}
