package com.ralrorio.core.perf;

import com.ralrorio.core.Crescent;
import com.ralrorio.crypto.StringDecoder;
import com.sun.jna.Memory;
import com.sun.jna.Native;

import net.minecraft.class_156;

public final class WindowsPerfTuner
{
    private static final int enabledFlag = 1;
    private static final int mask;
    private static final int activeFlag = 1;
    private static final int key;
    private static final String[] strings;
    private static final long[] keys;
    private static final Long[] cache;

    // Decodes the string table and the masked long constants.
    static {
        try {
            final String[] parts = new String[3];
            int slot = 0;
            final String encoded = StringDecoder.decode("");
            final int end = encoded.length();
            char chunkLen = '\u001a';
            int chunkStart = -1;
            while (true) {
                ++chunkStart;
                final char[] chunk = encoded.substring(chunkStart, chunkStart + chunkLen).toCharArray();
                for (int charIndex = 0; charIndex < chunk.length; ++charIndex) {
                    chunk[charIndex] = (char)(chunk[charIndex] ^ xorKey(charIndex % 7));
                }
                parts[slot++] = new String(chunk).intern();
                chunkStart += chunkLen;
                if (chunkStart >= end) {
                    break;
                }
                chunkLen = encoded.charAt(chunkStart);
            }
            strings = new String[] {
                    StringDecoder.decode("") ,
                    StringDecoder.decode("") ,
                    StringDecoder.decode("")
            };
            long kinit = 0xa8d27a1d6837e160L ^ 0xb32dba66837e164L;
            mask = (int)kinit;
            key = (int)kinit;
            final long mix = 2201911813059400929L;
            keys = new long[3];
            int keyIndex = 0;
            final String packed = StringDecoder.decode("");
            final int encodedLen = packed.length();
            int chunkStart4 = 0;
            do {
                final int startingIndex = chunkStart4;
                chunkStart4 += 8;
                final byte[] bytes = packed.substring(startingIndex, chunkStart4).getBytes(StringDecoder.decode(""));
                int byteIndex = 0;
                keys[keyIndex++] = (((long)(bytes[byteIndex++] & 0xFF) << 56 | (long)(bytes[byteIndex++] & 0xFF) << 48 | (long)(bytes[byteIndex++] & 0xFF) << 40 | (long)(bytes[byteIndex++] & 0xFF) << 32 | (long)(bytes[byteIndex++] & 0xFF) << 24 | (long)(bytes[byteIndex++] & 0xFF) << 16 | (long)(bytes[byteIndex++] & 0xFF) << 8 | (long)(bytes[byteIndex++] & 0xFF)) ^ mix);
            } while (chunkStart4 < encodedLen);
            cache = new Long[3];
        } catch (final Throwable t) {
            throw WindowsPerfTuner.<RuntimeException>rethrow(t);
        }
    }

    private static char xorKey(final int pos) {
        return (pos == 0) ? '\u0047' :
                ((pos == 1) ? '\u000b' :
                        ((pos == 2) ? '\u0079' :
                                ((pos == 3) ? '\u0075' :
                                        ((pos == 4) ? '\u0006' :
                                                ((pos == 5) ? '\u0079' :
                                                        '\u0028')))));
    }

    public static void boostTimerResolution() {
        final int mode = FlowControl.mode;
        if (class_156.method_668() != class_156.class_158.field_1133) {
            return;
        }
        if (mode == 0) {
            if (!FlowControl.armed) {
                return;
            }
            try {
                ((WinTuning.Winmm) Native.load(strings[1], WinTuning.Winmm.class)).timeBeginPeriod(1);
            } catch (Throwable e) {
                Crescent.LOG.warn(strings[0], e.toString());
                return;
            }
        }
        try {
            final WinTuning.Kernel32 lib = (WinTuning.Kernel32) Native.load(strings[2], WinTuning.Kernel32.class);
            lib.SetThreadPriority(lib.GetCurrentThread(), 1);
            final Memory mem = new Memory(decodeLong(5304, 1988710800800151414L));
            mem.setInt(0L, 1);
            mem.setInt(decodeLong(31251, 7927899814135011806L), 5);
            mem.setInt(decodeLong(3753, 7942023493822475622L), 0);
            lib.SetProcessInformation(lib.GetCurrentProcess(), 4, mem, 12);
        } catch (Throwable e) {
            Crescent.LOG.warn(strings[0], e.toString());
        }
    }

    // Unmasks a long constant once and caches it.
    private static long decodeLong(final int salt, final long encoded) {
        final int index = (salt ^ (int)encoded ^ 0x63cf) & 32767;
        if (WindowsPerfTuner.cache[index] == null) {
            WindowsPerfTuner.cache[index] = (WindowsPerfTuner.keys[index] ^ encoded);
        }
        return WindowsPerfTuner.cache[index];
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    private WindowsPerfTuner() {
    }
}
