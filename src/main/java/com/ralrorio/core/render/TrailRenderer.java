/*
 * Declares only record types for player trails: paths with per-point sequence and fade arrays,
 * timed points, and per-player strands by side.
 */
package com.ralrorio.core.render;

import java.util.UUID;

import net.minecraft.class_243;

/** Cosmetic trails drawn behind players. */
public final class TrailRenderer {
    record Path(class_243[] pts, float[] seq, float[] fade) {}

    record Pt(class_243 pos, int seq, long ms) {}

    record Strand(UUID player, int side) {}
}
