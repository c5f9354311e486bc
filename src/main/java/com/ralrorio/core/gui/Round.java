package com.ralrorio.core.gui;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

/**
 * Antialiased rounded rects, outlines, circles and strokes, drawn with nothing but plain
 * fills and textured quads.
 *
 * <p>Corner tiles are baked per radius and GUI scale and cached. A rect size that is drawn
 * on enough consecutive frames also gets a bitmap of the whole rect; sizes that keep
 * changing stay on the corner tiles and never get a whole-rect bake.
 */
public final class Round {

    private record Key(int radius, int scale) {

    }

    private record Size(int w, int h, int radius, int scale) {

    }

    // Decoded in the static initializer.
    private static final int WARM_MAX;
    private static int warmRadius = 1;
    private static int warmScale = -1;
    /**
     * Suffix that keeps the id of every baked texture unique.
     */
    private static int idCounter;

    // Decoded in the static initializer.
    private static final int BAKE_AFTER;
    private static final int MAX_BAKED;
    private static final int MAX_BAKE_PIXELS;

    private static final double CORNER_POWER = 2.7;
    // Least recently used whole-rect bakes; past 192 entries the eldest texture is freed.
    private static final Map<Size, class_2960> WHOLE = new LinkedHashMap<>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Size, class_2960> eldest) {
            if (size() <= 192) return false;
            class_310.method_1551().method_1531().method_4615(eldest.getValue());
            return true;
        }
    };
    // { consecutive frames seen, last frame seen }
    private static final Map<Size, long[]> STREAK = new HashMap<>();
    private static long frame;
    private static final Map<Key, class_2960> CORNER_CACHE = new HashMap<>();
    // ring corner textures, separate from the fill corners
    private static final Map<Key, class_2960> RING_CACHE = new HashMap<>();

    private Round() {

    }

    /**
     * Bakes the fill and ring corners for one more radius, up to 24, and starts over
     * when the GUI scale changes.
     */
    public static void warmStep() {
        int scale = Math.max(1, class_310.method_1551().method_22683().method_4495());
        if (scale != warmScale) {
            warmScale = scale;
            warmRadius = 1;
        }
        if (warmRadius > 24) return;
        corners(warmRadius, scale);
        ringCorners(warmRadius, scale);
        warmRadius++;
    }

    /**
     * Advances the frame counter and now and then drops size streaks that went stale.
     */
    public static void newFrame() {
        frame++;
        if ((frame & decodeLong(19928, 5898525179334006872L)) != 0) return;
        STREAK.entrySet().removeIf(e -> frame - e.getValue()[1] > decodeLong(116, 6200880314714346999L));
    }

    /**
     * A bordered shape: the border colour as a full rect under the fill inset by one pixel,
     * or only the outline when the fill is fully transparent.
     */
    public static void framed(class_332 dc, int x, int y, int w, int h, int radius, int fill, int border) {
        if ((fill >>> 24) != 0) {
            rect(dc, x, y, w, h, radius, border);
            rect(dc, x + 1, y + 1, w - 2, h - 2, Math.max(0, radius - 1), fill);
            return;
        }
        outline(dc, x, y, w, h, radius, border);
    }

    /**
     * Draws only the one-pixel border of a rounded rect.
     */
    public static void outline(class_332 dc, int x, int y, int w, int h, int radius, int color) {
        if (w <= 0 || h <= 0 || (color >>> 24) == 0) return;
        radius = Math.max(0, Math.min(radius, Math.min(w, h) / 2));
        dc.method_25294(x + radius, y, x + w - radius, y + 1, color);
        dc.method_25294(x + radius, y + h - 1, x + w - radius, y + h, color);
        dc.method_25294(x, y + radius, x + 1, y + h - radius, color);
        dc.method_25294(x + w - 1, y + radius, x + w, y + h - radius, color);
        if (radius == 0) return;
        int scale = Math.max(1, class_310.method_1551().method_22683().method_4495());
        class_2960 ring = ringCorners(radius, scale);
        int patch = radius * scale;
        int src = patch * 2;
        dc.method_25293(class_10799.field_56883, ring, x, y, 0f, 0f, radius, radius, patch, patch, src, src, color);
        dc.method_25293(class_10799.field_56883, ring, x + w - radius, y, patch, 0f, radius, radius, patch, patch, src, src, color);
        dc.method_25293(class_10799.field_56883, ring, x, y + h - radius, 0f, patch, radius, radius, patch, patch, src, src, color);
        dc.method_25293(class_10799.field_56883, ring, x + w - radius, y + h - radius, patch, patch, radius, radius, patch, patch, src, src, color);
    }

    public static void rect(class_332 dc, int x, int y, int w, int h, int radius, int color) {
        if (w <= 0 || h <= 0 || (color >>> 24) == 0) return;
        radius = Math.max(0, Math.min(radius, Math.min(w, h) / 2));
        if (radius == 0) {
            dc.method_25294(x, y, x + w, y + h, color);
            return;
        }
        // Textures are baked at the GUI scale, one texel per screen pixel.
        int scale = Math.max(1, class_310.method_1551().method_22683().method_4495());
        class_2960 whole = whole(w, h, radius, scale);
        if (whole != null) {
            dc.method_25293(class_10799.field_56883, whole, x, y, 0f, 0f, w, h, w * scale, h * scale, w * scale, h * scale, color);
            return;
        }
        class_2960 corner = corners(radius, scale);
        int patch = radius * scale;
        int src = patch * 2;
        dc.method_25293(class_10799.field_56883, corner, x, y, 0f, 0f, radius, radius, patch, patch, src, src, color);
        dc.method_25293(class_10799.field_56883, corner, x + w - radius, y, patch, 0f, radius, radius, patch, patch, src, src, color);
        dc.method_25293(class_10799.field_56883, corner, x, y + h - radius, 0f, patch, radius, radius, patch, patch, src, src, color);
        dc.method_25293(class_10799.field_56883, corner, x + w - radius, y + h - radius, patch, patch, radius, radius, patch, patch, src, src, color);
        dc.method_25294(x + radius, y, x + w - radius, y + radius, color);
        dc.method_25294(x + radius, y + h - radius, x + w - radius, y + h, color);
        dc.method_25294(x, y + radius, x + w, y + h - radius, color);
    }

    public static void circle(class_332 dc, int x, int y, int diameter, int color) {
        int d = Math.max(2, diameter & ~1);
        rect(dc, x - d / 2, y - d / 2, d, d, d / 2, color);
    }

    /**
     * A thick line, drawn as a filled quad rotated along the segment.
     */
    public static void stroke(class_332 dc, float x1, float y1, float x2, float y2, int width, int color) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        int thickness = Math.max(2, width & ~1);
        int half = thickness / 2;
        Matrix3x2fStack pose = dc.method_51448();
        pose.pushMatrix();
        // Snap the start to a whole pixel.
        pose.translate(Math.round(x1), Math.round(y1));
        pose.rotate((float) Math.atan2(dy, dx));
        // Reaches half the thickness past both ends and is never shorter than the thickness.
        dc.method_25294(-half, -half, Math.max(thickness, Math.round(len)) + half, half, color);
        pose.popMatrix();
    }

    /**
     * Returns a bitmap of the whole rect once this size has been drawn on enough consecutive
     * frames, else null so the caller falls back to the corner tiles.
     */
    private static class_2960 whole(int w, int h, int radius, int scale) {
        if (w * h > 12000) {
            return null;
        }
        Size size = new Size(w, h, radius, scale);
        class_2960 id = WHOLE.get(size);
        if (id != null) {
            return id;
        }
        long[] streak = STREAK.get(size);
        if (streak == null) {
            STREAK.put(size, new long[]{1, frame});
            return null;
        }
        if (streak[1] == frame) {
            // Drawn more than once this frame: that counts as one frame seen.
            return null;
        }
        streak[0] = streak[1] == frame - 1 ? streak[0] + 1 : 1;
        streak[1] = frame;
        if (streak[0] < decodeLong(2548, 5336724734967831669L)) return null;
        id = bake(w, h, radius, scale);
        WHOLE.put(size, id);
        return id;
    }

    private static class_2960 bake(int w, int h, int radius, int scale) {
        int pw = w * scale;
        int ph = h * scale;
        float r = radius * scale;
        class_1011 image = new class_1011(class_1011.class_1012.field_4997, pw, ph, true);
        for (int py = 0; py < ph; py++) {
            for (int px = 0; px < pw; px++) {
                float dx = Math.abs(px + 0.5f - pw / 2f) - (pw / 2f - r);
                float dy = Math.abs(py + 0.5f - ph / 2f) - (ph / 2f - r);
                float dist = corner(dx, dy, r);
                image.method_61941(px, py, (Math.round(255 * clamp01(0.5f - dist)) << 24) | decodeInt(27928, 3706753846687724775L));
            }
        }
        class_2960 id = class_2960.method_60655("crescent", "round_whole/" + (idCounter++));
        var texture = new class_1043(() -> "crescent/round_whole", image);
        texture.method_4524();
        class_310.method_1551().method_1531().method_4616(id, texture);
        return id;
    }

    /**
     * Corner tiles of a ring one GUI pixel thick, cached per radius and scale.
     */
    private static class_2960 ringCorners(int radius, int scale) {
        Key key = new Key(radius, scale);
        class_2960 id = RING_CACHE.get(key);
        if (id != null) {
            return id;
        }
        int size = radius * 2 * scale;
        float r = radius * scale;
        float centre = size / 2f;
        float band = scale;
        class_1011 image = new class_1011(class_1011.class_1012.field_4997, size, size, true);
        for (int py = 0; py < size; py++) {
            for (int px = 0; px < size; px++) {
                float dx = Math.abs(px + 0.5f - centre) - (centre - r);
                float dy = Math.abs(py + 0.5f - centre) - (centre - r);
                float dist = corner(dx, dy, r);
                float cov = clamp01(Math.min(0.5f - dist, dist + band + 0.5f));
                int a = Math.round(255 * cov);
                image.method_61941(px, py, a == 0 ? 0 : (a << 24) | decodeInt(8959, 1516990190992866050L));
            }
        }
        id = class_2960.method_60655("crescent", "round_ring/" + (idCounter++));
        var texture = new class_1043(() -> "crescent/round_ring", image);
        texture.method_4524();
        class_310.method_1551().method_1531().method_4616(id, texture);
        RING_CACHE.put(key, id);
        return id;
    }

    private static class_2960 corners(int radius, int scale) {
        Key key = new Key(radius, scale);
        class_2960 id = CORNER_CACHE.get(key);
        if (id != null) {
            return id;
        }
        int size = radius * 2 * scale;
        float r = radius * scale;
        float centre = size / 2f;
        class_1011 image = new class_1011(class_1011.class_1012.field_4997, size, size, true);
        for (int py = 0; py < size; py++) {
            for (int px = 0; px < size; px++) {
                float dx = Math.abs(px + 0.5f - centre) - (centre - r);
                float dy = Math.abs(py + 0.5f - centre) - (centre - r);
                float dist = corner(dx, dy, r);
                int a = Math.round(255 * clamp01(0.5f - dist));
                image.method_61941(px, py, (a << 24) | decodeInt(8959, 1516990190992866050L));
            }
        }
        id = class_2960.method_60655("crescent", "round/" + (idCounter++));
        var texture = new class_1043(() -> "crescent/round", image);
        texture.method_4524();
        class_310.method_1551().method_1531().method_4616(id, texture);
        CORNER_CACHE.put(key, id);
        return id;
    }

    /**
     * Signed distance to a corner rounded as a superellipse with exponent {@link #CORNER_POWER}.
     */
    private static float corner(float dx, float dy, float r) {
        float ax = Math.max(dx, 0f);
        float ay = Math.max(dy, 0f);
        if (ax <= 0f || ay <= 0f) {
            return ax + ay + Math.min(Math.max(dx, dy), 0f) - r;
        }
        double e = CORNER_POWER;
        return (float) Math.pow(Math.pow(ax, e) + Math.pow(ay, e), 1.0 / e) - r;
    }

    private static float clamp01(float v) {
        return v < 0f ? 0f : v > 1f ? 1f : v;
    }

    private static final long[] TierSource;
    private static final Integer[] intCache;
    private static final long[] tierKeys;
    private static final Long[] keyCache;

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    static {
        try {
            // Packed constants: 8-byte big-endian chunks xored with a mask, split over two strings.
            long mask = 4425827229423010290L;
            long[] longArray = new long[6];
            int longIndex = 0;
            String longDelimStr = "";
            int iterationIndex = 0;
            int longStrIterationIndex = longDelimStr.length();
            boolean secondPart = false;
            while (true) {
                int startIdx = iterationIndex;
                iterationIndex = iterationIndex + 8;
                byte[] currentByteArray = longDelimStr.substring(startIdx, iterationIndex).getBytes("ISO-8859-1");
                long[] longArray2 = longArray;
                longArray2[longIndex++] = (((long) currentByteArray[0] & 255L) << 56 | ((long) currentByteArray[1] & 255L) << 48 | ((long) currentByteArray[2] & 255L) << 40 | ((long) currentByteArray[3] & 255L) << 32 | ((long) currentByteArray[4] & 255L) << 24 | ((long) currentByteArray[5] & 255L) << 16 | ((long) currentByteArray[6] & 255L) << 8 | (long) currentByteArray[7] & 255L) ^ mask;
                if (iterationIndex >= longStrIterationIndex) {
                    if (secondPart) {
                        break;
                    }
                    longDelimStr = "";
                    longStrIterationIndex = longDelimStr.length();
                    iterationIndex = 0;
                    secondPart = true;
                }
            }
            TierSource = longArray;
            intCache = new Integer[6];
            MAX_BAKE_PIXELS = decodeInt(10747, 4946530537960812545L);
            WARM_MAX = decodeInt(31279, 3476633773470049236L);
            BAKE_AFTER = decodeInt(30596, 221010025420123768L);
            MAX_BAKED = decodeInt(20272, 6627456196633908942L);
            mask = 374138245714137447L;
            longArray = new long[3];
            longIndex = 0;
            longDelimStr = "";
            iterationIndex = 0;
            longStrIterationIndex = longDelimStr.length();
            do {
                int startIdx = iterationIndex;
                iterationIndex = iterationIndex + 8;
                byte[] currentByteArray = longDelimStr.substring(startIdx, iterationIndex).getBytes("ISO-8859-1");
                long[] longArray2 = longArray;
                longArray2[longIndex++] = (((long) currentByteArray[0] & 255L) << 56 | ((long) currentByteArray[1] & 255L) << 48 | ((long) currentByteArray[2] & 255L) << 40 | ((long) currentByteArray[3] & 255L) << 32 | ((long) currentByteArray[4] & 255L) << 24 | ((long) currentByteArray[5] & 255L) << 16 | ((long) currentByteArray[6] & 255L) << 8 | (long) currentByteArray[7] & 255L) ^ mask;
            } while (iterationIndex < longStrIterationIndex);
            tierKeys = longArray;
            keyCache = new Long[3];
        } catch (Throwable exc) {
            throw rethrow(exc);
        }
    }

    private static int decodeInt(int tierId, long key) {
        int index = tierId ^ (int) (key & 0x7fffL) ^ 0x19ff;
        if (intCache[index] == null) {
            intCache[index] = Integer.valueOf((int) (TierSource[index] ^ key));
        }
        return intCache[index].intValue();
    }

    private static long decodeLong(int tierId, long key) {
        int index = (tierId ^ (int) key ^ 0x5581) & 0x7fff;
        if (keyCache[index] == null) {
            keyCache[index] = Long.valueOf(tierKeys[index] ^ key);
        }
        return keyCache[index].longValue();
    }
}
