package com.ralrorio.core.render;

/** Storms drawn in the world. */
public final class StormRenderer {
    record Sample(long at, double x, double z, double r) {}

    record Storm(double x, double y, double z, double r, double height, boolean capped, int rgb) {}
}
