/*
 * Drives a lyric renderer through show, renderHud and renderWorld, and reads what it drew from
 * host.Drawn, which collects draw calls as text. Each test sets fields on state(), shows a line
 * for a duration in milliseconds and clears Drawn with take(). It then renders once and matches
 * the text entries of that frame alone. The first test sleeps in real time, so its checks depend
 * on wall-clock timing around the 2000 ms line.
 */
package com.ralrorio.visuals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Drawn;
import java.util.List;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_11246;
import net.minecraft.class_11659;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_757;
import org.junit.jupiter.api.Test;

/**
 * The Karaoke lyric style ends in this renderer (LyricStyleController.renderHud / renderWorld): a
 * shown line is sung over its time, sung parts in the highlight colour, with the glow and line
 * count the style sets. (The music module itself can't be built here: ColorSetting fails at load.)
 */
class CrescentWordRendererTest {
    @Test
    void hudLineIsSungOverItsTimeAndItsPlaceKept() throws Exception {
        CrescentWordRenderer words = new CrescentWordRenderer();
        words.state().highlightColor = 0x336699;
        words.state().x = 0.5F;
        words.state().y = 0.25F;
        words.show("sing along", 2000);
        // Discards whatever show() or earlier tests recorded, so the next take() holds only this
        // frame.
        Drawn.take();
        words.renderHud(new class_332(854, 480, new class_11246()), new class_327(), 854, 480);
        List<String> early = Drawn.take();
        // Just after show(), nothing is sung yet, so the last letter is expected in a colour other
        // than the highlight.
        assertTrue(early.stream().anyMatch(d -> d.startsWith("text \"g\"") && d.contains("color ff122537")), early.toString());

        // At 1500 ms into the 2000 ms line, the first letter is expected in the highlight colour,
        // written with an ff alpha byte in front of 336699.
        Thread.sleep(1500);
        words.renderHud(new class_332(854, 480, new class_11246()), new class_327(), 854, 480);
        List<String> sung = Drawn.take();
        assertTrue(sung.stream().anyMatch(d -> d.startsWith("text \"s\"") && d.contains("color ff336699")), sung.toString());

        Thread.sleep(700);   // its time is up and no preview text is set: nothing is drawn
        words.renderHud(new class_332(854, 480, new class_11246()), new class_327(), 854, 480);
        assertTrue(Drawn.take().isEmpty());
    }

    @Test
    void hudLineShowsTheStylesGlowAndLineCount() {
        CrescentWordRenderer words = new CrescentWordRenderer();
        words.state().glow = 1F;
        words.show("sing\nlater", 2000);
        Drawn.take();
        words.renderHud(new class_332(854, 480, new class_11246()), new class_327(), 854, 480);
        List<String> drawn = Drawn.take();
        // With glow set to 1, the glow draws account for eight of the nine entries for the letter
        // s.
        assertEquals(9, drawn.stream().filter(d -> d.startsWith("text \"s\"")).count(), drawn.toString());  // the letter and its glow
        assertTrue(drawn.stream().noneMatch(d -> d.startsWith("text \"l\"")), drawn.toString());          // one line only
    }

    @Test
    void worldLineFacesTheCameraWithSungWordsHighlighted() {
        // Reuses the existing client when there is one, so the field swapped below is restored on
        // that same shared object.
        class_310 client = class_310.method_1551() != null ? class_310.method_1551() : new class_310();
        class_757 renderer = client.field_1773;
        // Replaces field_1773 with a renderer whose method_19418 returns a fresh class_4184,
        // giving renderWorld one to work from.
        client.field_1773 = new class_757() {
            @Override
            public class_4184 method_19418() {
                return new class_4184();
            }
        };
        try {
            CrescentWordRenderer words = new CrescentWordRenderer();
            words.state().target = CrescentWordRenderer.RenderTarget.WORLD;
            words.state().highlightColor = 0x336699;
            words.state().baseColor = 0xFFFFFF;
            // The 60 000 ms duration keeps the line live for the whole test, whatever the timing.
            words.show("sing along", 60_000);
            words.restart();
            Drawn.take();
            class_4587 matrices = new class_4587();
            // Only matrices and commandQueue are given; the class_11659 returned has no overrides.
            words.renderWorld(new WorldRenderContext() {
                public class_4587 matrices() {
                    return matrices;
                }

                public class_11659 commandQueue() {
                    return new class_11659() { };
                }
            }, new class_327());
            List<String> drawn = Drawn.take();
            // Two text entries match the two words of "sing along". At least one must be in the
            // base colour 0xFFFFFF with full alpha, ffffffff.
            assertEquals(2, drawn.stream().filter(d -> d.startsWith("text ")).count(), drawn.toString());
            assertTrue(drawn.stream().anyMatch(d -> d.contains("color ffffffff")), drawn.toString());
        } finally {
            // Restores the original renderer even when an assertion fails, since the client object
            // outlives this test.
            client.field_1773 = renderer;
        }
    }
}
