/*
 * Holds one widget's layout inputs (size requests, margin, padding, minimum size and weight) and
 * its width and height. The default minimums come from decodeValue, which reads the longs unpacked
 * once by the static block when the class loads. Instances made with the public constructor get a
 * callback that does nothing.
 */
package com.ralrorio.core.glass.ui;

import com.ralrorio.crypto.StringDecoder;

/**
 * Layout state for one widget: size request, minimum size, margin, padding
 * and weight.
 */
public final class SizeConstraints {
    private final Runnable onChange;

    private Length widthSpec = Length.AUTO;
    private Length heightSpec = Length.AUTO;
    private Insets margin = Insets.ZERO;
    private Insets padding = Insets.ZERO;
    /**
     * The static block runs at class load, before any instance, so packedValues is ready for these
     * initializers.
     */
    private int minWidth = decodeValue(18303, 8218361204178909L);
    private int minHeight = decodeValue(10773, 7129893144334602934L);
    private float weight = 1.0f;

    private int width;
    private int height;

    /**
     * Creates standalone layout state with no parent change callback.
     */
    public SizeConstraints() {
        this(SizeConstraints::noop);
    }

    /**
     * Package-private, so only code in this package can supply a change callback.
     */
    SizeConstraints(Runnable onChange) {
        this.onChange = onChange;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    private static void noop() {
    }

    private static final long[] packedValues;
    private static final Integer[] valueCache = new Integer[2];

    // Unpacks the constants used for the default minimum size.
    static {
        try {
            long key = 4930927876428381280L;
            long[] values = new long[2];
            int count = 0;
            String packed = StringDecoder.decode("");
            int length = packed.length();
            int offset = 0;
            while (true) {
                int start = offset;
                offset += 8;
                // Each 8-character chunk becomes 8 bytes that are combined big-endian into one
                // long and XORed with key.
                byte[] bytes = packed.substring(start, offset)
                        .getBytes(StringDecoder.decode(""));
                values[count++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ key;
                if (offset >= length) {
                    packedValues = values;
                    break;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow rethrows any failure without wrapping it, so class initialization fails
            // with the original exception.
            throw sneakyThrow(thrown);
        }
    }

    // Lazily decodes and caches one packed constant.
    private static int decodeValue(int n, long key) {
        // The slot is derived from n, the low 15 bits of key and a constant, and must land in the
        // two-entry cache.
        final int index = n ^ (int) (key & 0x7FFFL) ^ 0x38A3;
        if (valueCache[index] == null) {
            valueCache[index] = (int) (packedValues[index] ^ key);
        }
        return valueCache[index];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
