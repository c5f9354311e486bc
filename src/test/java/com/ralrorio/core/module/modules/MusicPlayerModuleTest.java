/*
 * Builds a lyrics Strip from one line, using a text measurer where every character is 9 wide, and
 * checks where its cursor sits at given times in milliseconds.
 */
package com.ralrorio.core.module.modules;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralrorio.core.music.Lyrics;
import java.util.List;
import net.minecraft.class_327;
import org.junit.jupiter.api.Test;

/** The lyrics bar (ticker): the strip's cursor moves through the sung word, then glides to the next. */
class MusicPlayerModuleTest {
    @Test
    void stripCursorMovesThroughTheSungWordThenGlides() {
        class_327 tr = new class_327() {
            @Override
            public int method_1727(String text) {
                // Fixed width per character: "ab" is 18 and "ab " is 27, which is where the second
                // word starts.
                return text.length() * 9;
            }
        };
        Lyrics.Line line = new Lyrics.Line(0, "ab cd", List.of(new Lyrics.Word("ab", 0, 1000),
                new Lyrics.Word("cd", 2000, 3000)));
        MusicPlayerModule.Strip strip = new MusicPlayerModule.Strip(tr, List.of(line), new MusicPlayerModule.Font(null, 9f));
        assertArrayEquals(new float[] {0f, 27f}, new float[] {strip.toks.get(0).x(), strip.toks.get(1).x()});
        // 500 is half of ab's span from 0 to 1000, so the cursor is at half of 18.
        assertEquals(9f, strip.cursor(500), 1e-3, "half through the first word");
        // Between the words, the cursor glides from 18, the end of ab, to 27, the start of cd: at
        // 1500 it is half way, 18 + 4.5 = 22.5.
        assertEquals(22.5f, strip.cursor(1500), 1e-3, "half across the gap");
        // Past the last word the cursor stays at the end of cd: 27 + 18 = 45.
        assertEquals(45f, strip.cursor(5000), 1e-3, "end of the last word");
    }
}
