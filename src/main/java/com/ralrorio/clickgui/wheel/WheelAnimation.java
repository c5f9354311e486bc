/*
 * Loads keyframed animations for six parts with six channels each from bundled JSON, caches one
 * instance per id, and samples them by tick. Channels 0 to 2 are positions that rest at
 * defaultValues. Channels 3 to 5 are rotations that rest at zero and are converted from degrees to
 * radians at load unless the file turns that off. Keyframes are gathered per part and channel,
 * sorted by tick and frozen into tracks; sample interpolates each track, and a channel no keyframe
 * names returns its rest value.
 */
package com.ralrorio.clickgui.wheel;

import com.ralrorio.bootstrap.StaffRoles2;
import com.ralrorio.crypto.StringDecoder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keyframed part animation loaded from a bundled JSON resource and sampled by tick. Values are
 * interpolated linearly between keyframes.
 */
final class WheelAnimation {

    /**
     * Index p here matches row p of defaultValues and the first index of tracks.
     */
    static final String[] partNames = {StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode("")};
    /**
     * Index c selects the channel; load and sample treat indexes 0 to 2 as positions and 3 to 5 as
     * rotations.
     */
    static final String[] channelNames = {StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
    // Rest positions per part; rotation channels rest at zero.
    static final float[][] defaultValues = {
            {0f, 0f, 0f}, {0f, 0f, 0f},
            {-5f, 2f, 0f}, {5f, 2f, 0f},
            {-1.9f, 12f, 0f}, {1.9f, 12f, 0f},
    };

    /**
     * Keeps every id ever requested, including ids whose file was missing, so a failed load stays
     * mapped to EMPTY and is not retried.
     */
    private static final Map<String, WheelAnimation> cache = new HashMap<>();
    /**
     * Null tracks make hasTracks false and make sample return rest values; begin, end and preview
     * are all 0.
     */
    private static final WheelAnimation EMPTY = new WheelAnimation(null, 0, 0, 0, false, false);

    // [part][channel][keyframe][tick, value]
    private final float[][][][] tracks;
    final int begin;
    final int end;
    final int preview;
    final boolean loops;
    final boolean sound;

    private WheelAnimation(float[][][][] tracks, int begin, int end, int preview, boolean loops, boolean sound) {
        this.tracks = tracks;
        this.begin = begin;
        this.end = end;
        this.preview = preview;
        this.loops = loops;
        this.sound = sound;
    }

    /** Never null; the empty animation when the id is empty or no file is found. */
    static WheelAnimation of(String id) {
        if (id == null || id.isEmpty()) return EMPTY;
        return cache.computeIfAbsent(id, WheelAnimation::load);
    }

    boolean hasTracks() {
        return tracks != null;
    }

    // Falls back to the raw id when the lookup fails.
    private static String resolvePath(String id) {
        try {
            return StaffRoles2.normalizeName(id);
        } catch (Throwable ignored) {
            return id;
        }
    }

    private static WheelAnimation load(String id) {
        JsonObject root = readJson(resolvePath(id));
        // The normalized path is tried first and the raw id second, so a file named by the raw id
        // still loads when normalizing changes the name.
        if (root == null) root = readJson(id);
        if (root == null) return EMPTY;

        // The animation may sit in a nested object under one key; otherwise the root itself is
        // read as the animation.
        JsonObject anim = root.has(StringDecoder.decode("")) && root.get(StringDecoder.decode("")).isJsonObject()
                ? root.getAsJsonObject(StringDecoder.decode("")) : root;
        // When set (the default), rotation values are given in degrees.
        boolean degrees = readBoolean(anim.get(StringDecoder.decode("")), true);
        // Any of these four keys, on the root or the animation, turns sound on whatever its value.
        boolean sound = root.has(StringDecoder.decode(""))
                || root.has(StringDecoder.decode(""))
                || anim.has(StringDecoder.decode(""))
                || anim.has(StringDecoder.decode(""));

        // Collected sparse first - a keyframe only covers the channels it names.
        @SuppressWarnings("unchecked")
        List<float[]>[][] collected = new List[partNames.length][channelNames.length];
        int endTick = 0;
        if (anim.has(StringDecoder.decode("")) && anim.get(StringDecoder.decode("")).isJsonArray()) {
            for (JsonElement element : anim.getAsJsonArray(StringDecoder.decode(""))) {
                if (!element.isJsonObject()) continue;
                JsonObject keyframe = element.getAsJsonObject();
                // A keyframe without a tick is placed at tick 0; endTick keeps the largest tick
                // seen and later becomes the default end.
                int tick = keyframe.has(StringDecoder.decode("")) ? keyframe.get(StringDecoder.decode("")).getAsInt() : 0;
                if (tick > endTick) endTick = tick;
                for (int p = 0; p < partNames.length; p++) {
                    if (!keyframe.has(partNames[p]) || !keyframe.get(partNames[p]).isJsonObject()) continue;
                    JsonObject part = keyframe.getAsJsonObject(partNames[p]);
                    for (int c = 0; c < channelNames.length; c++) {
                        if (!part.has(channelNames[c])) continue;
                        float value;
                        try {
                            value = part.get(channelNames[c]).getAsFloat();
                        } catch (Exception ignored) {
                            // A value that cannot be read as a float drops only that channel of
                            // that keyframe.
                            continue;
                        }
                        // Only rotation channels are converted; 90 becomes about 1.5708.
                        if (c >= 3 && degrees) value = (float) Math.toRadians(value);
                        if (collected[p][c] == null) collected[p][c] = new ArrayList<>();
                        collected[p][c].add(new float[]{tick, value});
                    }
                }
            }
        }

        float[][][][] tracks = new float[partNames.length][channelNames.length][][];
        for (int p = 0; p < partNames.length; p++) {
            for (int c = 0; c < channelNames.length; c++) {
                // Channels no keyframe named stay null in tracks, which sample treats as the rest
                // value.
                if (collected[p][c] == null) continue;
                // List.sort is stable, so keyframes sharing a tick keep their file order.
                collected[p][c].sort((a, b) -> Float.compare(a[0], b[0]));
                tracks[p][c] = collected[p][c].toArray(new float[0][]);
            }
        }

        int begin = readInt(anim.get(StringDecoder.decode("")), 0);
        // end is always at least begin + 1. With begin 0, keyframes up to tick 40 and no end key,
        // end is 40; with no keyframes at all, end is 1.
        int end = Math.max(begin + 1, readInt(anim.get(StringDecoder.decode("")), endTick));
        // Defaults to 2/5 of the way from begin to end.
        int preview = readInt(anim.get(StringDecoder.decode("")), -1);
        // Integer arithmetic: begin 0 and end 40 give 0 + 40 * 2 / 5 = 16, and begin 0 with end 1
        // gives 0.
        if (preview < 0) preview = begin + (end - begin) * 2 / 5;

        return new WheelAnimation(tracks, begin, end, preview,
                readBoolean(anim.get(StringDecoder.decode("")), false), sound);
    }

    private static JsonObject readJson(String id) {
        String resource = "" + id + "";
        try (InputStream stream = WheelAnimation.class.getResourceAsStream(resource)) {
            // getResourceAsStream gives null when nothing matches; that case, a parse error and a
            // non-object root all yield null, and try-with-resources closes the stream.
            if (stream == null) return null;
            return JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception ignored) {
            return null;
        }
    }

    private static boolean readBoolean(JsonElement element, boolean fallback) {
        if (element == null || element.isJsonNull()) return fallback;
        try {
            // Strings go through Boolean.parseBoolean, so "TRUE" reads true and "yes" false. A
            // number such as 1 also reads false, and arrays or objects throw and return the
            // fallback.
            return element.getAsJsonPrimitive().isBoolean() ? element.getAsBoolean()
                    : Boolean.parseBoolean(element.getAsString());
        } catch (Exception ignored) {
            return fallback;
        }
    }

    private static int readInt(JsonElement element, int fallback) {
        try {
            // Null means the key is absent; a value Gson cannot turn into an int, such as an
            // object, returns the fallback.
            return element == null ? fallback : element.getAsInt();
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /** Samples every part channel at the tick into out[part][channel]. */
    void sample(float tick, float[][] out) {
        for (int p = 0; p < partNames.length; p++) {
            for (int c = 0; c < channelNames.length; c++) {
                // Positions rest at defaultValues and rotations at zero; for part 4, channel 1
                // rests at 12.
                float rest = c < 3 ? defaultValues[p][c] : 0f;
                float[][] track = tracks == null ? null : tracks[p][c];
                out[p][c] = track == null ? rest : interpolate(track, tick, rest);
            }
        }
    }

    // Values hold flat past the final key and ramp from the channel's rest value before the first.
    private static float interpolate(float[][] track, float tick, float rest) {
        if (tick <= track[0][0]) {
            // A first key at tick 0 or earlier has no ramp, which also keeps the division below
            // away from zero.
            if (track[0][0] <= 0f) return track[0][1];
            // With rest 0 and a first key of value 4 at tick 10, tick 5 gives 0 + 4 * 0.5 = 2; a
            // negative tick is clamped to the rest value.
            return rest + (track[0][1] - rest) * Math.max(0f, tick / track[0][0]);
        }
        for (int i = 1; i < track.length; i++) {
            if (tick <= track[i][0]) {
                float span = track[i][0] - track[i - 1][0];
                // Equal ticks give a zero span, so t is 1 and the later key's value is used. With
                // keys (10, 2) and (20, 6), tick 15 gives t = 0.5 and 4.
                float t = span <= 0f ? 1f : (tick - track[i - 1][0]) / span;
                return track[i - 1][1] + (track[i][1] - track[i - 1][1]) * t;
            }
        }
        // Any tick past the last key returns that key's value, matching the comment above.
        return track[track.length - 1][1];
    }
}
