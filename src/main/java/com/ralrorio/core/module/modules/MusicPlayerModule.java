package com.ralrorio.core.module.modules;

import com.ralrorio.core.music.Lyrics;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_327;
import net.minecraft.class_332;

/** The music player module and its lyrics bar. */
public final class MusicPlayerModule {
    record Draw(class_332 ctx, class_327 tr, Font face, long pos,
                            boolean shadow, boolean synced, int lit) {
    }

    /** one lyric font: a HUD font face at a size */
    record Font(com.ralrorio.core.render.Font2 face, float size) {
    }

    static final class LyricsBar implements com.ralrorio.core.module.HudElement {
        int dx, y = decodeInt(11410, 8639259134658443348L);
        int[] bounds = {};
        private static final String HUD_KEY;
        private static final long[] ENCODED_INTS;
        private static final Integer[] DECODED_INTS;

        // decodes the HUD key and the packed int constants
        static {
            try {
                char[] chars = "".toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    int key;
                    switch (i % 7) {
                        case 0:
                            key = 25;
                            break;
                        case 1:
                            key = 107;
                            break;
                        case 2:
                            key = 29;
                            break;
                        case 3:
                            key = 52;
                            break;
                        case 4:
                            key = 117;
                            break;
                        case 5:
                            key = 35;
                            break;
                        default:
                            key = 25;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ key);
                }
                HUD_KEY = new String(chars).intern();
                long mask = 5763101185601315390L;
                long[] values = new long[2];
                int count = 0;
                String packed = "";
                int packedLength = packed.length();
                int end = 0;
                do {
                    int start = end;
                    end += 8;
                    byte[] bytes = packed.substring(start, end).getBytes("");
                    values[count++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                            | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                            | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ mask;
                } while (end < packedLength);
                ENCODED_INTS = values;
                DECODED_INTS = new Integer[2];
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        @Override
        public int getHudX() {
            return com.ralrorio.core.gui.HudScale.width() / 2 + dx;
        }

        @Override
        public int getHudY() {
            return y;
        }

        @Override
        public void setHudPos(int x, int y) {
            dx = x - com.ralrorio.core.gui.HudScale.width() / 2;
            this.y = y;
        }

        @Override
        public int[] getLastBounds() {
            return bounds;
        }

        @Override
        public String hudKey() {
            return HUD_KEY;
        }

        @Override
        public void resetHudPos() {
            dx = 0;
            y = decodeInt(2249, 5728653311627811854L);
            setHudScale(1.0F);
            setHudFlag(false);
        }

        // resolves an encoded int constant, caching the result
        private static int decodeInt(int key, long salt) {
            int index = key ^ (int) (salt & 0x7fffL) ^ 0x54c7;
            if (DECODED_INTS[index] == null) {
                DECODED_INTS[index] = (int) (ENCODED_INTS[index] ^ salt);
            }
            return DECODED_INTS[index];
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /** lyric lines laid out as one horizontal strip of word tokens */
    static final class Strip {
        final List<Lyrics.Line> src;
        final Font face;
        final List<Tok> toks = new ArrayList<>();
        int widest;

        Strip(class_327 tr, List<Lyrics.Line> src, Font face) {
            this.src = src;
            this.face = face;
            float space = MusicPlayerModule.width(tr, " ", face);
            float x = 0;
            for (int i = 0; i < src.size(); i++) {
                Lyrics.Line ln = src.get(i);
                int wd = (int) Math.ceil(MusicPlayerModule.lineWidth(tr, ln, face));
                widest = Math.max(widest, wd);
                List<Lyrics.Word> ws = ln.words();
                if (ws.isEmpty()) {
                    continue;
                }
                // consecutive lines sit four spaces apart on the strip
                if (!toks.isEmpty()) {
                    x += space * 4.0F;
                }
                for (Lyrics.Word w : ws) {
                    float wdt = MusicPlayerModule.width(tr, w.text(), face);
                    toks.add(new Tok(w.text(), x, wdt, w, i));
                    x += wdt + space;
                }
                x -= space;
            }
        }

        // strip x for a moment: moves across the sung word over its duration,
        // then glides through the gap towards the next word
        float cursor(long now) {
            Tok prev = null;
            for (Tok t : toks) {
                if (now >= t.word().start()) {
                    prev = t;
                } else if (prev == null) {
                    return t.x();
                } else if (now < prev.word().end()) {
                    return through(prev, now);
                } else {
                    long gap = Math.max(1, t.word().start() - prev.word().end());
                    float f = Math.min(1f, Math.max(0f, (now - prev.word().end()) / (float) gap));
                    return prev.x() + prev.w() + ((t.x() - prev.x() - prev.w()) * f);
                }
            }
            return prev == null ? 0 : through(prev, now);
        }

        // averages the cursor over 12 samples spread across 150 around the moment,
        // smoothing the strip's motion
        float at(long now) {
            float s = 0;
            for (int i = 0; i < 12; i++) {
                s += cursor(now - 75L + (i * 150 / 11));
            }
            return s / 12;
        }

        private static float through(Tok t, long now) {
            long len = Math.max(1, t.word().end() - t.word().start());
            return t.x() + t.w() * Math.min(1f, Math.max(0f, (now - t.word().start()) / (float) len));
        }
    }

    record Tok(String text, float x, float w, Lyrics.Word word, int line) {
    }
}
