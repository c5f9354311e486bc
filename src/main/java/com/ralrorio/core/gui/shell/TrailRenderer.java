/*
 * Draws a preview of a trail cosmetic as 30 small rectangles laid left to right across a
 * container, each passed to a RectFiller with a packed ARGB color. Along the row the alpha and the
 * base size grow with position, and a switch on the trail's style picks the shape drawn at each
 * step. Some masks and offsets come from decodeInt and decodeLong, which read lookup tables that
 * the static initializer fills before drawTrail can run. Any failure while filling the tables is
 * rethrown, so class initialization fails.
 */
package com.ralrorio.core.gui.shell;

import com.ralrorio.core.cosmetics.content.Trails;
import com.ralrorio.crypto.StringDecoder;

/**
 * Covers the unchecked cast to T in rethrow.
 */
@SuppressWarnings("unchecked")
final class TrailRenderer {
    private TrailRenderer() {
    }

    /**
     * The filler is called with two corner coordinates and a color whose top byte is the alpha.
     */
    static void drawTrail(RectFiller filler, int containerX, int containerY, int containerWidth, Trails.Trail trail, int color) {
        int segments = 30;
        // Insets of 10 on each side: with containerX 0 and width 200, x runs from 10 to 190.
        int startX = containerX + 10;
        int endX = containerX + containerWidth - 10;
        int centerY = containerY + 36;
        // Takes the input color's top byte as the peak alpha, reached at the right end.
        int base = color >>> 24 & 255;
        // Only the bits kept by this mask survive; each segment then ORs its own alpha into the
        // top byte.
        int rgb = color & decodeInt(31466, 6185992963883018858L);

        for (int i = 0; i < segments; i++) {
            // p runs from 0 at the first segment to 1 at the last, so the final x lands exactly on
            // endX.
            float p = (float) i / (float) (segments - 1);
            int x = startX + Math.round((endX - startX) * p);
            // Quadratic fade-in: with base 255 and p 0.5, the alpha is round(63.75) = 64.
            int alpha = Math.round(base * p * p);
            // At least 1 pixel; a trail width of 50 at p 1 gives round(8.0) = 8.
            int size = Math.max(1, Math.round(trail.width() * 0.16f * p));
            int seg = alpha << 24 | rgb;
            switch (trail.style()) {
                case Helix:
                    // Two bars mirrored about centerY, swinging between -6 and +6 as i grows.
                    int wave = (int) (Math.cos(i * 0.7) * 6.0);
                    filler.fill(x, centerY + wave - size, x + 2, centerY + wave + size, seg);
                    filler.fill(x, centerY - wave - size, x + 2, centerY - wave + size, seg);
                    break;
                case Beads:
                    // Beads appear only at i = 0, 3, 6 and so on, as squares at least 2 pixels
                    // high.
                    if (i % 3 == 0) {
                        int dot = Math.max(2, size * 2);
                        filler.fill(x, centerY - dot, x + dot, centerY + dot, seg);
                    }
                    break;
                case Comet:
                    // Cubic growth keeps the comet head thin until near the right end.
                    int cometSize = Math.max(1, Math.round(trail.width() * 0.3f * p * p * p));
                    filler.fill(x, centerY - cometSize, x + 2, centerY + cometSize, seg);
                    break;
                case Plume:
                    // The plume narrows from 12 at the left to 2 at the right and is drawn at half
                    // the alpha.
                    int nova = Math.round(2.0f + 10.0f * (1.0f - p));
                    filler.fill(x, centerY - nova, x + 2, centerY + nova, Math.round(alpha * 0.5f) << 24 | rgb);
                    break;
                case Dash:
                    // three segments on, three segments off
                    if (i / 3 % 2 == 0) {
                        int emberSize = Math.max(1, size + 1);
                        filler.fill(x, centerY - emberSize, x + 2, centerY + emberSize, seg);
                    }
                    break;
                case Halo:
                    // Every sixth segment draws a ring of 12 points spaced 30 degrees apart, with
                    // a radius shrinking from 12 at i = 0 toward 2.
                    if (i % 6 == 0) {
                        int dashLength = Math.round(2.0f + (1.0f - p) * 10.0f);
                        for (int y = 0; y < 12; y++) {
                            double angle = y / 12.0 * Math.PI * 2.0;
                            int px = x + (int) Math.round(Math.cos(angle) * dashLength);
                            int py = centerY + (int) Math.round(Math.sin(angle) * dashLength);
                            filler.fill(px, py, px + 2, py + 2, seg);
                        }
                    }
                    break;
                case Sparks:
                    // pseudo-random vertical offset derived from the segment index
                    int jitter = (int) ((i * decodeLong(19835, 671651780435648724L) >> 8 & decodeLong(32021, 858002912975098040L)) - decodeLong(10629, 5724387292193113129L));
                    // A 2 by 2 mark at the jittered height.
                    filler.fill(x, centerY + jitter, x + 2, centerY + jitter + 2, seg);
                    break;
                case Wings:
                    // Two bars spread apart from 0 to 8 pixels off center as p goes to 1.
                    int spread = Math.round(8.0f * p);
                    filler.fill(x, centerY + spread - size, x + 2, centerY + spread + size, seg);
                    filler.fill(x, centerY - spread - size, x + 2, centerY - spread + size, seg);
                    break;
                case Bolt:
                    // The sign flips every four segments; within a group i % 4 of 0, 1, 2, 3 gives
                    // factors 1, 0.5, 0, -0.5, so offsets of 6, 3, 0, -3 times direction make a
                    // zigzag.
                    int direction = i / 4 % 2 == 0 ? 1 : -1;
                    int bolt = (int) (direction * 6 * (1.0f - i % 4 / 2.0f));
                    filler.fill(x, centerY + bolt - size, x + 2, centerY + bolt + size, seg);
                    break;
                case Petals:
                    if (i % 4 == 0) {
                        // Every fourth segment drops a square below center by (1 - p)² × 12, which
                        // is 12 at the left and 0 at the right.
                        int flame = Math.round((1.0f - p) * (1.0f - p) * 12.0f);
                        int flameSize = Math.max(2, size + 2);
                        filler.fill(x, centerY + flame, x + flameSize, centerY + flame + flameSize, seg);
                    }
                    break;
                case Prism:
                    // Three bands at -6, 0 and +6; the outer bands shift rgb right by one bit,
                    // mask it and OR in a constant to get a derived color.
                    filler.fill(x, centerY - 6 - size, x + 2, centerY - 6 + size, alpha << 24 | rgb >> 1 & decodeInt(23915, 6611752929557876204L) | decodeInt(1950, 7688096709525985050L));
                    filler.fill(x, centerY - size, x + 2, centerY + size, seg);
                    filler.fill(x, centerY + 6 - size, x + 2, centerY + 6 + size, alpha << 24 | rgb >> 1 & decodeInt(9511, 481487142581040545L) | decodeInt(29599, 286145642915832602L));
                    break;
                case Flame:
                    filler.fill(x, centerY - size, x + 2, centerY + size, seg);
                    if (i % 3 == 0) {
                        // Every third segment adds a 2-pixel mark above the bar, rising from 10
                        // pixels toward 0, at 80% alpha.
                        int scale = Math.round((1.0f - p) * 10.0f);
                        filler.fill(x, centerY - scale, x + 2, centerY - scale + 2, Math.round(alpha * 0.8f) << 24 | rgb);
                    }
                    break;
                case Constellation:
                    // A faint half-alpha line, with a full-alpha star every fifth segment that
                    // starts one pixel left of x.
                    filler.fill(x, centerY - 1, x + 2, centerY + 1, Math.round(alpha * 0.5f) << 24 | rgb);
                    if (i % 5 == 0) {
                        int r = Math.max(2, size + 2);
                        filler.fill(x - 1, centerY - r, x + r, centerY + r, seg);
                    }
                    break;
                case Rungs:
                    // A thin rail, with a 14-pixel rung every third segment.
                    filler.fill(x, centerY - 1, x + 2, centerY + 1, seg);
                    if (i % 3 == 0) {
                        filler.fill(x, centerY - 7, x + 2, centerY + 7, seg);
                    }
                    break;
                default:
                    // The default arc peaks at +6 where p × 1.6π = π/2, at p = 0.3125.
                    int arc = (int) (Math.sin(p * Math.PI * 1.6) * 6.0);
                    filler.fill(x, centerY + arc - size, x + 2, centerY + arc + size, seg);
            }
        }
    }

    /**
     * Five values indexed by decodeInt; integerCache has the same length.
     */
    private static final long[] decodedLongs;
    private static final Integer[] integerCache;
    /**
     * Three values indexed by decodeLong; longCache has the same length.
     */
    private static final long[] decodedXorLongs;
    private static final Long[] longCache;

    /**
     * The index must fall in 0..4. The first call stores the table entry XOR value, cut to an int,
     * and later calls with the same index return that cached result whatever value they pass.
     */
    private static int decodeInt(int key, long value) {
        int index = key ^ (int)(value & 0x7FFFL) ^ 20612;
        if (TrailRenderer.integerCache[index] == null) {
            TrailRenderer.integerCache[index] = (int)(TrailRenderer.decodedLongs[index] ^ value);
        }
        return TrailRenderer.integerCache[index];
    }

    /**
     * Masked to 15 bits, the index must still fall in 0..2. It caches like decodeInt but keeps the
     * full long.
     */
    private static long decodeLong(int key, long value) {
        int index = (key ^ (int)value ^ 28077) & 0x7FFF;
        if (TrailRenderer.longCache[index] == null) {
            TrailRenderer.longCache[index] = TrailRenderer.decodedXorLongs[index] ^ value;
        }
        return TrailRenderer.longCache[index];
    }

    static {
        // Each decoded string is cut into 8-character chunks, and its length must be a multiple of
        // 8 or substring throws. Each chunk is encoded with a decoded charset name, and its first
        // 8 bytes are packed big-endian into a long and XORed with key.
        try {
            long key = 1394876582989215921L;
            long[] keyArray = new long[5];
            int slot = 0;
            String decodedString = StringDecoder.decode("");
            int length = decodedString.length();
            int offset = 0;
            do {
                int start = offset;
                offset += 8;
                String substring = decodedString.substring(start, offset);
                byte[] bytes = substring.getBytes(StringDecoder.decode(""));
                keyArray[slot++] = (((long)bytes[0] & 0xFFL) << 56 | ((long)bytes[1] & 0xFFL) << 48 | ((long)bytes[2] & 0xFFL) << 40 | ((long)bytes[3] & 0xFFL) << 32 | ((long)bytes[4] & 0xFFL) << 24 | ((long)bytes[5] & 0xFFL) << 16 | ((long)bytes[6] & 0xFFL) << 8 | (long)bytes[7] & 0xFFL) ^ key;
            } while (offset < length);
            // the first table continues with a second encoded string
            decodedString = StringDecoder.decode("");
            length = decodedString.length();
            offset = 0;
            do {
                int start = offset;
                offset += 8;
                String substring = decodedString.substring(start, offset);
                byte[] bytes = substring.getBytes(StringDecoder.decode(""));
                keyArray[slot++] = (((long)bytes[0] & 0xFFL) << 56 | ((long)bytes[1] & 0xFFL) << 48 | ((long)bytes[2] & 0xFFL) << 40 | ((long)bytes[3] & 0xFFL) << 32 | ((long)bytes[4] & 0xFFL) << 24 | ((long)bytes[5] & 0xFFL) << 16 | ((long)bytes[6] & 0xFFL) << 8 | (long)bytes[7] & 0xFFL) ^ key;
            } while (offset < length);
            // Both strings fill one array, so together they give at most five chunks.
            decodedLongs = keyArray;
            integerCache = new Integer[5];
            // The second table uses its own key and three slots.
            key = 8268009565539223508L;
            keyArray = new long[3];
            slot = 0;
            decodedString = StringDecoder.decode("");
            length = decodedString.length();
            offset = 0;
            do {
                int start = offset;
                offset += 8;
                String substring = decodedString.substring(start, offset);
                byte[] bytes = substring.getBytes(StringDecoder.decode(""));
                keyArray[slot++] = (((long)bytes[0] & 0xFFL) << 56 | ((long)bytes[1] & 0xFFL) << 48 | ((long)bytes[2] & 0xFFL) << 40 | ((long)bytes[3] & 0xFFL) << 32 | ((long)bytes[4] & 0xFFL) << 24 | ((long)bytes[5] & 0xFFL) << 16 | ((long)bytes[6] & 0xFFL) << 8 | (long)bytes[7] & 0xFFL) ^ key;
            } while (offset < length);
            decodedXorLongs = keyArray;
            longCache = new Long[3];
        }
        catch (Throwable throwable) {
            // Passes the original throwable on unwrapped; the JVM then reports the failed class
            // initialization.
            throw TrailRenderer.rethrow(throwable);
        }
    }

    /**
     * The cast to T is erased, so the original throwable, even a checked one, is thrown as it is.
     * The method never returns; its RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
