/*
 * Hands out screenshot previews keyed by absolute path and loads each file at most once.
 * getPicture returns a cached Picture or queues the file on a single daemon thread. There
 * loadInBackground reads the file and decodeImage shrinks it to at most 256 pixels on its longer
 * side. The result goes to class_310.method_1551().execute, where createPicture wraps it in a
 * LinearTexture, passes it with a new id to method_4616, and the Picture is stored. The cache and
 * the loading and failed sets are unsynchronized and are touched only in getPicture and in that
 * handed-off task, so getPicture must run on the thread that runs those tasks.
 */
package com.ralrorio.core.gui;

import com.ralrorio.core.Crescent;
import com.ralrorio.text.StringDecoder;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Decodes and caches screenshot previews on demand. Images are decoded and scaled down on a
 * background thread.
 */
public final class ShotThumbs {
    private ShotThumbs() {
    }

    /**
     * A screenshot preview: the uploaded texture handle plus its image size.
     */
    public record Picture(class_2960 id, int width, int height) {
    }

    /**
     * One worker, so files decode one at a time in the order getPicture queued them.
     */
    private static final ExecutorService loader = Executors.newSingleThreadExecutor(ShotThumbs::newThread);
    // Access-ordered cache that releases the textures of evicted previews.
    private static final Map<String, Picture> pictures = new LruPictureMap(16, 0.75f, true);
    /**
     * Keys queued or being decoded; getPicture's add also serves as the check that stops a file
     * from being queued twice.
     */
    private static final Set<String> loading = new HashSet<>();
    /**
     * Keys whose load failed; entries are never removed, so such files return null for the life of
     * the class.
     */
    private static final Set<String> failed = new HashSet<>();
    /**
     * Incremented only in the handed-off task, so each created picture gets its own name suffix.
     */
    private static int counter;

    public static void drawPicture(class_332 context, Picture picture, int x, int y, int width, int height) {
        // Zero or negative sizes would make the scale below divide by zero or be meaningless, so
        // nothing is drawn.
        if (picture == null || width <= 0 || height <= 0 || picture.width() <= 0 || picture.height() <= 0) {
            return;
        }

        // Takes the larger ratio so the picture covers the whole area. Example: a 256x144 picture
        // drawn at 100x100 gives scale 100/144≈0.694 and a 144x144 source region, with u =
        // (256-144)/2 = 56 and v = 0, so the middle square is shown.
        float scale = Math.max(width / (float) picture.width(), height / (float) picture.height());
        int sourceWidth = Math.max(1, Math.min(picture.width(), Math.round(width / scale)));
        int sourceHeight = Math.max(1, Math.min(picture.height(), Math.round(height / scale)));
        float u = (picture.width() - sourceWidth) / 2.0f;
        float v = (picture.height() - sourceHeight) / 2.0f;

        // Fill the target area and crop the centre of the picture.
        context.method_25293(class_10799.field_56883, picture.id(), x, y,
                u, v, width, height, sourceWidth, sourceHeight, picture.width(), picture.height(), -1);
    }

    /**
     * Returns a decoded screenshot preview, or {@code null} while it is still loading or after it
     * failed to load. Failed files are not retried.
     */
    public static Picture getPicture(Path file) {
        // The absolute form makes different relative paths to one file share a single entry.
        String key = file.toAbsolutePath().toString();
        // With access order on, this lookup also marks the entry as recently used, which keeps
        // previews that are being drawn away from eviction.
        Picture cached = pictures.get(key);
        if (cached != null) {
            return cached;
        }
        // loading.add returns false when the key is already queued, so repeated calls during a
        // load return null without queuing the file again.
        if (failed.contains(key) || !loading.add(key)) {
            return null;
        }
        // The first call always returns null; the picture appears on a later call, once the
        // handed-off task has stored it.
        loader.execute(() -> loadInBackground(file, key));
        return null;
    }

    private static Picture createPicture(String name, class_1011 image) {
        try {
            // The second part of the id and the label both end with name, and the counter suffix
            // in name differs on each call, so ids do not repeat.
            class_2960 id = class_2960.method_60655(strings[4], strings[5] + name);
            class_1043 texture = new LinearTexture(() -> strings[1] + name, image);
            texture.method_4524();
            class_310.method_1551().method_1531().method_4616(id, texture);
            return new Picture(id, image.method_4307(), image.method_4323());
        } catch (RuntimeException e) {
            // On success the image goes with the texture and is not closed here; on failure it is
            // closed and the exception goes on to loadInBackground, which marks the key failed.
            image.close();
            throw e;
        }
    }

    /**
     * Shrinks by box averaging: each target pixel takes the per-channel average of the block of
     * source pixels its area covers.
     */
    private static class_1011 scaleImage(class_1011 source, int width, int height) {
        class_1011 result = new class_1011(class_1011.class_1012.field_4997, width, height, false);
        int sourceWidth = source.method_4307();
        int sourceHeight = source.method_4323();

        for (int targetY = 0; targetY < height; targetY++) {
            // Integer bounds split the source rows evenly, and the max keeps at least one row per
            // target row. Example: scaling 1000 source rows to 256 gives rows 0 to 2 for target
            // row 0 and rows 3 to 6 for target row 1.
            int sourceYStart = targetY * sourceHeight / height;
            int sourceYEnd = Math.max(sourceYStart + 1, (targetY + 1) * sourceHeight / height);
            for (int targetX = 0; targetX < width; targetX++) {
                int sourceXStart = targetX * sourceWidth / width;
                int sourceXEnd = Math.max(sourceXStart + 1, (targetX + 1) * sourceWidth / width);
                int alpha = 0;
                int red = 0;
                int green = 0;
                int blue = 0;
                int samples = 0;

                // The extra bounds keep every sample inside the source image.
                for (int sourceY = sourceYStart; sourceY < sourceYEnd && sourceY < sourceHeight; sourceY++) {
                    for (int sourceX = sourceXStart; sourceX < sourceXEnd && sourceX < sourceWidth; sourceX++) {
                        int color = source.method_61940(sourceX, sourceY);
                        // Channels are unpacked from the packed int with alpha in the top byte,
                        // summed separately, and repacked in the same order.
                        alpha += color >>> 24 & 255;
                        red += color >>> 16 & 255;
                        green += color >>> 8 & 255;
                        blue += color & 255;
                        samples++;
                    }
                }

                // Guards the division below.
                if (samples == 0) {
                    samples = 1;
                }
                result.method_61941(targetX, targetY,
                        alpha / samples << 24 | red / samples << 16 | green / samples << 8 | blue / samples);
            }
        }
        return result;
    }

    private static class_1011 decodeImage(byte[] bytes, int maxDimension) throws Exception {
        class_1011 original;
        try (InputStream stream = new ByteArrayInputStream(bytes)) {
            original = class_1011.method_4310(class_1011.class_1012.field_4997, stream);
        }
        // Only the longer side is compared, and both sides scale by the same ratio. Example:
        // 1920x1080 with limit 256 becomes 256x144; a 10x5000 image becomes 1x256 because of the
        // max.
        int sourceSize = Math.max(original.method_4307(), original.method_4323());
        if (sourceSize <= maxDimension) {
            // The unscaled original goes to the caller, who then owns it.
            return original;
        }
        try {
            int width = Math.max(1, original.method_4307() * maxDimension / sourceSize);
            int height = Math.max(1, original.method_4323() * maxDimension / sourceSize);
            return scaleImage(original, width, height);
        } finally {
            // The original is closed whether scaling succeeded or threw; only the scaled copy is
            // returned.
            original.close();
        }
    }

    private static void loadInBackground(Path file, String key) {
        class_1011 thumb = null;
        try {
            // Reading, decoding and shrinking all happen on the worker; any Exception is logged at
            // debug level and leaves thumb null.
            thumb = decodeImage(Files.readAllBytes(file), 256);
        } catch (Exception e) {
            Crescent.LOG.debug(strings[6], file, e);
        }
        final class_1011 loaded = thumb;
        // Everything that touches the cache and the sets is handed to this task rather than done
        // on the worker.
        class_310.method_1551().execute(() -> {
            // Removed first so the key leaves loading on every outcome below.
            loading.remove(key);
            if (loaded == null) {
                failed.add(key);
                return;
            }
            try {
                // This put may evict the least recently used preview once the cache passes 64
                // entries.
                pictures.put(key, createPicture(strings[0] + counter++, loaded));
            } catch (RuntimeException e) {
                failed.add(key);
                Crescent.LOG.debug(strings[2], file, e);
            }
        });
    }

    private static Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, strings[3]);
        // A daemon thread does not keep the JVM running at exit while a decode is still pending.
        thread.setDaemon(true);
        return thread;
    }

    /**
     * Filled once by the static initializer; the methods above use entries 0 to 6 for texture ids
     * and names, labels, log messages and the thread name.
     */
    private static final String[] strings;
    private static final int firstPackedInt;
    private static final int secondPackedInt;

    static {
        try {
            // Unpacks two tables of length-prefixed, XOR-masked strings; the result is not used.
            String[] decoded = new String[7];
            int decodedCount = 0;
            String packed = StringDecoder.decode("");
            int packedLength = packed.length();
            // The first chunk has the fixed length 5. index starts at -1 so that the increment at
            // the top of the loop lands on 0; later that same increment steps past each length
            // character.
            int chunkLength = 5;
            int index = -1;
            boolean secondTable = false;
            while (true) {
                index++;
                char[] chars = packed.substring(index, index + chunkLength).toCharArray();
                for (int charIndex = 0; charIndex < chars.length; charIndex++) {
                    char keyChar;
                    // The mask cycles through seven key characters and restarts at each chunk's
                    // first character.
                    switch (charIndex % 7) {
                        case 0: keyChar = (char) 10; break;
                        case 1: keyChar = (char) 25; break;
                        case 2: keyChar = (char) 97; break;
                        case 3: keyChar = (char) 6; break;
                        case 4: keyChar = (char) 71; break;
                        case 5: keyChar = (char) 93; break;
                        default: keyChar = (char) 48; break;
                    }
                    chars[charIndex] = (char) (chars[charIndex] ^ keyChar);
                }
                decoded[decodedCount++] = new String(chars).intern();
                if ((index += chunkLength) < packedLength) {
                    // Each following chunk is prefixed by its length.
                    chunkLength = packed.charAt(index);
                    continue;
                }
                // When the first table ends, the state is reset for the second table; the end of
                // the second table stops the loop.
                if (secondTable) {
                    break;
                }
                packed = StringDecoder.decode("");
                packedLength = packed.length();
                chunkLength = 5;
                index = -1;
                secondTable = true;
            }

            strings = new String[]{StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")};

            // Unpacks big-endian 8-byte values, each masked with a fixed key.
            long mask = 7036328606569019550L;
            long[] values = new long[2];
            int valueIndex = 0;
            String packedValues = StringDecoder.decode("");
            int packedValuesLength = packedValues.length();
            int offset = 0;
            do {
                int start = offset;
                offset += 8;
                // Each 8-character slice must encode to at least 8 bytes under the named charset;
                // the bytes are read most significant first.
                byte[] bytes = packedValues.substring(start, offset).getBytes(StringDecoder.decode(""));
                values[valueIndex++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                        | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                        | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ mask;
            } while (offset < packedValuesLength);
            // Only the low 32 bits of each unpacked value are kept.
            firstPackedInt = (int) values[0];
            secondPackedInt = (int) values[1];
        } catch (Exception e) {
            // Any failure aborts class initialization, so later uses of ShotThumbs throw
            // NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
    }
}
