package com.ralrorio.core.prediction;

import com.ralrorio.crypto.StringDecoder;

/** Prediction hooks whose bodies do nothing. */
public final class PredictionStub {
    private PredictionStub() {
    }

    public static boolean matchesStack(int slot, net.minecraft.class_1799 stack) {
        return false;
    }

    public static void reset() {
    }

    public static void onPacket(net.minecraft.class_2596<?> packet) {
    }

    private static void restoreSnapshot(StackSnapshot snapshot) {
    }

    private static long timestamp() {
        return 0L;
    }


    private static final long[] obfStrs;
    private static final Long[] obfCache;
private static final long seed;
private static StackSnapshot snapshot;

    static {
        long[] values = new long[3];
        try {
            long key = 7208428213073791842L;
            int count = 0;
            String encoded;
            int length = (encoded = StringDecoder.decode(""))
                    .length();
            int offset = 0;
            while (true) {
                int start = offset;
                offset += 8;
                byte[] bytes = encoded.substring(start, offset)
                        .getBytes(StringDecoder.decode(""));
                values[count++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ key;
                if (offset >= length) {
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
        obfStrs = values;
        obfCache = new Long[3];
        seed = obf(18381, 7910644848457962144L);
    }

    private static long obf(int id, long seed){
        return 0L;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
