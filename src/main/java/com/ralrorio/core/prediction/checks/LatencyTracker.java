/*
 * Measures how soon recordSample calls follow a change of the entity that trackPlayer reads, and
 * how steady the gaps between setBaseline and reportJitter are, logging each batch and passing
 * very regular results to PredictionReporter. trackPlayer arms one reaction sample per target
 * change, and recordSample closes a batch every 25 calls. Each setBaseline value is consumed by at
 * most one reportJitter reading, and six readings form one batch. All state is static and shared,
 * and reset clears it. Numeric limits come from decodeConstant, which uses tables built in the
 * static initializer.
 */
package com.ralrorio.core.prediction.checks;

import com.ralrorio.core.Crescent;
import com.ralrorio.crypto.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_310;

final class LatencyTracker {
    /**
     * Package-private and set once in the static initializer through decodeConstant.
     */
    static final long sampleWindow;
    /**
     * minSamples and maxSamples are the first and second values unpacked from the limits block.
     */
    private static final int minSamples;
    private static final int maxSamples;

    private static class_1297 trackedEntity;
    /**
     * Wall-clock time of the latest target change; reaction samples are measured from here.
     */
    private static long lastSampleTime;
    /**
     * latestTime as it stood at the target change, which is the time of the last recordSample
     * before it.
     */
    private static long previousTime;
    private static long latestTime;
    private static int sentCount;
    private static int pendingCount;
    /**
     * Cleared on each target change and set by the next recordSample, so each change yields at
     * most one sample.
     */
    private static boolean sampling;
    private static final List<Long> samples = new ArrayList<>();

    /**
     * Zero means no baseline is pending.
     */
    private static long baseline;
    private static final List<Long> jitterSamples = new ArrayList<>();

    private LatencyTracker() {
    }

    /**
     * trackedEntity becomes null, so the next trackPlayer call with a non-null entity counts as a
     * change.
     */
    static void reset() {
        LatencyTracker.trackedEntity = null;
        LatencyTracker.latestTime = 0L;
        LatencyTracker.previousTime = 0L;
        LatencyTracker.sentCount = 0;
        LatencyTracker.pendingCount = 0;
        samples.clear();

        baseline = 0L;
        jitterSamples.clear();
    }

    static void trackPlayer() {
        final class_310 mc = class_310.method_1551();
        final class_1297 entity = mc.field_1692;
        // Only a class_1657 that is not field_1724 is kept; anything else, including no entity, is
        // stored as null, so losing a target is also a change.
        final class_1657 player = entity instanceof class_1657 && entity != mc.field_1724 ? (class_1657) entity : null;
        // Same reference as before means no change, so the armed sample and its start time stay as
        // they are.
        if (player == LatencyTracker.trackedEntity) {
            return;
        }
        LatencyTracker.trackedEntity = player;
        LatencyTracker.lastSampleTime = System.currentTimeMillis();
        LatencyTracker.previousTime = LatencyTracker.latestTime;
        LatencyTracker.sampling = false;
    }

    static boolean exceedsThreshold(long arriveTime, long firstSampleTime) {
        // recordSample uses this to skip a target change that came too soon after the previous
        // recorded call.
        return arriveTime - firstSampleTime >= decodeConstant(6610, 9014575434553711603L);
    }

    static void recordSample(long time) {
        LatencyTracker.sentCount++;
        LatencyTracker.latestTime = time;
        if (LatencyTracker.trackedEntity != null) {
            LatencyTracker.pendingCount++;
            // The assignment inside the condition runs only on the first call after a change, so
            // later calls never add a sample until trackPlayer rearms it.
            if (!sampling && (LatencyTracker.sampling = true) && exceedsThreshold(LatencyTracker.lastSampleTime, LatencyTracker.previousTime)) {
                // Example: target change at 1000 and this call at 1180 add a sample of 180.
                samples.add(time - LatencyTracker.lastSampleTime);
            }
        }

        // Calls are grouped in batches of 25; the counters carry over until then.
        if (LatencyTracker.sentCount < 25) {
            return;
        }

        // Example: 23 of 25 calls made while a target was set give 0.92, logged as 92.
        final double hitRatio = LatencyTracker.pendingCount / (double) LatencyTracker.sentCount;
        final long medianDelta = median(samples);
        Crescent.LOG.info(messages[5], Math.round(hitRatio * 100.0), medianDelta, samples.size(), samples);

        // Needs at least 90 percent of calls with a target, five or more samples and a median
        // below the decoded limit.
        if (hitRatio >= 0.9 && samples.size() >= 5 && medianDelta < decodeConstant(7018, 8371469035370240328L)) {
            PredictionReporter.recordPrediction(messages[4], Math.round(hitRatio * 100.0) + messages[0] + medianDelta + messages[2]);
        }

        // Both counters and the samples restart so each batch is judged alone.
        LatencyTracker.pendingCount = LatencyTracker.sentCount = 0;
        samples.clear();
    }

    static void setBaseline(long currentPing) {
        baseline = currentPing;
    }

    static void reportJitter(long currentPing) {
        // Without a baseline newer than the reading there is nothing to measure
        if (baseline == 0L || currentPing <= baseline) {
            return;
        }
        long adjustedPing = currentPing - baseline;

        // The baseline is cleared before the limit check, so a reading that is thrown out still
        // uses it up.
        baseline = 0L;
        if (adjustedPing > decodeConstant(6967, 7707620336804256023L)) {
            return;
        }

        jitterSamples.add(adjustedPing);
        if (jitterSamples.size() < 6) {
            return;
        }

        // Example: 50, 52, 48, 50, 51, 49 give mean 50, squared deviations summing to 10, variance
        // about 1.67 and stddev about 1.29, which is below 8 and is reported.
        final double mean = jitterSamples.stream().mapToLong(Long::longValue).average().orElse(0.0);
        final double variance = jitterSamples.stream()
                .mapToDouble(val -> (val - mean) * (val - mean))
                .sum() / jitterSamples.size();
        final double stddev = Math.sqrt(variance);

        Crescent.LOG.info(messages[1], Math.round(mean), Math.round(stddev), jitterSamples);

        if (stddev < 8.0) {
            PredictionReporter.recordPrediction(messages[8], messages[3] + Math.round(mean) + messages[7] + Math.round(stddev) + messages[6]);
        }

        jitterSamples.clear();
    }

    /**
     * Sorts a copy in natural order and takes the element at size / 2, so an even count gives the
     * upper middle value; for four values that is the third smallest.
     */
    private static long median(List<Long> values) {
        if (values.isEmpty()) {
            return decodeConstant(21178, 877828541518450841L);
        }

        final List<Long> sorted = new ArrayList<>(values);
        sorted.sort(null);
        return sorted.get(sorted.size() / 2);
    }

    /**
     * keys holds one XOR value per slot and cache remembers each slot's result once it has been
     * computed.
     */
    private static final long[] keys;
    private static final Long[] cache;
    private static final String[] messages;

    static {
        try {
            // Chunked string table; the decoded values are not read afterwards
            final String[] decoded = new String[9];
            int decodedCount = 0;
            String data = StringDecoder.decode("");
            int dataLength = data.length();
            int chunkLength = '%';
            int position = -1;
            boolean lastBlock = false;
            while (true) {
                position++;
                // The position++ before this skips the character that held the chunk length.
                final char[] chars = data.substring(position, position + chunkLength).toCharArray();
                // Each character is XORed with a mask that repeats every seven positions.
                for (int index = 0; index < chars.length; index++) {
                    final int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 11;
                            break;
                        case 1:
                            mask = 110;
                            break;
                        case 2:
                            mask = 43;
                            break;
                        case 3:
                            mask = 2;
                            break;
                        case 4:
                            mask = 40;
                            break;
                        case 5:
                            mask = 11;
                            break;
                        default:
                            mask = 15;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ mask);
                }
                decoded[decodedCount++] = new String(chars).intern();
                // The character after a chunk gives the length of the next chunk; when the data
                // runs out the second block is read with fixed 16-character chunks.
                if ((position += chunkLength) < dataLength) {
                    chunkLength = data.charAt(position);
                    continue;
                }
                if (lastBlock) {
                    break;
                }
                data = StringDecoder.decode("");
                dataLength = data.length();
                chunkLength = 16;
                position = -1;
                lastBlock = true;
            }

            messages = new String[]{StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")};

            // Each 8-character piece is turned into bytes, read as a big-endian long and XORed
            // with a fixed mask.
            final long[] limits = new long[2];
            int limitCount = 0;
            final String limitData = StringDecoder.decode("");
            final int limitDataLength = limitData.length();
            int limitPosition = 0;
            do {
                final int start = limitPosition;
                limitPosition += 8;
                final byte[] bytes = limitData.substring(start, limitPosition).getBytes(StringDecoder.decode(""));
                limits[limitCount++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                        | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                        | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ 5625833184899033271L;
            } while (limitPosition < limitDataLength);

            maxSamples = (int) limits[1];
            minSamples = (int) limits[0];

            // Two blocks of 8-byte big-endian values, each masked with the same key
            final long[] values = new long[5];
            int valueCount = 0;
            String keyData = StringDecoder.decode("");
            int keyDataLength = keyData.length();
            int keyPosition = 0;
            boolean lastKeyBlock = false;
            while (true) {
                final int start = keyPosition;
                keyPosition += 8;
                final byte[] bytes = keyData.substring(start, keyPosition).getBytes(StringDecoder.decode(""));
                values[valueCount++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                        | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                        | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ 617855643794624634L;
                // After the first block is used up, a second block is read the same way, and the
                // loop ends after that.
                if (keyPosition < keyDataLength) {
                    continue;
                }
                if (lastKeyBlock) {
                    break;
                }
                keyData = StringDecoder.decode("");
                keyDataLength = keyData.length();
                keyPosition = 0;
                lastKeyBlock = true;
            }

            keys = values;
            cache = new Long[5];
            // Must come after keys and cache are assigned, because decodeConstant reads both.
            sampleWindow = decodeConstant(22071, 5719255886320833553L);
        } catch (Throwable thrown) {
            // rethrow itself throws the original throwable, so class initialization fails with it;
            // the outer throw only marks this path as ending abruptly.
            throw rethrow(thrown);
        }
    }

    private static long decodeConstant(int id, long key) {
        // The slot mixes id, the low 32 bits of key and a fixed value, and it must fall within the
        // five entries of keys and cache.
        int slot = (id ^ ((int) key) ^ '\u4222') & 0x7FFF;
        Long[] cached = cache;
        // Only the first call for a slot computes keys[slot] XOR key; later calls return the
        // stored result.
        if(cached[slot] == null) {
            id = slot;
            key ^= keys[id];
            cached = cache;
            cached[id] = Long.valueOf(key);
        }
        return cached[slot].longValue();
    }

    // Rethrows any throwable unchanged, checked ones included
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
