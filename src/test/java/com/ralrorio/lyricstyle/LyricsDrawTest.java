package com.ralrorio.lyricstyle;

import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Drawn;
import java.util.List;
import net.minecraft.class_11246;
import net.minecraft.class_332;
import org.junit.jupiter.api.Test;

/** The pill style's Crescent mark glows in the accent colour it is given, at that colour's alpha. */
class LyricsDrawTest {
    @Test
    void glowKeepsItsColour() {
        Drawn.take();
        LyricsDraw.drawGlow(new class_332(854, 480, new class_11246()), 20f, 20f, 4.2f, LyricsDraw.withAlpha(0x336699, 0.5f));
        List<String> drawn = Drawn.take();
        assertTrue(drawn.stream().anyMatch(d -> d.startsWith("texture ") && d.endsWith("color 80336699")), drawn.toString());
    }
}
