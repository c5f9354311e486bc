package com.ralrorio.lyricstyle;

import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Drawn;
import net.minecraft.class_11246;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import org.junit.jupiter.api.Test;

/** The Karaoke style's word renderer draws where the lyric style setting points it. */
class LyricStyleControllerTest {
    @Test
    void worldStyleKeepsTheLineOffTheHud() {
        if (class_310.method_1551() == null) new class_310();
        LyricStyleController.createSettings(null, null);   // the style at its default, which currentMode reads as World
        LyricStyleController.lyricRenderer.show("sing along", 2000);
        LyricStyleController.applyStyle();
        Drawn.take();
        LyricStyleController.lyricRenderer.renderHud(new class_332(854, 480, new class_11246()), new class_327(), 854, 480);
        assertTrue(Drawn.take().isEmpty());
    }
}
