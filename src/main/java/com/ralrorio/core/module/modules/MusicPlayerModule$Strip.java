package com.ralrorio.core.module.modules;

import com.ralrorio.core.music.Lyrics$Line;
import com.ralrorio.core.music.Lyrics$Word;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_327;

/** lyric lines laid out as one horizontal strip of word tokens */
final class MusicPlayerModule$Strip {
    final List<Lyrics$Line> src;
    final MusicPlayerModule$Font face;
    final List<MusicPlayerModule$Tok> toks = new ArrayList<>();
    int widest;

    MusicPlayerModule$Strip(class_327 tr, List<Lyrics$Line> src, MusicPlayerModule$Font face) {
        this.src = src;
        this.face = face;
        float space = MusicPlayerModule.width(tr, " ", face);
        float x = 0;
        for (int i = 0; i < src.size(); i++) {
            Lyrics$Line ln = src.get(i);
            int wd = (int) Math.ceil(MusicPlayerModule.lineWidth(tr, ln, face));
            widest = Math.max(widest, wd);
            List<Lyrics$Word> ws = ln.words();
            if (ws.isEmpty()) {
                continue;
            }
            // consecutive lines sit four spaces apart on the strip
            if (!toks.isEmpty()) {
                x += space * 4.0F;
            }
            for (Lyrics$Word w : ws) {
                float wdt = MusicPlayerModule.width(tr, w.text(), face);
                toks.add(new MusicPlayerModule$Tok(w.text(), x, wdt, w, i));
                x += wdt + space;
            }
            x -= space;
        }
    }

    // strip x for a moment: moves across the sung word over its duration,
    // then glides through the gap towards the next word
    float cursor(long now) {
        MusicPlayerModule$Tok prev = null;
        for (MusicPlayerModule$Tok t : toks) {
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

    private static float through(MusicPlayerModule$Tok t, long now) {
        long len = Math.max(1, t.word().end() - t.word().start());
        return t.x() + t.w() * Math.min(1f, Math.max(0f, (now - t.word().start()) / (float) len));
    }
}
