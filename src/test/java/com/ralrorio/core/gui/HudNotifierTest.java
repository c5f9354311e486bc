/*
 * Checks toggle notifications: toggles posted before a render all show in it, a repeat for the
 * same module replaces that module's earlier row, and rows for switched-off modules use a distinct
 * colour.
 */
package com.ralrorio.core.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Drawn;
import host.ExampleHost;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import net.minecraft.class_11246;
import net.minecraft.class_332;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A module toggle posted by ModuleManager shows on the next HUD frames and fades. */
class HudNotifierTest {
    @BeforeAll
    static void client() {
        // Constructing the host sets up the client; its output is discarded because the test reads
        // draw commands from Drawn.
        new ExampleHost(new PrintStream(OutputStream.nullOutputStream()));
    }

    @Test
    void toggleShowsOnTheNextFrameWithItsStateColour() {
        // Drains commands left by earlier tests so only this render is counted.
        Drawn.take();
        HudNotifier.showToggle("Sprint", true);
        HudNotifier.showToggle("Zoom", false);
        HudNotifier.showToggle("Sprint", false); // the same module again replaces its row
        HudNotifier.render(new class_332(854, 480, new class_11246()));
        List<String> drawn = Drawn.take();
        assertEquals(1, drawn.stream().filter(c -> c.contains("\"Sprint\"")).count(), drawn.toString());
        assertTrue(drawn.stream().anyMatch(c -> c.contains("\"Zoom\"")), drawn.toString());
        // Both rows that are now off, Zoom and Sprint's replacement, end in this colour.
        assertEquals(2, drawn.stream().filter(c -> c.endsWith("color ffff5555")).count(), drawn.toString());
    }
}
