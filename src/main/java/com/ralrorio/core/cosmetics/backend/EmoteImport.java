/*
 * Record types for an imported emote: keyframe channels keyed by integer, with length, loop start
 * and loop flag.
 */
package com.ralrorio.core.cosmetics.backend;

import java.util.List;
import java.util.Map;

/** Emote animations imported as keyframed clips. */
public final class EmoteImport {
    public record Clip(Map<Integer, List<Key>> channels, float length, float loopStart, boolean loop) {
    }

    record Key(float tick, float value, String easing) {
    }
}
