/*
 * Drives the click GUI through an example host that prints what it renders. Each screen is set on
 * the client, sized to the window and drawn by playing a hud command, then clicked or keyed. The
 * tests check the equipped hat, a refused wing equip and the emote wheel's two key paths. The host
 * and its output buffer are static and shared by both tests, so output from every frame piles up
 * in one place.
 */
package com.ralrorio.clickgui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrorio.clickgui.hats.Hats;
import com.ralrorio.clickgui.hotbar.HotbarScreen;
import com.ralrorio.clickgui.model.Services;
import com.ralrorio.clickgui.wheel.EmoteWheelScreen;
import com.ralrorio.clickgui.wings.CrescentWings;
import com.ralrorio.core.cosmetics.content.Cosmetics;
import host.ExampleHost;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_437;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The click GUI: the wardrobe, the emote wheel, wings. */
class ClickGuiTest {
    private static ExampleHost host;
    /**
     * Collects everything the host prints; it is never cleared, so checks on it see the text of
     * every frame drawn so far.
     */
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();

    @BeforeAll
    static void start() {
        // The stream is autoflushed and UTF-8, so the buffer holds each line as soon as the host
        // writes it.
        host = new ExampleHost(new PrintStream(OUT, true, StandardCharsets.UTF_8));
        host.start();
    }

    /** Shows the screen as the host does, on a 960x540 window (canvas units are pixels then). */
    private static void frame(class_437 screen) throws Exception {
        // The screen is made current before it is sized, so the hud pass draws this screen.
        class_310.method_1551().method_1507(screen);
        screen.method_25410(960, 540);
        // Plays a one-line script holding the hud command, which draws one frame into OUT.
        host.play(new BufferedReader(new StringReader("hud\n")));
    }

    private static void click(class_437 screen, double x, double y, int button) throws Exception {
        // The press is fed in before the redraw, so the next frame shows its effect.
        screen.method_25402(new class_11909(x, y, button), false);
        frame(screen);
    }

    @Test
    void wardrobeEquipsHatsAndRefusesUnownedWings() throws Exception {
        class_437 screen = HotbarScreen.openPage("wardrobe:hats");
        frame(screen);
        assertTrue(OUT.toString(StandardCharsets.UTF_8).contains("item "));   // each hat tile shows the hat
        click(screen, 400, 125, 0);                    // the second hat
        assertEquals("royal_crown", Hats.own());

        class_2960 tex = class_2960.method_60655("crescent", "textures/wings/angel.png");
        // The wing goes straight into the registry without being owned, so the equip below must
        // report it locked rather than fail to find it.
        CrescentWings.registry.put("angel", new CrescentWings.Wing("angel", "Angel", tex, tex));
        assertEquals("Angel is locked", Services.cosmetics.equip("Wings", "angel"));
        // The refusal leaves whatever was worn before in place.
        assertNotEquals("angel", CrescentWings.worn());
    }

    @Test
    void emoteWheelPlaysASlotAndOpensTheSlotEditorForAnEmptyOne() {
        Cosmetics.setWheelSlot(0, "wave");
        // An empty string marks the slot as empty.
        Cosmetics.setWheelSlot(2, "");
        EmoteWheelScreen wheel = new EmoteWheelScreen(-1);
        class_310.method_1551().method_1507(wheel);
        wheel.method_25404(new class_11908(49, 0));     // key 1
        assertEquals("wave", Cosmetics.getOwnEmote());
        // Playing an emote also closes the wheel.
        assertFalse(class_310.method_1551().field_1755 instanceof EmoteWheelScreen);

        // The wheel is reopened because the first key press closed it.
        class_310.method_1551().method_1507(wheel);
        wheel.method_25404(new class_11908(51, 0));     // key 3: an empty slot
        HotbarScreen editor = assertInstanceOf(HotbarScreen.class, class_310.method_1551().field_1755);
        assertEquals(HotbarScreen.Page.WARDROBE, editor.getPage());
    }
}
